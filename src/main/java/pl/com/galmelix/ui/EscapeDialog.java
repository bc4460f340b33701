package pl.com.galmelix.ui;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * Dialog base class that binds the Escape key to an action of the dialog.
 */
public abstract class EscapeDialog extends JDialog {
    private static final long serialVersionUID = 8895502433840047884L;

    static {
        // decodes the label table
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "o\013W\016\177<\006o\013W\016\177<";
        int encodedLength = encoded.length();
        setCodes(null);
        char chunkLength = '\u0006';
        int position = -1;
        int key = 7;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 13;
                        break;
                    case 1:
                        mask = 127;
                        break;
                    case 2:
                        mask = 51;
                        break;
                    case 3:
                        mask = 104;
                        break;
                    case 4:
                        mask = 8;
                        break;
                    case 5:
                        mask = 94;
                        break;
                    default:
                        mask = 68;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= encodedLength)
                break;
            chunkLength = encoded.charAt(position);
        }
    
        labels = decoded;
    }

    private static int[] codes;

    private static final String[] labels;

    /**
     * Binds Escape key to an action of the dialog.
     */
    protected void bindEscapeKey() {
        JRootPane rootPane = this.getRootPane();
        InputMap inputMap = rootPane
                .getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        inputMap.put(stroke, labels[0]);
        Action escapeAction = new EscapeAction(this, this);
        ActionMap actionMap = rootPane.getActionMap();
        actionMap.put(labels[1], escapeAction);
    }

    /**
     * Sets location of the dialog in the position that is center of the screen.
     */
    public void centerOnScreen() {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        double width = screenSize.getWidth();
        double height = screenSize.getHeight();
        double x = (width - this.getWidth()) / 2.;
        double y = (height - this.getHeight()) / 2.;
        this.setLocation((int) x, (int) y);
    }

    public static void setCodes(int[] vCodes) {
        EscapeDialog.codes = vCodes;
    }

    public static int[] getCodes() {
        return codes;
    }

}
