/*
 * Checks two behaviours of EscapeDialog on a real window: the Escape binding hides a dialog that
 * is shown, and centerOnScreen centres a dialog of known size.
 */
package pl.com.galmelix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Needs a display (xvfb-run).
 */
public class EscapeDialogTest {
    /**
     * Binds Escape and sets a fixed 200 by 100 size, which the centring test's expected point
     * depends on.
     */
    static class TestDialog extends EscapeDialog {
        private static final long serialVersionUID = 1L;

        TestDialog() {
            bindEscapeKey();
            setSize(200, 100);
        }
    }

    @Test
    public void escapeClosesShownDialog() throws Exception {
        // Runs on the event dispatch thread, because showing the dialog and processing key
        // bindings are Swing work.
        SwingUtilities.invokeAndWait(() -> {
            TestDialog dialog = new TestDialog();
            dialog.setVisible(true);
            assertTrue(dialog.isVisible());
            // processKeyBindings passes a synthetic Escape press straight through the dialog's key
            // bindings, so no keyboard focus is needed.
            SwingUtilities.processKeyBindings(new KeyEvent(dialog.getContentPane(), KeyEvent.KEY_PRESSED,
                    System.currentTimeMillis(), 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
            assertFalse(dialog.isVisible());
            dialog.dispose();
        });
    }

    @Test
    public void centerOnScreenPutsDialogInTheMiddle() {
        TestDialog dialog = new TestDialog();
        dialog.centerOnScreen();
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // Integer division: a 1920 by 1080 screen gives (1720 / 2, 980 / 2) = (860, 490).
        assertEquals(new Point((screen.width - 200) / 2, (screen.height - 100) / 2), dialog.getLocation());
        dialog.dispose();
    }
}
