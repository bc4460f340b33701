/*
 * Tests HtmlPanel through the JEditorPane it holds. A page from the test resources is shown, an
 * activated link moves to the linked page, and an unreadable page is logged while the panel stays
 * usable. The editor loads pages in the background, so text checks poll rather than read once.
 */
package pl.com.galmelix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;

import org.junit.Test;

public class HtmlPanelTest {
    /**
     * Resolved relative to this class's package.
     */
    private final URL intro = getClass().getResource("res/help/us/intro.html");

    private final HtmlPanel panel = new HtmlPanel();

    /**
     * Assumes that the panel's first child is a scroll pane whose view is the editor; a different
     * layout in HtmlPanel makes these casts fail.
     */
    private final JEditorPane editor = (JEditorPane) ((JScrollPane) panel.getComponent(0)).getViewport().getView();

    /**
     * Waits for the page, which the editor loads in the background.
     */
    private void assertShows(String text) throws InterruptedException {
        // Polls at most 100 times at 50 ms, about five seconds, then asserts with the editor text
        // as the failure message.
        for (int i = 0; i < 100 && !editor.getText().contains(text); i++)
            Thread.sleep(50);
        assertTrue(editor.getText(), editor.getText().contains(text));
    }

    @Test
    public void showsPageAndFollowsItsLink() throws Exception {
        panel.showPage(intro);
        assertShows("first page");
        // fireHyperlinkUpdate delivers the event to the panel's hyperlink listener, as a click on
        // the link would.
        editor.fireHyperlinkUpdate(
                new HyperlinkEvent(editor, HyperlinkEvent.EventType.ACTIVATED, new URL(intro, "more.html")));
        assertShows("second page");
    }

    @Test
    public void logsUnreadablePageAndGoesOn() throws Exception {
        List<LogRecord> records = new ArrayList<LogRecord>();
        // Collects every record sent to HtmlPanel's logger so that the message can be compared.
        Logger.getLogger(HtmlPanel.class.getName()).addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                records.add(record);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        URL missing = new URL(intro, "missing.html");
        panel.showPage(missing);
        // Unlike the page text, the log record is expected as soon as showPage returns.
        assertEquals("Cannot show the page at the URL " + missing, records.get(0).getMessage());
        panel.showPage(intro);
        assertShows("first page");
    }
}
