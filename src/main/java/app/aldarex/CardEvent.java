package app.aldarex;

/**
 *	Event to accompany the observer/updates of CardSet with a change description.
 */
public class CardEvent
{
    /**
     * -1 means not set; index is only meaningful for add, delete and update events.
     */
    public int type=-1;
    public int index=-1;

    public CardEvent(int inType)
    {
        type = inType;
    }

    public CardEvent(int inType, int inIndex)
    {
        type = inType;
        index = inIndex;
    }
}
