/*
 * Runs an online dispense payment. A background task pings the connector, then sends the operation
 * for processing. On an Ok result the returned data is copied into the operation, a cell number is
 * read, and the door for that cell opens once the user confirms the success dialog. Other outcomes
 * show dialogs that restore input, retry, pay out, or call cancel(), which queues a cancelled
 * operation, prints a receipt and finishes. processingBegin must run first, because cancel() and
 * the dialog callbacks read the environment field it sets.
 */
package gardenia.module.stage.processing;

import gardenia.app.FxEnv;
import gardenia.core.hdw.prt.PrnUtils;
import gardenia.core.task.Task;
import gardenia.core.timer.Timer;
import gardenia.module.Environment;
import gardenia.module.Pack;
import gardenia.module.PackUtility;
import gardenia.module.stage.payment.PMHelper;
import gardenia.session.Session;

import java.util.Locale;

import javafx.util.Pair;

import plfx.shell2.dialog.Dialog;

import ru.softlogic.hdw.dev.ioc.IOControllerException;
import ru.softlogic.input.model.InputElement;
import ru.softlogic.operation.Operation;
import ru.softlogic.srv.DataItem;
import ru.softlogic.srv.api.event.Event;
import ru.softlogic.srv.api.event.EventType;
import ru.softlogic.srv.api.operation.ProcessingResult;
import ru.softlogic.srv.api.operation.ProcessingResultType;
import ru.softlogic.srv.connector.ConnectorException;

public class PMDispenseProcessingModule extends BaseObsoleteProcessingModule {

    /**
     * ProcessTask.execute reads both limits: at most this many pings, and at most this many
     * seconds since the first one; whichever is reached first stops the retries.
     */
    private final int attempts = 5;
    private final int timeout = 30;

    /**
     * Говорим серверу, что можно начинать проводить транзакцию
     *
     * @param environment среда выполнения операции
     */
    @Override
    protected void processingBegin(Environment environment, Operation operation) {
        // Stored because cancel() and the dialog callbacks run after this method has returned.
        this.environment = environment;
        log.info("Run online payment processing");
        // The task runs in the background and delivers its outcome to ProcessTask.onResult or
        // onError.
        new ProcessTask(environment, operation, Session.getLocale()).process();
    }

    /**
     * Составная часть цепочки методов по проведению онлайн-транзакции Обрабатываем, полученный в ответ, массив данных и
     * отправляем дальше по флоу
     *
     * @param result - данные
     */
    @Override
    protected void processingFinished(ProcessingResult result, Operation operation) {
        int cellNumber;
        // A null result, as passed from onError, or any non-Ok type leads straight to cancel().
        if (result != null && result.getType() == ProcessingResultType.Ok) {
            if (result.getDataItems() != null) {
                // Each item overwrites the same key in form and views. A key with no title gets
                // the key itself as its title, so the new input element always has one.
                for (DataItem di : result.getDataItems()) {
                    String key = di.getKey();
                    String value = di.getValue();
                    operation.getForm().put(key, value);
                    operation.getViews().put(key, value);
                    if (operation.getTitles().get(key) == null) {
                        operation.getTitles().put(key, key);
                    }
                    operation.getInputElements().put(key, new InputElement(key, operation.getTitles().get(key), value, value, 0));
                }
            }

            // makeFullPayout sets the cancel flag, so after a payout has started no cell is opened
            // and the flow only finishes.
            if (!Session.getPaymentEndingState().isCancel()) {
                cellNumber = PMHelper.extractCellNumber(result);
                log.info("Cell number: " + cellNumber);
                // PMHelper.extractCellNumber returns -1 when the result carries no cell; the error
                // dialog then cancels whatever button is pressed.
                if (cellNumber == -1) {
                    log.info("Cell number isn't set. Show error dialog");
                    String errorText = PMHelper.extractErrorText(result);
                    log.info("Error text: " + errorText);
                    Dialog.show(PMHelper.createErrorDDExtMsg(errorText), (actionId) -> cancel());
                    return;
                }
                dispense(cellNumber, operation);
            } else {
                _processingFinished(operation);
            }
        } else {
            cancel();
        }
    }

    private void dispense(int cellNumber, Operation operation) {
        log.info("Show success dialog");
        // The door is opened only after the success dialog is acknowledged, and every action id
        // leads to the same path.
        Dialog.show(PMHelper.createCellNumberDispenseSuccessDD(cellNumber), actionId -> {
            try {
                log.info("Send open door command");
                PMHelper.setDoorTask(FxEnv.getIOController().getDoorApi().openDoor(cellNumber));
                _processingFinished(operation);
            } catch (IOControllerException ex) {
                log.error(ex, ex);
                // On a controller failure the pending door state is cleared and the error is
                // reported to the server as a Sensor event. Closing the error dialog then cancels
                // the operation.
                PMHelper.stopOpeningDoor();
                FxEnv.getConnector().sendEvent(new Event(EventType.Sensor, "Error on open door: " + ex.getMessage()));
                Dialog.show(PMHelper.createOpenDoorErrorDD(), i -> cancel());
            }
        });
    }

