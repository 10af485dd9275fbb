package app.aldarex;

/**
 *	Encapsulates a field in the database for display use; shown by its label, compared by its key.
 */
public class FieldChoice
{

    private String key;
    private String label;
    private String tag;

    public FieldChoice()
    {
    }

    /**
     * The list shows the label, which may be null until setLabel is called.
     */
    @Override
    public String toString()
    {
        return label;
    }

    @Override
    public boolean equals(Object o)
    {
        // Equality depends only on the key; a non-FieldChoice argument throws ClassCastException,
        // and a null key throws NullPointerException.
        if(((FieldChoice)o).getKey().equals(key))
            return true;
        return false;
    }

    public String getKey()
    {
        return key;
    }

    public void setKey(String s)
    {
        key = s;
    }

    public String getTag()
    {
        return tag;
    }

    public void setTag(String s)
    {
        tag = s;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String s)
    {
        label = s;
    }
}
