/*
 * Reads one properties file into a static Properties object and answers lookups by key. A JVM
 * system property with the same key wins over the file, and the file wins over the caller's
 * default.
 */
package gardenia.app;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The terminal's settings, read from res/settings.properties.
 */
public class SystemProp {

    private static final Properties props = new Properties();

    public static void load(String path) throws IOException {
        // Reads the file as UTF-8; calling load again adds to the same table, and later files
        // replace matching keys.
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            props.load(in);
        }
    }

    public static String get(String key, String def) {
        return System.getProperty(key, props.getProperty(key, def));
    }

    /** The provider that keeps payment templates, -1 when none is set. */
    public static int getPayTplProviderId() {
        // A value that is not an integer after trimming throws NumberFormatException.
        return Integer.parseInt(get("paytpl.provider.id", "-1").trim());
    }
}
