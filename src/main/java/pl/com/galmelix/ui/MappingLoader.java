package pl.com.galmelix.ui;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Reads a mapping document, which maps ids to the places of their pages.
 */
public class MappingLoader {

    /**
     * URL of the map file; places are resolved against it.
     */
    private final URL mapUrl;

    /**
     * Id to place of the page.
     */
    private final Map entries;

    public MappingLoader(URL mapUrl) throws IOException, SAXException,
            ParserConfigurationException {
        this.mapUrl = mapUrl;
        AttributeReader reader = new AttributeReader(this);
        // The reader fills its entries while the parse runs, so they are taken only after parse
        // returns. A malformed document throws here, and no loader is made.
        SAXParserFactory.newInstance().newSAXParser()
                .parse(mapUrl.toString(), reader);
        entries = reader.getEntries();
    }

    /**
     * Returns the URL of the page mapped to the id.
     * 
     * @param id
     *            id of the page
     * 
     * @return URL of the page, or null for an unknown id
     */
    public URL getUrl(String id) throws MalformedURLException {
        String place = (String) entries.get(id);
        if (place == null)
            return null;
        // A relative place resolves against the map file. For example, "more.html" with a map at
        // .../help/us/map.xml gives .../help/us/more.html. An absolute place is used as it is.
        return new URL(mapUrl, place);
    }
}
