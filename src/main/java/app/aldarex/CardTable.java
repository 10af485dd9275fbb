package app.aldarex;

import xml.XmlElement;

import java.awt.Event;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import jclass.bwt.JCActionEvent;
import jclass.bwt.JCActionListener;
import jclass.bwt.JCMultiColumnList;
import jclass.util.JCVector;

/**
 *	The JCMultiColumnList-based view of aldaRex. Can load from and save to XML to persist column widths.
 *	Keeps the current sorting column and order for matching clicks on the column headers.
 *	It also receives double clicks as a JCActionEvent.
 */
public class CardTable extends JCMultiColumnList
        implements Observer, JCActionListener
{
    private AldaRex owner = null;
    private String sortColumn = null;
    private int sortOrder = CardSet.SORT_ASCENDING;

    public CardTable(AldaRex inOwner)
    {
        super();
        owner = inOwner;
        setFont(AldaRex.currentFont);
        addActionListener(this);				// receive action events
        getHeader().addActionListener(this);
        setAutoSelect(true);
    }

    /**
     *	Observe CardEvents to trigger refreshing the table.
     */
    public void update(Observable inO, Object inArg)
    {
        if(inArg != null)
        {
            CardEvent c = (CardEvent)inArg;
            switch(c.type)
            {
                case CardSet.EVENT_CARDS_RELOADED:
                case CardSet.EVENT_CARD_UPDATED:
                case CardSet.EVENT_FIELD_HIDDEN:
                case CardSet.EVENT_FILTER_CHANGED:
                    refreshTable();
                    break;

                case CardSet.EVENT_CARD_ADDED:
                    // The new row is inserted at the full-list index from the event, which matches
                    // the display because no filter is active (a filtered table is reloaded).
                    insertItem(owner.getCardSet().getRow(c.index), c.index);
                    break;

                case CardSet.EVENT_CARD_DELETED:
                    // The deleted card is removed from the displayed row that the event reports.
                    deleteItem(c.index);
                    break;

                case CardSet.EVENT_FIELD_CHANGED:
                    setColumnButtons(Database.getInstance().getVisibleFields());	// renames columns
                    break;

                case CardSet.EVENT_INFO_CHANGED:
                    owner.setDirty(true);
                    break;
            }
        }
    }

    /**
     *	Reloads all rows and column headings, keeping the current selection if still in range.
     */
    private void refreshTable()
    {
        int sel = getSelectedIndex();
        CardSet cs = owner.getCardSet();
        setBatched(true);

        JCVector rows = cs.getRows();
        if(rows.size() > 0)
            setItems(rows);
        else
            clearItems();

        String[] cols = Database.getInstance().getVisibleFields();
        setColumnButtons(cols);
        setColumnCount(cols.length);

        // The selection is restored only when it is still a row of the reloaded table.
        if(sel > -1 && sel < rows.size())
            setSelectedIndex(sel);
        setBatched(false);
    }

    /**
     *	Alerted by the list to double clicks and header clicks. A header click sorts by that column,
     *	toggling the order when the same column is clicked again.
     */
    @Override
    public void actionPerformed(JCActionEvent inEvt)
    {
        if(inEvt.getSource() instanceof JCMultiColumnList)
            owner.showCardDialog(false, owner.isAutoEdit(), false);
        else if( (inEvt.getModifiers() & Event.CTRL_MASK) == Event.CTRL_MASK)
            owner.showPrefs(true);
        else
        {
            String command = inEvt.getActionCommand();
            // Clicking the same header again toggles the order; a different header resets to
            // ascending.
            if(sortColumn != null && sortColumn.equals(command))
            {
                if(sortOrder == CardSet.SORT_ASCENDING)
                    sortOrder = CardSet.SORT_DESCENDING;
                else
                    sortOrder = CardSet.SORT_ASCENDING;
            }
            else
            {
                sortColumn = command;
                sortOrder = CardSet.SORT_ASCENDING;
            }
            owner.getCardSet().sortByField(sortColumn, sortOrder);
        }
    }

    /**
     *	Save the column widths to XML.
     */
    public XmlElement toXml()
    {
        XmlElement root = new XmlElement();
        root.setName("ColWidths");
        int[] cols = getColumnWidths();
        for(int i=0; i < cols.length; i++)
        {
            XmlElement e = new XmlElement();
            e.setName("width");
            e.setText(Integer.toString(cols[i]));
            root.addChild(e);
        }
        return root;
    }

    /**
     *	Load column widths from the given XML representation.
     */
    public void loadFromXml(XmlElement e)
    {
        Vector children = e.getChildren();
        int[] widths = new int[children.size()];
        try
        {
            // Any bad or missing width aborts the load silently and keeps the current widths.
            for(int i=0; i < children.size(); i++)
                widths[i] = Integer.parseInt(((XmlElement)children.elementAt(i)).getText());
            setColumnWidths(widths);
            setColumnCount(widths.length);
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * Clear out any data for display
     */
    public void clearTable()
    {
        clearItems();
        setColumnButtons(new String[0]);
    }
}
