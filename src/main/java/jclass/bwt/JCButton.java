package jclass.bwt;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

import jclass.util.JCString;
import jclass.util.JCVector;

/**
 * Push button drawn by JCLabel; tracks the pressed state, optionally shows pressedValue while
 * held, and notifies button listeners around press and release and action listeners on a completed
 * click.
 */
public class JCButton extends JCLabel {

    /**
     * Component values (<Object>)
     * the pressed value for the button.  If non-null, then the button's
     * display changes to pressedValue when pressed, else it maintains
     * it's display.
     */
    Object pressedValue;

    /**
     * Component values (<boolean>)
     * True if the button is currently pressed.
     */
    boolean pressed = false;

    /**
     * The borderType to use when not pressed
     */
    protected int savedBorderType;

    /**
     * Component values (<String>)
     * Label used to describe button. This label is listed in the
     * ActionEvent when an action is fired.
     */
    String label;

    /**
     * True while the mouse pointer is in the button area.
     */
    boolean mouseInside = false;

    /**
     * True if this is the default button in the Panel it is contained in.
     */
    boolean defaultButton = false;

    /**
     * Vector of action listeners.
     */
    protected JCVector actionListeners = new JCVector(0);

    /**
     * Vector of button listeners.
     */
    protected JCVector buttonListeners = new JCVector(0);

    private static final String BUTTON_PREFIX = "button";
    /**
     * Shared by all instances and incremented on each unnamed construction, so generated names run
     * button0, button1 and so on.
     */
    private static int buttonCount = 0;

    /**
     * The magnitude of the pressed depression.
     */
    protected int pressOffset = 1;

    public JCButton() {
        this(null, null, null);
    }

    /**
     * Creates a button with the value to be v.
     *
     * @param v The Object used to set the value of the button.
     */
    public JCButton(Object v) {
        this(v, null, null);
    }

    /**
     * Creates a button with label and associated image.
     *
     * @param label String to be displayed in the button.
     * @param image Image to be displayed in the button.
     * @param alignment Major alignment position.
     */
    public JCButton(String label, Image image, int alignment) {
        this(new JCString(label, image, alignment), null, null);
        setName(label);
    }

    /**
     * Creates a button with label and an image loaded by name.
     *
     * @param label String to be displayed in the button.
     * @param source Name of the image.
     * @param target Object, usually the applet.
     * @param alignment Major alignment position.
     */
    public JCButton(String label, String source, Applet target, int alignment) {
        this(null, null, null);
        setValue(new JCString(label, JCComponent.imageLoader.getImage(target, source), alignment));
        // Image-and-label content gets the taller margin, matching the non-String branch of the
        // main constructor.
        insets = new Insets(2, 5, 2, 5);
    }

