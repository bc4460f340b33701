package pl.com.galmelix.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers.
 */
public class FileUtil {

    /**
     * Hides default constructor.
     */
    private FileUtil() {
        // this class cannot be instantiated
    }

    /**
     * Reads the whole stream.
     * 
     * @param in
     *            stream to read
     * 
     * @return all the bytes of the stream
     */
    public static byte[] loadFile(InputStream in) throws IOException {
        // Reads to the end of the stream and leaves it open for the caller to close. An empty
        // stream gives an empty array.
        return in.readAllBytes();
    }
}
