/* Stand-in for the maker's GUI library: fills message templates from the skin's messages.properties. */
package plfx.msg.screen;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import org.apache.log4j.Logger;

import plfx.msg.SimpleMessageTemplate;
import plfx.util.Locator;

public class ScreenProcessor {

    private static final Logger log = Logger.getLogger(ScreenProcessor.class);
    private static Properties messages;

    /** Sets the template's value to its text; an unknown id gets the id itself. */
    public static SimpleMessageTemplate process(String source, SimpleMessageTemplate template) {
        String text = getMessage(template.getId());
        template.setValue(text != null ? text : template.getId());
        return template;
    }

    /** The skin's text for a message id, or null. The file is UTF-8 and read once. */
    public static synchronized String getMessage(String id) {
        if (messages == null) {
            messages = new Properties();
            String path = Locator.getPath("/gui/skin/{name}/messages.properties");
            try (Reader r = Files.newBufferedReader(Paths.get(path))) {
                messages.load(r);
            } catch (IOException ex) {
                log.error("Cannot read messages " + path, ex);
            }
        }
        return messages.getProperty(id);
    }
}
