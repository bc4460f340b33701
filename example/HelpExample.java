import pl.com.galmelix.ui.EscapeDialog;
import pl.com.galmelix.ui.HtmlPanel;
import pl.com.galmelix.ui.MappingLoader;
import pl.com.galmelix.ui.ResourceLoader;

/**
 * The library's example: a help dialog that shows the localized help pages,
 * closes on Escape and ends the program.
 */
public class HelpExample {
    public static void main(String[] args) throws Exception {
        new HelpDialog().setVisible(true);
    }
}

/**
 * Dialog holding the help pages.
 */
class HelpDialog extends EscapeDialog {
    private static final long serialVersionUID = 1L;

    HelpDialog() throws Exception {
        setTitle(ResourceLoader.getString(HelpDialog.class, "Title"));
        setIconImage(ResourceLoader.getIcon("blank.png").getImage());
        // Dispose rather than hide, so that once this last window is gone the program can end when
        // main returns.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        HtmlPanel panel = new HtmlPanel();
        add(panel);
        MappingLoader map = new MappingLoader(ResourceLoader.getLocalizedUrl("/map.xml"));
        // The start id comes from the localized strings and must be an id in map.xml; an unknown
        // id gives a null URL.
        panel.showPage(map.getUrl(ResourceLoader.getString(HelpDialog.class, "Start")));
        setSize(400, 300);
        bindEscapeKey();
        // Centers after setSize, since the position is worked out from the current size.
        centerOnScreen();
    }
}
