/*
 * Ends the stage by queueing, on the JavaFX application thread, a stop of the door opening and
 * then a handover to the present module.
 */
package gardenia.module.stage.ending;

import gardenia.module.Environment;
import gardenia.module.stage.payment.PMHelper;

import javafx.application.Platform;

public class PMLoadEndingModule extends BaseEndingModule {
    
    @Override
    public void _end(Environment environment) {
        Platform.runLater(() -> {
            PMHelper.stopOpeningDoor();
            environment.getModules().getPresentModule().takePresent(environment);
        });
    }
}
