package pl.com.galmelix.util;

/**
 * String helpers.
 */
public class StringUtil {

    /**
     * Hides default constructor.
     */
    private StringUtil() {
        // this class cannot be instantiated
    }

    /**
     * Tells whether the string has no characters.
     * 
     * @param value
     *            string to check
     * 
     * @return true for null or an empty string
     */
    public static boolean isEmpty(String value) {
        // Null is checked first, so it gives true rather than an exception. A string of blanks
        // counts as not empty.
        return value == null || value.isEmpty();
    }
}
