package pl.com.galmelix.ui;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

import pl.com.galmelix.util.FileUtil;
import pl.com.galmelix.util.StringUtil;

public class ResourceLoader {
    static {
        // decodes the message table, stored in two encoded sections
        String[] decoded = new String[7];
        int count = 0;
        String encoded = "v_\002v_\034c]}P0\020\006tP>^:\021@k\036'Zp\017L`\036:V3\015\006\027c]}P0\020\006tP>^:\021@k\036'Zp\017L`\036";
        int encodedLength = encoded.length();
        char chunkLength = '\u0002';
        int position = -1;
        int key = 113;
        boolean secondSection = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 98;
                        break;
                    case 1:
                        mask = 64;
                        break;
                    case 2:
                        mask = 35;
                        break;
                    case 3:
                        mask = 66;
                        break;
                    case 4:
                        mask = 46;
                        break;
                    case 5:
                        mask = 12;
                        break;
                    default:
                        mask = 88;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondSection)
                break;
            secondSection = true;
            encoded = "ZdEi\011)>Mi\007g\003(yR&\036cH6uY&\006y\001\035ZdDi\011)?Mi\007g\003(yR'\036cI6uY'\002i\011*c\005\032ZdEi\011)>Mi\007g\003(yR&\036cH6uY&\006y\001";
            encodedLength = encoded.length();
            chunkLength = '\u001a';
            position = -1;
            key = 72;
        }
        messages = decoded;
        fallbackLocale = new Locale(decoded[1]);
    }

    private static final String messages[];

    private static final Locale fallbackLocale;

    /**
     * Hides default constructor.
     */
    private ResourceLoader() {
        // this class cannot be instantiated
    }

    public static URL getLocalizedUrl(String resourcePath) {
        String country = Locale.getDefault().getCountry();

        return ResourceLoader.class.getClassLoader().getResource(
                messages[2] + country.toLowerCase() + resourcePath);
    }

    /**
     * Loads the binary resource from the JAR file.
     * 
     * @param path
     *            relative path of the file in the JAR file
     *            
     * @return content of the file in the JAR archive
     */
    public static byte[] loadFileBytes(String path) {
        return readBytes(messages[3] + path);
    }

    public static byte[] readBytes(String fileName) {
        byte[] data = null;
        InputStream in = null;
        try {
            in = ResourceLoader.class.getClassLoader().getResourceAsStream(
                    fileName);
            data = FileUtil.loadFile(in);
        } catch (Exception e) {
            // an unreadable resource yields null
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (IOException ignored) {
            }
        }
        return data;
    }

    /**
     * Returns simple class name as a String.
     * 
     * @param clazz
     *            class to get name of
     * 
     * @return simple name of the class
     */
    private static String getSimpleClassName(Class clazz) {
        String fullyQualifiedClassName = clazz.getName();
        String simpleClassName = fullyQualifiedClassName
                .substring(fullyQualifiedClassName.lastIndexOf(".") + 1);
        
        return simpleClassName;
    }

    /**
     * Returns String from resources, using key. Method uses default locale to
     * load string.
     * 
     * @param key
     *            of the String to retrieve
     * 
     * @return string from resources
     */
    public static String getString(String key) {
        return getString(null, key);
    }

    /**
     * Returns String from resources, using key prefixed with the simple name
     * of the class.
     * 
     * @param clazz
     *            class to prepend key with
     * @param key
     *            of the String to retrieve
     * 
     * @return string from resources
     */
    public static String getString(Class clazz, String key) {
        return getString(clazz, key, null);
    }

    /**
     * Returns String from resources, using key for specified locale.
     * 
     * @param key
     *            of the String to retrieve
     * @param locale
     *            to load string for
     * 
     * @return string from resources
     */
    public static String getString(String key, Locale locale) {
        return getString(null, key, locale);
    }

    /**
     * Returns String from resources, using key for specified locale. The key
     * is prefixed with the simple name of the class.
     * 
     * @param clazz
     *            class to prepend key with
     * @param key
     *            of the String to retrieve
     * @param locale
     *            to load string for
     * 
     * @return string from resources
     */
    public static String getString(Class clazz, String key, Locale locale) {
        String locKey;
        if (clazz != null)
            locKey = getSimpleClassName(clazz) + key;
        else
            locKey = "" + key;

        String value;
        if (locale != null) {
            value = ResourceBundle.getBundle(messages[4], locale).getString(locKey);
            if (StringUtil.isEmpty(value)
                    && !messages[0].equals(locale.getLanguage()))
                value = ResourceBundle.getBundle(messages[6], fallbackLocale).getString(locKey);
        } else {
            value = ResourceBundle.getBundle(messages[6]).getString(locKey);
            if (StringUtil.isEmpty(value)
                    && !messages[1].equals(Locale.getDefault()
                            .getLanguage()))
                value = ResourceBundle.getBundle(messages[6], fallbackLocale).getString(locKey);
        }
        return value;
    }

    /**
     * Method loads icon from resources JAR.
     * 
     * @param path
     *            relative path of icon in JAR file
     * 
     * @return icon loaded from resources, or null if it is missing
     */
    public static ImageIcon getIcon(String path) {
        return loadIcon(messages[5] + path);
    }

    /**
     * Method loads icon from resources JAR.
     * 
     * @param path
     *            absolute path of icon in JAR file
     * 
     * @return icon loaded from resources, or null if it is missing
     */
    public static ImageIcon loadIcon(String path) {
        ImageIcon icon = null;
        URL iconUrl = ResourceLoader.class.getClassLoader().getResource(path);
        if (iconUrl != null) {
            Image img = Toolkit.getDefaultToolkit().createImage(iconUrl);
            if (img != null)
                icon = new ImageIcon(img);
        }
        return icon;
    }
}