    public void cancel() {
        Pack pack = environment.getPack();

        log.info("Cancel operation");
        // The pair holds the cancelled operation as its key and, when present, a change operation
        // as its value.
        Pair<Operation, Operation> opers = PackUtility.cancelOnlinePack(pack);
        Operation op = opers.getKey();
        // A zero-amount pack whose pin nominal is empty has its pin data cleared and is marked as
        // non-zero before it is saved.
        if (pack.isZeroAmount() && op.getPinCodeNominal() != null && op.getPinCodeNominal().isEmpty()) {
            op.setPinCode(null);
            op.setPinCodeNominal(null);
            pack.setZeroAmount(false);
            pack.setPaybackType(0);
        }
        log.info("Canceled operation: " + op);
        log.info("Save it to queue");
        // Saving and printing failures are only logged, so _processingFinished is still reached.
        try {
            FxEnv.getConnector().process(op);
        } catch (Exception ex) {
            log.error("Error on save payment", ex);
        }
        try {
            if (opers.getValue() != null) {
                log.info("Change operation: " + opers.getValue());
                // When a change operation exists, it is what gets finished. The printed receipt is
                // still the first job built from the cancelled operation.
                op = opers.getValue();
                FxEnv.getPrintSpooler().print(PrnUtils.createPrinterJob(opers.getKey(), pack.isPrintByOne()).get(0));
            }

        } catch (Exception ex) {
            log.error("Error on print receipt", ex);
        }

        _processingFinished(op);
    }

    /**
     * Cancels the pack, sets the ending state to cancel so a later processingFinished skips
     * dispensing, and hands control to the payout module.
     */
    private void makeFullPayout(Environment environment) {
        PackUtility.cancelPack(environment.getPack());
        Session.getPaymentEndingState().setCancel(true);
        environment.getModules().getBeforePayoutModule().startPayout(environment);
    }

    /**
     * Pings the server with retries and then processes the operation off the UI flow. Its
     * callbacks route the outcome to dispensing, to retry or restore dialogs, or to cancellation.
     */
    class ProcessTask extends Task {

        private final Environment environment;
        private final Operation operation;
        private final Locale locale;

        public ProcessTask(Environment environment, Operation operation, Locale locale) {
            this.environment = environment;
            this.operation = operation;
            this.locale = locale;
        }

        @Override
        protected String getWaitId() {
            return "input.verify.data";
        }

        @Override
        protected Object execute() throws Exception {
            long time = Timer.currentSec();
            // Example: if every ping fails at once, attempts 1 to 4 each sleep one second and the
            // fifth returns the exception. A success breaks out before the sleep. A ping failure
            // is returned, not thrown, so onResult shows the retry dialog for it.
            for (int i = 0; i < attempts; i++) {
                try {
                    log.info("Pre-process request. Attempt " + (i + 1));
                    FxEnv.getConnector().ping();
                    log.info("Ping successed");
                    break;
                } catch (ConnectorException ex) {
                    if (i == attempts - 1 || Timer.currentSec() - time > timeout) {
                        return ex;
                    }
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    // The interrupt flag is restored and the loop carries on with the next
                    // attempt.
                    Thread.currentThread().interrupt();
                }
            }
            log.info("Process request");
            // Unlike ping failures, exceptions from this call are not caught here.
            return FxEnv.getConnector().process(operation);
        }

        @Override
        protected void onResult(Object object) {
            log.info("Processing result: " + object);
            if (object instanceof ProcessingResult) {
                ProcessingResult pr = (ProcessingResult) object;
                if (pr.getType() == ProcessingResultType.Ok) {
                    processingFinished(pr, operation);
                } else {
                    log.info("Ask about action");
                    Dialog.show("module/processing/error_online", actionId -> {
                        log.info("User make choise: " + actionId);
                        // Action 0 restores the input module so the data can be corrected. Any
                        // other action pays the money back.
                        if (actionId == 0) {
                            log.info("Go to input module");
                            environment.getModules().getInputModule().restore();
                        } else {
                            log.info("Make full payout");
                            makeFullPayout(environment);
                        }
                    });
                }
            } else {
                log.info("Ask about retry");
                Dialog.show("module/processing/error_ping_online", actionId -> {
                    log.info("User make choise: " + actionId);
                    if (actionId == 0) {
                        log.info("Retry run online payment processing");
                        // A retry starts a fresh task with the current session locale and the same
                        // operation.
                        new ProcessTask(environment, operation, Session.getLocale()).process();
                    } else {
                        log.info("Make full payout");
                        makeFullPayout(environment);
                    }
                });
            }
        }

        @Override
        protected void onError(Exception ex) {
            log.info("Error on online processing", ex);
            // Passing null makes processingFinished take its cancel branch.
            processingFinished(null, operation);
        }
    }
}
