package app.aldarex;

import xml.XmlElement;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import jclass.util.JCVector;

/**
 *	The set of cards in a document plus minimal information about the document itself.
 *	1. It encapsulates a Vector of CardRecords and provides this Enumeration interface to access it.
 *	2. It listens for changes to field definitions, removing, renaming and converting values in the records as appropriate.
 *	3. It has a single level undo - deleted cards can be restored.
 *	4. It supplies rows for the JCMultiColumnList.
 *	5. It does sorting and searching of the CardRecords.
 *	6. Searching creates a secondary 'filteredCards' Vector with a subset of the cards.
 *	7. Most access methods take an int position for a row in the table. If a filteredCards Vector is present then
 *	   the row is taken from it instead.
 *	8. It provides an XML exportable data representation.
 *	9. It can describe itself with some basic statistics.
 *	10. It keeps a user info string, see setInfo and getInfo.
 */
public class CardSet extends Observable
    implements Enumeration, Observer
{
    // Constants for event TYPES
    public static final int EVENT_CARD_DELETED = 0;
    public static final int EVENT_CARDS_RELOADED = 1;
    public static final int EVENT_CARD_ADDED = 2;
    public static final int EVENT_CARD_UPDATED = 3;
    public static final int EVENT_CARD_CHANGED = 4;
    public static final int EVENT_FIELD_CHANGED = 5;
    public static final int EVENT_FIELD_HIDDEN = 6;
    public static final int EVENT_INFO_CHANGED = 7;
    public static final int EVENT_FILTER_CHANGED = 8;
    
    // Constants for sort ORDERS
    public static final int SORT_ASCENDING = 0;
    public static final int SORT_DESCENDING = 1;


    private String info = null;			// optional (for the user) info string
    private Vector cards = new Vector();
    private Vector filteredCards = null;	// search subset of cards
    private CardRecord deletedCard = null;	// slot for single level undo

    private AldaRex owner;				// The AldaRex instance we are doing all this for.
    private int position = 0;					// Used in Enumeration pattern

    public CardSet(AldaRex inOwner)
    {
        owner = inOwner;
    }

    public void setInfo(String s)
    {
        info = s;
        setChanged();
        notifyObservers(new CardEvent(EVENT_INFO_CHANGED));
    }

    public String getInfo()
    {
        return info;
    }

    /**
     *	Builds a card from its XML element and appends it, without sorting or notifying.
     */
    public void addCardFromXml(XmlElement e) throws CardFormatException
    {
        CardRecord c = new CardRecord();
        Database db = Database.getInstance();

        try
        {
            for(Enumeration f = e.getChildren().elements(); f.hasMoreElements();)
            {
                XmlElement m = (XmlElement)f.nextElement();
                if(!m.getName().equals("field"))
                    throw new CardFormatException("Card XML is incorrect");
                String fieldName = m.getAttribute("name");
                FieldDef fd = db.findField(fieldName);
                String sVal = m.getText();
                Object o = FieldDef.parseValue(fd.getType(), sVal);
                if(o != null)
                    c.putValue(fieldName, o);
            }
        }
        catch(ParseException pe)
        {
            throw new CardFormatException("Invalid field: " + pe.getMessage());
        }
        catch(NumberFormatException nfe)
        {
            throw new CardFormatException("Invalid field: " + nfe.getMessage());
        }
        cards.addElement(c);
    }

    public void appendCard(CardRecord inCard)
    {
        cards.addElement(inCard);
    }

    public void refresh()
    {
        sortCards();
        setChanged();
        notifyObservers(new CardEvent(EVENT_CARDS_RELOADED));
    }

    /**
     *	Add a new or edited card.
     */
    public int addCard(CardRecord inCard)
    {
        AldaRex.log("Adding new card " + inCard, 9);
        cards.addElement(inCard);
        // As undelete and update do, any filter is dropped, so the index returned is a table row;
        // a filtered table is reloaded rather than given one more row.
        int event = (filteredCards==null)? EVENT_CARD_ADDED: EVENT_CARDS_RELOADED;
        filteredCards = null;
        Database db = Database.getInstance();

        Vector v = db.getVisibleFieldList();
        // With no visible fields the table would show no columns, so the first field is made
        // visible; this assumes at least one field is defined.
        if(v.size() == 0)			// auto-reveal the first field, if none visible
            v.addElement(db.getField(0).getName());

        sortCards();
        setChanged();
        // The index is looked up after sorting because the card has moved from the end of the
        // list.
        int n = cards.indexOf(inCard);
        notifyObservers(new CardEvent(event, n));
        return n;
    }

    public void deleteCard(int inNum)
    {
        AldaRex.log("Deleting card at " + inNum, 9);
        // The row is resolved through the filtered view when one is active, but the card is then
        // removed by identity from both the full list and the filter, so the two stay consistent.
        deletedCard = (CardRecord)((filteredCards==null)? cards: filteredCards).elementAt(inNum);
        cards.removeElement(deletedCard);
        if(filteredCards != null)
            filteredCards.removeElement(deletedCard);
        setChanged();
        // The event carries the view row, not the index in the full list, because observers remove
        // that row from the displayed table.
        notifyObservers(new CardEvent(EVENT_CARD_DELETED, inNum));
    }

    /**
     *	Add back the most recently deleted card
     */
    public void undeleteCard()
    {
        if(deletedCard != null)
        {
            AldaRex.log("Undeleting card", 9);
            cards.addElement(deletedCard);
            // The filter is dropped because the restored card may not match it, and the returned
            // index must refer to the full sorted list; a filtered table is reloaded.
            int event = (filteredCards==null)? EVENT_CARD_ADDED: EVENT_CARDS_RELOADED;
            filteredCards = null;	// cancel any filter
            sortCards();
            int n = cards.indexOf(deletedCard);
            // Only one card can be restored; a second delete overwrites this slot and a second
            // undo does nothing.
            deletedCard = null;
            setChanged();
            notifyObservers(new CardEvent(event, n));
        }
    }

    /**
     *	Obtain all the rows for the JCMCL
     */
    public JCVector getRows()
    {
        Database db = Database.getInstance();

        JCVector rows = new JCVector(cards.size());
        Vector fields = db.getVisibleFieldList();
        if(db.getFieldCount() > 0)
        {
            for(Enumeration e = (filteredCards==null)? cards.elements(): filteredCards.elements(); e.hasMoreElements();)
            {
                CardRecord c = (CardRecord)e.nextElement();
                JCVector v = new JCVector(fields.size());

                for(Enumeration f = fields.elements(); f.hasMoreElements();)
                {
                    String fld = (String)f.nextElement();
                    String val = c.getText(fld, true);
                    v.addElement(val);
                }
                rows.addElement(v);
            }
        }
        return rows;
    }

    /**
     *	Returns the specified row into a JCVector record for display in the JCMultiColumnList.
     */
    public JCVector getRow(int inRow)
    {
        if(inRow < 0)
            return null;

        CardRecord c = (CardRecord)((filteredCards==null)? cards: filteredCards).elementAt(inRow);
        Database db = Database.getInstance();
        Vector fields = db.getVisibleFieldList();
        JCVector v = new JCVector(fields.size());
        if(db.getFieldCount() > 0)
            for(Enumeration f = fields.elements(); f.hasMoreElements();)
            {
                String fld = (String)f.nextElement();
                v.addElement(c.getText(fld, false));
            }
        return v;
    }

    /**
     *	Returns the specified row into a CardRecord for detailed viewing.
     */
    public CardRecord getCard(int inRow)
    {
        return (CardRecord)((filteredCards==null)? cards: filteredCards).elementAt(inRow);
    }

    /**
     *	Copies the values of the given card into the card at the given row, clears any filter and re-sorts.
     */
    public int updateCard(int inPos, CardRecord inCard)
    {
        AldaRex.log("Updating card definition at " + inPos + " with " + inCard, 9);
        // inPos is a view row, so it refers to the filtered subset when a filter is active.
        CardRecord c = (CardRecord)((filteredCards==null)? cards: filteredCards).elementAt(inPos);
        // The values are copied into the existing card rather than replacing it, so references
        // held in the filter or the undo slot see the change.
        c.setValues(inCard.getValues());
        filteredCards = null;
        sortCards();
        setChanged();
        // The event carries the old view row, while the return value is the card's new index after
        // sorting, which can differ.
        notifyObservers(new CardEvent(EVENT_CARD_UPDATED, inPos));
        return cards.indexOf(c);
    }

    /**
     *	Called when the fields change, delete / rename column values in the cards.
     *	Also receives the events FieldAdd, FieldDelete, VisibleFields, FieldSort, FieldMoveFinished.
     */
    public void update(Observable inObs, Object inObj)
    {
        Database db = Database.getInstance();
        if(inObj != null)
        {
            // Only String arguments are expected; any other non-null argument throws
            // ClassCastException.
            String ev = (String)inObj;
            Enumeration ce = cards.elements();
            if(ev.startsWith("FieldDelete"))
            {
                AldaRex.log("Removing field from cards", 9);
                // db.previousField must already hold the deleted field when this event arrives.
                String field = db.previousField.getName();
                for(; ce.hasMoreElements();)
                    ((CardRecord)ce.nextElement()).removeValue(field);
                if(ev.equals("FieldDeleteVisible"))
                {
                    setChanged();
                    notifyObservers(new CardEvent(EVENT_FIELD_HIDDEN));
                }
            }
            else if(ev.equals("FieldChange"))
            {
                AldaRex.log("Changing fields in cards", 9);
                String newField = db.currentField.getName();
                int newType = db.currentField.getType();
                String oldField = db.previousField.getName();
                int oldType = db.previousField.getType();

                for(; ce.hasMoreElements();)
                {
                    CardRecord c = (CardRecord)ce.nextElement();
                    // The value is renamed first so that normalizeValue finds it under the new
                    // name before converting from the old type to the new one.
                    c.renameValue(oldField, newField);
                    c.normalizeValue(newField, oldType, newType);
                }
                setChanged();
                notifyObservers(new CardEvent(EVENT_FIELD_CHANGED));
            }
            else if(ev.equals("FieldMoveFinished") || ev.equals("FieldSort") || ev.equals("FieldAdd"))
            {
                // A field move, sort change or new field can change the sort key, so the cards are
                // re-sorted before the reload event.
                sortCards();
                setChanged();
                notifyObservers(new CardEvent(EVENT_CARDS_RELOADED));
            }
            else if(ev.equals("VisibleFields"))
            {
                setChanged();
                notifyObservers(new CardEvent(EVENT_CARDS_RELOADED));
            }
        }
    }

    /**
     *	Save the cards and their data. Builds XML data structure
     */
    public XmlElement toXml()
    {
        XmlElement root = new XmlElement();
        root.setName("Cards");
        if(info != null)
        {
            XmlElement e = new XmlElement();
            e.setName("info");
            e.setText(info);
            root.addChild(e);
        }
        for(Enumeration e = cards.elements(); e.hasMoreElements();)
            root.addChild(((CardRecord)e.nextElement()).toXml());
        return root;
    }

    /**
     *  	Load cards from their XML, replacing the current cards.
     */
    public void loadFromXml(XmlElement e) throws CardFormatException
    {
        // All state is reset before parsing, so a CardFormatException part way through leaves only
        // the cards read so far, no filter and no card to undelete.
        info = null;
        cards = new Vector();
        filteredCards = null;
        deletedCard = null;

        for(Enumeration i = e.getChildren().elements(); i.hasMoreElements();)
        {
            XmlElement child = (XmlElement)i.nextElement();
            String s = child.getName();

            if(s.equalsIgnoreCase("info"))
                info = child.getText();
            else if(s.equalsIgnoreCase("Card"))
                addCardFromXml(child);
        }

        // The first field is only auto-revealed when cards were loaded, so an empty document
        // leaves the visible fields untouched.
        if(cards.size() > 0)
        {
            Database db = Database.getInstance();
            Vector v = db.getVisibleFieldList();
            if(v.size() == 0)			// auto-reveal the first field, if none visible
                v.addElement(db.getField(0).getName());
        }

        sortCards();
        setChanged();
        notifyObservers(new CardEvent(EVENT_CARDS_RELOADED));
    }

    /**
     *  Export the cards and their data. Builds text data structure which could be parsed in a spread sheet program.
     *  Parameters decide the separator char(s) around and between each field and whether to replace newlines with spaces
     */
    public String exportText(String fieldDelimiter, String textDelimiter, boolean filterCR)
    {
        StringBuffer buff = new StringBuffer();
        Database db = Database.getInstance();
        for(Enumeration e = cards.elements(); e.hasMoreElements();)
        {
            CardRecord c = (CardRecord)e.nextElement();
            for(Enumeration i = db.getFieldNameList().elements(); i.hasMoreElements();)
            {
                Object o = c.getValue((String)i.nextElement());
                String s = "";
                if(o == null)
                {
                    // A missing value still produces a pair of quote strings, so the column count
                    // per row stays the same.
                    s += (textDelimiter + textDelimiter);
                }
                else
                {
                    if(o instanceof String)
                    {
                        // Only string values are wrapped in textDelimiter; dates and numbers are
                        // written bare.
                        s += (textDelimiter + ((String)o) + textDelimiter);
                        if(filterCR)
                            s = s.replace('\n', ' ');	// lose newlines
                    }
                    else if(o instanceof Date)
                        s += db.formatDate((Date)o);
                    else
                        s += o.toString();
                }
                buff.append(s);
                buff.append(fieldDelimiter);		// between each field
            }
            // Drops the last character of the trailing fieldDelimiter, so this assumes a
            // one-character separator; with no export fields it removes the previous row's newline
            // instead.
            buff.setLength(buff.length()-1);
            buff.append("\n");
        }
        // Removes the final newline, so the result has no trailing line break.
        if(buff.length() > 0)
            buff.setLength(buff.length()-1);
        return buff.toString();
    }

    /**
     *  		Sort cards via given field and order
     */
    public void sortByField(String inField, int inOrder)
    {
        Database.getInstance().setSort(inField, null, inOrder);
        sortCards();
        setChanged();
        notifyObservers(new CardEvent(EVENT_CARDS_RELOADED));
    }

    /**
     *	Performs a simple quicksort of the card set. They are sorted according to the Database's sorting option.
     *	If a null field is met while sorting, the order is left unchanged and only an error message is printed.
     */
    private void sortCards()
    {
        int m, n;
        if(cards.size() > 0)
        {
            CardRecord ca[] = new CardRecord[cards.size()];
            for(n=0; n < ca.length; n++)
                ca[n] = (CardRecord)cards.elementAt(n);

            String field = Database.getInstance().getSortField();
            String secondaryField = Database.getInstance().getSortFieldSecondary();
            try
            {
                quickSort(ca, 0, ca.length-1, field, secondaryField);
                // The Vector is only replaced after quickSort succeeds, so a NullPointerException
                // leaves the previous order in place.
                cards = new Vector(ca.length);
                if(Database.getInstance().getSortOrder() == SORT_ASCENDING)
                {
                    for(m=0; m < ca.length; m++)
                        cards.addElement(ca[m]);
                }
                else	// descending order
                {
                    // Descending order is produced by reading the ascending array backwards; for
                    // example, 3 cards give ca[2], ca[1], ca[0].
                    for(m=ca.length; m > 0; m--)
                        cards.addElement(ca[m-1]);
                }
            }
            catch(NullPointerException npe)
            {
                System.err.println("Error sorting - null field");
            }
        }
    }

    /**
     *  Sort an array of CardRecords using the QuickSort algorithm, comparing the joined field values as strings.
     */
    private void quickSort(CardRecord[] inArray, int inLowIndex, int inHighIndex, String inField, String inSecondaryField)
    {
        CardRecord tempRec;
        int lo = inLowIndex;
        int hi = inHighIndex;
        Object o;
        String mid = "";
        if(lo >= hi)
            return;

        // The pivot is the joined value of the middle card; a card with no value compares as the
        // empty string.
        o = inArray[( lo + hi ) / 2].joinValues(inField, inSecondaryField);
        if(o != null)
            mid = o.toString();

        while(lo < hi)
        {
            while(lo < hi)
            {
                o = inArray[lo].joinValues(inField,inSecondaryField);
                if(o == null)
                    o = "";
                String str = o.toString();
                if(str.compareTo(mid) >= 0)
                    break;
                lo++;
            }
            while(lo < hi)
            {
                o = inArray[hi].joinValues(inField, inSecondaryField);
                if(o == null)
                    o = "";
                String str = o.toString();
                if(str.compareTo(mid) <= 0)
                    break;
                hi--;
            }
            if(lo < hi)
            {
                tempRec = inArray[lo];
                inArray[lo] = inArray[hi];
                inArray[hi] = tempRec;
                lo++;
                hi--;
            }
        }

        // After the partition hi can end up below lo; swapping them keeps the lower recursive call
        // bounded by the smaller index.
        if(hi < lo)	// keep lo <= hi
        {
            int T = hi;
            hi = lo;
            lo = T;
        }

        quickSort(inArray, inLowIndex, lo, inField, inSecondaryField);	// lower half
        // When lo did not move from the low bound, the upper call starts one position later so the
        // recursion always shrinks and cannot repeat forever.
        quickSort( inArray, lo == inLowIndex?lo+1:lo, inHighIndex, inField, inSecondaryField);
    }

    /**
     *  Filters the cards by the given text in one field or in all fields, case-sensitive if inCaseSensitive is set.
     *  Returns whether anything was found; on no hits the filter is cleared.
     */
    public boolean search(String inText, String inField, boolean inCaseSensitive, boolean inInFilteredOnly)
    {
        // The lowercased text is only used for case-insensitive matching; when inCaseSensitive is set,
        // inText is matched as given.
        String lowerText = inText.toLowerCase();
        boolean allFields = false;
        Vector hits = new Vector();		// result of this search - direct set of references
        String allStr = AldaRex.getMenuBundle().getString("all");

        String fieldVal = null;
        CardRecord c;

        if(inField.equals(allStr))
            allFields = true;

        // Searching within the filter only applies when a non-empty filter exists; otherwise all
        // cards are searched.
        Enumeration e = (inInFilteredOnly && filteredCards!=null && filteredCards.size()>0)? filteredCards.elements(): cards.elements();

        while(e.hasMoreElements())
        {
            c = (CardRecord)e.nextElement();
            if(allFields)
            {
                for(Enumeration i = c.getValues().elements(); i.hasMoreElements();)
                {
                    fieldVal = i.nextElement().toString();
                    if(inCaseSensitive && fieldVal.indexOf(inText) > -1)
                    {
                        // In all-fields mode a card can match in several values, so the contains
                        // check keeps each card only once.
                        if(!hits.contains(c))	// don't double add items when querying all fields
                            hits.addElement(c);
                    }
                    else if(!inCaseSensitive && fieldVal.toLowerCase().indexOf(lowerText) > -1)
                    {
                        if(!hits.contains(c))	// don't double add items when querying all fields
                            hits.addElement(c);
                    }
                } // for each value
            }
            else
            {
                Object o = c.getValue(inField);
                if(o != null)
                {
                    fieldVal = o.toString();
                    if(inCaseSensitive && fieldVal.indexOf(inText) > -1)
                        hits.addElement(c);
                    else if(!inCaseSensitive && fieldVal.toLowerCase().indexOf(lowerText) > -1)
                        hits.addElement(c);
                }
            }
        }
        if(hits.size() > 0)
        {
            filteredCards = hits;
            setChanged();
            notifyObservers(new CardEvent(EVENT_FILTER_CHANGED));
        }
        else
            clearFilter();
        return (hits.size()>0);
    }

    public void clearFilter()
    {
        if(filteredCards != null)
        {
            filteredCards = null;
            setChanged();
            notifyObservers(new CardEvent(EVENT_FILTER_CHANGED));
        }
    }

    public int getCount()
    {
        return cards.size();
    }

    public void clear()
    {
        cards.removeAllElements();
        filteredCards = null;
        deletedCard = null;
        info = null;
    }

    /**
     *	Returns an array of strings with a description of the earliest, most recent and median (actual) dates in the card set
     */
    public String[] getDateStats(String inField)
    {
        Date ea, mid, la, dt;
        ea = mid = la = dt = new Date();

        // All the cards are counted, filtered or not; the caller makes sure there is one.
        ea = la = (Date)((CardRecord)cards.elementAt(0)).getValue(inField);	// float to first non-null date value (not necessarily cards[0])
        for(int r=0; r < cards.size(); r++)
        {
            dt = (Date)((CardRecord)cards.elementAt(r)).getValue(inField);
            if(dt != null)
            {
                // If the first card has no date, ea stays null until the first non-null date is
                // found.
                if(ea == null)
                    ea = la = dt;

                if(dt.before(ea))
                    ea = dt;
                else if(dt.after(la))
                    la = dt;
            }
        }

        if(ea == null)		// no stats should be given when there are no dates
            return null;

        // For example, dates 10 days apart give a midpoint 5 days after the earliest date, not the
        // median card's date.
        long ln = la.getTime() - ea.getTime();
        if(ln > 0)
            mid = new Date(ea.getTime() + (ln/2));				// find absolute middle
        else
            mid = ea;

        Database dbase = Database.getInstance();
        MessageFormat fmt = new MessageFormat(owner.getMessage("stats.earliest"));
        MessageFormat lFmt = new MessageFormat(owner.getMessage("stats.latest"));
        MessageFormat mFmt = new MessageFormat(owner.getMessage("stats.median"));
        String[] strs =
        {
            fmt.format(new String[] {dbase.formatDate(ea)}),
            lFmt.format(new String[] {dbase.formatDate(la)}),
            mFmt.format(new String[] {dbase.formatDate(mid)})
        };

        return strs;
    }

    /**
     *	Returns an array of strings with a description of the Min, Max, Total and Avg (mean) numeric values in the card set
     */
    public String[] getNumericStats(String inField)
    {
        double tot = 0.0;
        // With no values found, min and max keep these sentinels, but filled stays zero and null
        // is returned.
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        int filled = 0;

        Number number = (Number)((CardRecord)cards.elementAt(0)).getValue(inField);
        if(number != null)
            min = max = number.doubleValue();

        for(int r=0; r < cards.size(); r++)
        {
            number = (Number)((CardRecord)cards.elementAt(r)).getValue(inField);
            if(number != null)
            {
                double d = number.doubleValue();
                if(d < min)
                    min = d;
                if(d > max)
                    max = d;
                tot += d;
                filled++;
            }
        }

        if(filled == 0)
            return null;

        // The mean counts only cards that have a value; for example, values 2 and 4 among three
        // cards give an average of 3.
        double avg = tot / (double)filled;

        String[] strs = new String[4];
        MessageFormat fmt = new MessageFormat(owner.getMessage("stats.min"));
        strs[0] = fmt.format(new Double[] {new Double(min)});
        fmt.applyPattern(owner.getMessage("stats.max"));
        strs[1] = fmt.format(new Double[] {new Double(max)});
        fmt.applyPattern(owner.getMessage("stats.total"));
        strs[2] = fmt.format(new Double[] {new Double(tot)});
        fmt.applyPattern(owner.getMessage("stats.avg"));
        strs[3] = fmt.format(new Double[] {new Double(avg)});
        return strs;
    }

    /**
     *	Enumeration support
     */
    public Enumeration elements()
    {
        // This object is its own Enumeration, so each call resets the one shared position and
        // concurrent enumerations interfere.
        position = 0;
        return this;
    }

    public boolean hasMoreElements()
    {
        return position < cards.size();
    }

    public Object nextElement()
    {
        return cards.elementAt(position++);
    }
}
