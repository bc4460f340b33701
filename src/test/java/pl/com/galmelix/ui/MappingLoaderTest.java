/*
 * Loads the US help map from the test resources and checks that a mapped id resolves against the
 * map's URL, while an unmapped id gives null.
 */
package pl.com.galmelix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.URL;

import org.junit.Test;

public class MappingLoaderTest {
    @Test
    public void answersPageOfIdAndNullForUnknownId() throws Exception {
        URL map = getClass().getResource("res/help/us/map.xml");
        MappingLoader loader = new MappingLoader(map);
        assertEquals(new URL(map, "more.html").toString(), loader.getUrl("more").toString());
        assertNull(loader.getUrl("contents"));
    }
}
