// Replacement written for this program: the toolkit's JCActionEvent is missing, so this one holds
// only what the program and its copy of the toolkit call.
package jclass.bwt;

/** An action, such as a button click, with its command and the old Event modifiers. */
public class JCActionEvent extends JCAWTEvent
{
    private final String command;
    private final int modifiers;

    public JCActionEvent(Object source, int id, String command)
    {
	this(source, id, command, 0);
    }

    public JCActionEvent(Object source, int id, String command, int modifiers)
    {
	super(source, id);
	this.command = command;
	this.modifiers = modifiers;
    }

    public String getActionCommand()
    {
	return command;
    }

    /** Event.SHIFT_MASK, CTRL_MASK, META_MASK and ALT_MASK bits. */
    public int getModifiers()
    {
	return modifiers;
    }
}