    public JCButton(Object value, Applet applet, String name) {
        super(value, applet, name);
        if (name == null) {
            setName(BUTTON_PREFIX + buttonCount++);
        }

        borderType = 9;
        filled = true;
        defaultBorderWidth = 1;
        shadowThickness = 2;
        if (value != null && !(value instanceof String)) {
            insets = new Insets(2, 5, 2, 5);
        } else {
            insets = new Insets(0, 5, 0, 5);
        }

        // Only an exact JCButton loads parameters here, so a subclass can load them after its own
        // constructor has run.
        if (this.getClass().getName().equals("jclass.bwt.JCButton")) {
            loadParameters(applet);
        }
        // Mouse motion events are enabled so that drags reach mouseDrag and can re-press or
        // release the button as the pointer crosses its edge.
        enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);

    }

    protected void convertParameters() {
        super.convertParameters();
        ButtonConverter.convertArmLabel(this);
    }

    /**
     * Returns state of button default.
     */
    public boolean isDefault() {
        return defaultButton;
    }

    /**
     * Sets the button default value. If true, this button is the default
     * button in the Panel in which it is contained.
     */
    public void setDefault(boolean value) {
        if (value != defaultButton) {
            defaultButton = value;
            repaint();
        }
    }

    /**
     * Returns the object displayed while the button is pressed.
     */
    public Object getPressedValue() {
        return pressedValue;
    }

    /**
     * Sets the object displayed while the button is pressed.
     */
    public void setPressedValue(Object value) {
        pressedValue = value;
        if (pressed) {
            layout();
            repaint();
        }
    }

    /**
     * Sets the label for the button, useful in an ActionEvent.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Sets the command of the button's action events, which is its label.
     */
    public void setActionCommand(String command) {
        setLabel(command);
    }

    /**
     * Returns the label for the button, useful in an ActionEvent.
     * If no label has been explicitly set, then the value toString()
     * is returned.
     */
    public String getLabel() {
        // With no label set, a null value gives the string "null", not an empty string.
        return (label == null) ? "" + value : label;
    }

    /**
     * Adds an action listener.
     */
    public void addActionListener(JCActionListener listen) {
        // Adding the same listener twice still notifies it only once.
        actionListeners.addUnique(listen);
    }

    /**
     * Removes an action listener.
     */
    public void removeActionListener(JCActionListener listen) {
        actionListeners.removeElement(listen);
    }

    /**
     * Add a button listener.
     */
    public void addButtonListener(JCButtonListener listen) {
        buttonListeners.addUnique(listen);
    }

    /**
     * Remove a button listener.
     */
    public void removeButtonListener(JCButtonListener listen) {
        buttonListeners.removeElement(listen);
    }

    /**
     * Show the button as pressed.
     */
    public void press(Event evt) {
        // The border is swapped to the pressed style only for the immediate paint below and then
        // restored, so a later ordinary repaint shows the saved border while pressed stays true.
        savedBorderType = borderType;
        borderType = 3;
        pressed = true;

        JCButtonEvent b;
        // No event is built when there are no listeners; listeners added during the callbacks
        // receive null.
        if (buttonListeners.size() > 0) {
            b = new JCButtonEvent(evt);
        } else {
            b = null;
        }

        for (int i = 0; i < buttonListeners.size(); i++) {
            ((JCButtonListener) buttonListeners.elementAt(i)).beforePress(b);
        }

        Dimension sz = size();
        paintImmediately(0, 0, sz.width, sz.height);
        borderType = savedBorderType;

        for (int i = 0; i < buttonListeners.size(); i++) {
            ((JCButtonListener) buttonListeners.elementAt(i)).afterPress(b);
        }
    }

    /**
     * Show the button as released.
     */
    public void release(Event evt) {

        JCButtonEvent b;

        if (buttonListeners.size() > 0) {
            b = new JCButtonEvent(evt);
        } else {
            b = null;
        }

        for (int i = 0; i < buttonListeners.size(); i++) {
            ((JCButtonListener) buttonListeners.elementAt(i)).beforeRelease(b);
        }

        // Puts the normal value back after drawContent switched the display to pressedValue.
        if (pressed && pressedValue != null) {
            updateValue(value);
        }

        pressed = false;
        borderType = savedBorderType;
        Dimension sz = size();
        paintImmediately(0, 0, sz.width, sz.height);

        for (int i = 0; i < buttonListeners.size(); i++) {
            ((JCButtonListener) buttonListeners.elementAt(i)).afterRelease(b);
        }
    }

    /**
     * Fires an action event. This causes the action listeners to be notified.
     */
    public void fireAction(Event evt) {
        String labelString = getLabel();
        if (evt == null) {
            // A synthetic event with id 0 lets fireAction be called programmatically without an
            // AWT event.
            evt = new Event(this, 0, labelString);
        }

        JCActionEvent a = new JCActionEvent(this, evt.id, labelString, evt.modifiers);

        for (int i = 0; i < actionListeners.size(); i++) {
            ((JCActionListener) actionListeners.elementAt(i)).actionPerformed(a);
        }
    }

    /**
     * Overloaded to handle button alignment and press offset.
     */
    public synchronized void layout() {
        super.layout();

        // Before the peer exists there are no valid bounds to adjust.
        if (getPeer() == null) {
            return;
        }

        //
        //  Horizontal alignment
        //
        if (BWTUtil.isRightColumn(alignment)) {
            // Right or bottom content moves back by the full offset and centred content by half,
            // so the pressed shift stays inside the button; an offset of 1 halves to 0.
            bounds.x -= pressOffset;
        } else if (BWTUtil.isCenterColumn(alignment)) {
            bounds.x -= pressOffset / 2;
        }

        //
        //  Vertical alignment
        //
        if (BWTUtil.isMiddleRow(alignment)) {
            bounds.y -= pressOffset / 2;
        } else if (BWTUtil.isBottomRow(alignment)) {
            bounds.y -= pressOffset;
        }
    }

    /**
     * Overloaded to handle display values when pressed.
     */
    protected void drawContent(Graphics g, Object aValue) {
        if (pressed && pressedValue != null) {
            updateValue(pressedValue);
            // Pressed content is drawn shifted down and right by pressOffset; the translate after
            // the branch undoes it for the highlight drawn next.
            g.translate(pressOffset, pressOffset);
            super.drawContent(g, pressedValue);
        } else {
            if (pressed) {
                g.translate(pressOffset, pressOffset);
            }
            super.drawContent(g, aValue);
        }

        if (pressed) {
            g.translate(-pressOffset, -pressOffset);
        }
    }

    /**
     * Draws the focus indicator and, for a default button, its outer border.
     */
    protected void drawHighlight(Graphics g, boolean hasfocus) {
        super.drawHighlight(g, hasfocus);

        // The focus rectangle is inset 4 pixels; on a 60x24 button it is drawn at (4,4) with size
        // 51x15.
        int gap = 4;
        int x = gap;
        int y = gap;
        int w = size().width;
        int h = size().height;

        // Focus is drawn dashed; without focus the same rectangle is erased.
        Color c = hasfocus ? focusRectangleColor : getBackground();
        // Falls back to the foreground when the chosen colour is unset.
        if (c == null) {
            c = getForeground();
        }
        g.setColor(c);
        if (hasfocus) {
            BWTUtil.drawRectangle(g, x, y, w - 2 * x - 1, h - 2 * y - 1);
        } else {
            g.drawRect(x, y, w - 2 * x - 1, h - 2 * y - 1);
        }

        if (defaultButton && defaultBorderWidth > 0) {
            x = 0;
            y = 0;
            w = size().width;
            h = size().height;

            g.setColor(getHighlightColor() != null ? getHighlightColor() : Color.black);
            // Each pass draws one ring inside the previous, so a width of 2 draws two nested
            // rectangles from the outer edge.
            for (int i = 0; i < defaultBorderWidth; i++) {
                g.drawRect(x, y, w - 1, h - 1);
                x++;
                y++;
                w -= 2;
                h -= 2;
            }
        }
    }

    /**
     * Returns true if the button is pressed.
     */
    public boolean isPressed() {
        return pressed;
    }

    public boolean mouseEnter(Event evt, int x, int y) {
        mouseInside = true;
        if (!isEnabled()) {
            return false;
        }

        // Re-entering only re-presses a button whose press is still held from mouseDown.
        if (!pressed) {
            return false;
        }

        press(evt);
        return true;
    }

    public boolean mouseExit(Event evt, int x, int y) {
        mouseInside = false;

        if (!pressed) {
            return false;
        }

        release(evt);
        // release cleared pressed, but the mouse button is still held; restoring it lets re-entry
        // press again and mouseUp elsewhere cancel.
        pressed = true;
        return true;
    }

    public boolean mouseMove(Event evt, int x, int y) {
        return true;
    }

    public boolean mouseDrag(Event evt, int x, int y) {
        if (inside(x, y) && !mouseInside) {
            mouseEnter(evt, x, y);
        } else if (!inside(x, y) && mouseInside) {
            mouseExit(evt, x, y);
        }
        return true;
    }

    public boolean mouseDown(Event evt, int x, int y) {
        // Only the first mouse button presses or releases the button.
        if (BWTUtil.getMouseButton(evt) != 1) {
            return false;
        }

        // A second down while already pressed is consumed without pressing again.
        if (pressed) {
            return true;
        }

        if (!inside(x, y)) {
            return false;
        }

        if (!isEnabled()) {
            return false;
        }

        super.mouseDown(evt, x, y);
        press(evt);
        return true;
    }

    public boolean mouseUp(Event evt, int x, int y) {
        if (BWTUtil.getMouseButton(evt) != 1) {
            return false;
        }

        if (inside(x, y) && pressed) { // button released over button
            release(evt);
            fireAction(evt);
        } else if (pressed) { // button released elsewhere - cancel
            pressed = false;
            repaint();
        }

        return true;
    }

    public boolean keyDown(Event evt, int key) {
        super.keyDown(evt, key);

        if (evt.key == Event.ENTER || (char) evt.key == ' ') {
            // press button - release after short pause
            press(evt);
            // Syncing and pausing 50 ms makes the pressed look visible before release for keyboard
            // activation; interruption of the sleep is ignored.
            getToolkit().sync();
            try {
                Thread.sleep(50);
            } catch (Exception e) {
            }
            release(evt);
            fireAction(evt);
            getToolkit().sync();
            return true;
        }
        return false;
    }

    protected int getPreferredWidth() {
        // At least 20 pixels, and wide enough for the larger of the value and pressedValue plus
        // the offset, so the size does not change when pressed.
        return (Math.max(20, Math.max(contentWidth + pressOffset, BWTUtil.getPreferredWidth(pressedValue, this) + pressOffset)));
    }

    protected int getPreferredHeight() {
        return (Math.max(20, Math.max(contentHeight + pressOffset, BWTUtil.getPreferredHeight(pressedValue, this) + pressOffset)));
    }
}
