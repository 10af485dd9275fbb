/*
 * Shows a JCButton in a real frame and clicks it by dispatching mouse events on the event thread,
 * recording the command each action listener receives.
 */
package jclass.bwt;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class JCButtonTest {

    /**
     * A dialog button built as the program builds it, clicked in a shown frame: the press and
     * release reach every listener as one event with the command; a disabled button sends none.
     */
    @Test
    public void clickSendsActionCommand() throws Exception {
        JCButton button = new JCButton("OK", new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), 1);
        button.setActionCommand("edit_OK");
        List<String> commands = new ArrayList<>();
        button.addActionListener(e -> commands.add(e.getActionCommand()));
        button.addActionListener(e -> commands.add(e.getActionCommand()));
        Panel panel = new Panel(new FlowLayout());
        panel.add(button);
        Frame frame = new Frame();
        frame.add(panel);
        try {
            // Packing and showing the frame first gives the button a size, so the click lands at
            // its centre rather than at 0, 0.
            EventQueue.invokeAndWait(() -> {
                frame.pack();
                frame.setVisible(true);
            });
            // Two listeners each record one command, so one click gives two entries.
            EventQueue.invokeAndWait(() -> click(button));
            assertEquals(Arrays.asList("edit_OK", "edit_OK"), commands);

            EventQueue.invokeAndWait(() -> {
                // The click runs right after disabling, in the same step; the count staying at 2
                // shows that nothing was sent.
                button.setEnabled(false);
                click(button);
            });
            assertEquals(2, commands.size());
        } finally {
            // The frame is disposed even when an assertion fails.
            frame.dispose();
        }
    }

    private static void click(Component c) {
        long now = System.currentTimeMillis();
        int x = c.getWidth() / 2;
        int y = c.getHeight() / 2;
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now,
                InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
        // Both events share one time, and the release carries no button-down mask, since the
        // button is up by then.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now,
                0, x, y, 1, false, MouseEvent.BUTTON1));
    }
}
