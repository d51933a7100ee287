/*
 * Helpers for building log tags and reading a response body into a string.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SdkUtils {
    private static final String LOG_TAG_PREFIX = "Obroro-";

    /**
     * Android rejects log tags longer than this.
     */
    private static final int MAX_LOG_TAG_LENGTH = 23;

    /**
     * The tag is "Obroro-" (7 characters) plus the class name, cut to 23 characters. So 16
     * characters of the name survive: "ProfileTaskHandlerExtra" gives "Obroro-ProfileTaskHandl".
     */
    public static String makeLogTag(String className) {
        String tag = LOG_TAG_PREFIX + className;
        return tag.length() > MAX_LOG_TAG_LENGTH ? tag.substring(0, MAX_LOG_TAG_LENGTH) : tag;
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String readStream(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        try {
            while ((read = is.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            is.close();
        }
        // Decoding happens only after every byte is collected, so a multi-byte character split
        // across two 4096-byte reads still decodes whole.
        return out.toString("UTF-8");
    }
}
