/*
 * Shows a page in a read-only editor inside a scroll pane and follows activated hyperlinks by
 * loading their URL into the same editor. A static block builds a two-entry string table when the
 * class loads. The constructor takes the editor's content type from that table, and showPage uses
 * the other entry as the prefix of its log message. hyperlinkUpdate calls back into showPage, so
 * link navigation gets the same cursor handling and error logging.
 */
package pl.com.galmelix.ui;

import java.awt.Cursor;
import java.awt.GridLayout;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AbstractDocument;

public class HtmlPanel extends JPanel implements HyperlinkListener {
    private static final long serialVersionUID = -1371141763630802893L;
    static {
        // decodes the message table
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "\025\002j\026S3\007%\013k\017\0343O3Ct\031[\"\0077\027$\014T\"\007\0031HX\011\"\006|\014\023/S;\017";
        int encodedLength = encoded.length();
        // The first chunk is 32 chars long, the code of this char; the length of each later chunk
        // is the char just before it in the string.
        char chunkLength = ' ';
        int position = -1;
        int key = 92;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 10;
                        break;
                    case 1:
                        mask = 63;
                        break;
                    case 2:
                        mask = 88;
                        break;
                    case 3:
                        mask = 36;
                        break;
                    case 4:
                        mask = 96;
                        break;
                    case 5:
                        mask = 27;
                        break;
                    default:
                        mask = 123;
                        break;
                }
                // Each char is XORed with key ^ mask, and the mask cycles through seven values by
                // position within the chunk.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // This step moves position onto the next length char; reaching the end stops the loop,
            // so the array needs room for every chunk.
            position += chunkLength;
            if (position >= encodedLength)
                break;
            chunkLength = encoded.charAt(position);
        }
    
        messages = decoded;
    }

    private static final String messages[];

    /**
     * Pane displaying HTML document.
     */
    private JEditorPane editor;

    public HtmlPanel() {
        editor = new JEditorPane();
        editor.setContentType(messages[1]);
        editor.setEditable(false);
        editor.addHyperlinkListener(this);

        // With a one-by-one grid, the single scroll pane fills the whole panel.
        setLayout(new GridLayout(1, 1));

        JScrollPane scrollPane = new JScrollPane(editor);
        this.add(scrollPane);

    }

    public void showPage(URL url) {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        try {
            // the editor opens the page at once, so that an unreadable one is caught
            ((AbstractDocument) editor.getDocument()).setAsynchronousLoadPriority(-1);
            editor.setPage(url);
        } catch (Exception e) {
        	// On failure the error is only logged with the URL, and the editor keeps whatever it
        	// showed before.
        	Logger.getLogger(HtmlPanel.class.getName()).log(Level.SEVERE, messages[0] + url, e);
        } finally {
            // The finally block restores the cursor whether or not the load threw.
            setCursor(Cursor.getDefaultCursor());
        }
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent event) {
        // Only clicks load a page; ENTERED and EXITED hover events are ignored.
        if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
            showPage(event.getURL());
    }

}
