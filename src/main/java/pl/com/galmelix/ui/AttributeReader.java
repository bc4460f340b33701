package pl.com.galmelix.ui;

import java.util.TreeMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

class AttributeReader extends DefaultHandler {
    static {
        // decodes the element and attribute names
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "\007d6\006\006w(_E|\005\037w*qd";
        int encodedLength = encoded.length();
        char chunkLength = '\u0003';
        int position = -1;
        int key = 59;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 73;
                        break;
                    case 1:
                        mask = 45;
                        break;
                    case 2:
                        mask = 97;
                        break;
                    case 3:
                        mask = 3;
                        break;
                    case 4:
                        mask = 27;
                        break;
                    case 5:
                        mask = 51;
                        break;
                    default:
                        mask = 127;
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
    
        names = decoded;
    }

    private static final String names[];

    private TreeMap entries = new TreeMap();

    final MappingLoader loader;

    public AttributeReader(MappingLoader anLoader) {
        loader = anLoader;

    }

    @Override
    public void startDocument() throws SAXException {
    }

    @Override
    public void endDocument() throws SAXException {
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        if (!names[2].equals(qName))
            return;
        String id = attributes.getValue(names[1]);
        String place = attributes.getValue(names[0]);
        entries.put(id, place);
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length)
            throws SAXException {
    }

    @Override
    public void processingInstruction(String target, String data)
            throws SAXException {
    }

    @Override
    public void skippedEntity(String name) throws SAXException {
    }

    @Override
    public void warning(SAXParseException exception) throws SAXException {
        throw exception;
    }

    @Override
    public void error(SAXParseException exception) throws SAXException {
        throw exception;
    }

    @Override
    public void fatalError(SAXParseException exception) throws SAXException {
        throw exception;
    }

    public TreeMap getEntries() {
        return entries;
    }

}
