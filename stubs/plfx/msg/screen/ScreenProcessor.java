/* Stand-in for the maker's GUI library: fills message templates from the skin's messages file. */
package plfx.msg.screen;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import org.apache.log4j.Logger;

import plfx.msg.SimpleMessageTemplate;
import plfx.util.Locator;

/**
 * Looks message ids up in res/gui/skin/default/messages.properties (UTF-8, read once).
 */
public class ScreenProcessor {

    private static final Logger log = Logger.getLogger(ScreenProcessor.class);
    private static Properties messages;

    /**
     * Sets the template's value to its message text; an unknown id gets the id itself.
     *
     * @param source where the text comes from; only "skin" exists
     */
    public static SimpleMessageTemplate process(String source, SimpleMessageTemplate template) {
        String text = getMessage(template.getId());
        if (text == null) {
            log.warn("No " + source + " message " + template.getId());
            text = template.getId();
        }
        template.setValue(text);
        return template;
    }

    /** The skin's text for a message id, or null. */
    public static synchronized String getMessage(String id) {
        if (messages == null) {
            messages = new Properties();
            String path = Locator.getPath("/gui/skin/{name}/messages.properties");
            try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get(path)), StandardCharsets.UTF_8)) {
                messages.load(r);
            } catch (IOException ex) {
                log.error("Cannot read messages " + path, ex);
            }
        }
        return messages.getProperty(id);
    }
}
