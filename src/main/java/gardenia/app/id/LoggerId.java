package gardenia.app.id;

import org.apache.log4j.Logger;

/**
 * The program's named logs.
 */
public interface LoggerId {

    Logger PAY = Logger.getLogger("PAY");
}
