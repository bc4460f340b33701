/*
 * Checks ResourceLoader under chosen default locales: strings by full key or by class and suffix,
 * with or without an explicit locale; the English value for an empty Polish one; a page URL for
 * the default country; raw resource bytes; and icons, with null for a missing file. The tests
 * change the default locale, so the value saved at construction is restored after each test.
 */
package pl.com.galmelix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;

public class ResourceLoaderTest {
    private static final Locale POLISH = new Locale("pl", "PL");

    /**
     * JUnit makes a new instance for each test, so this field holds the locale as it was before
     * that test.
     */
    private final Locale defaultLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(defaultLocale);
    }

    @Test
    public void getsStringsInFourForms() {
        Locale.setDefault(Locale.US);
        assertEquals("Help", ResourceLoader.getString("HelpDialogTitle"));
        // The class-and-suffix form must give the same value as the key HelpDialogTitle.
        assertEquals("Help", ResourceLoader.getString(HelpDialog.class, "Title"));
        assertEquals("Pomoc", ResourceLoader.getString("HelpDialogTitle", POLISH));
        assertEquals("Pomoc", ResourceLoader.getString(HelpDialog.class, "Title", POLISH));
    }

    @Test
    public void emptyPolishValueComesInEnglish() {
        Locale.setDefault(Locale.US);
        // Gives the English value both with an explicit Polish locale and with Polish as the
        // default.
        assertEquals("intro", ResourceLoader.getString("HelpDialogStart", POLISH));
        Locale.setDefault(POLISH);
        assertEquals("intro", ResourceLoader.getString("HelpDialogStart"));
    }

    @Test
    public void findsPageForDefaultCountry() {
        Locale.setDefault(POLISH);
        assertTrue(ResourceLoader.getLocalizedUrl("/intro.html").getPath()
                .endsWith("pl/com/galmelix/ui/res/help/pl/intro.html"));
    }

    @Test
    public void loadsFilesAndNullForMissingOne() {
        // loadFileBytes is given a path below res, while readBytes is given a full class-path
        // path.
        assertTrue(new String(ResourceLoader.loadFileBytes("help/us/map.xml")).contains("<mapID target=\"intro\""));
        assertNull(ResourceLoader.readBytes("pl/com/galmelix/ui/res/missing.xml"));
    }

    @Test
    public void loadsIconsAndNullForMissingOne() {
        // blank.png is 16 pixels wide.
        assertEquals(16, ResourceLoader.getIcon("blank.png").getIconWidth());
        assertNull(ResourceLoader.loadIcon("pl/com/galmelix/ui/res/icons/missing.png"));
    }
}

/**
 * Stands for the example's dialog, whose strings the bundle holds.
 */
class HelpDialog {
}
