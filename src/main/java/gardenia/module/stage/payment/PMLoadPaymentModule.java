/*
 * Runs a payment whose money step is replaced by loading an item into an assigned cell. On start
 * it asks the server for a cell, shows its number, attaches a listener to that cell's sensor,
 * opens the door and shows the sum screen. A sensor reading of door closed, or next on the sum
 * screen, finishes the pack with a zero amount. Other screen actions, a timeout or a failed door
 * opening cancel it. Cash devices are never enabled, and both outcomes end in startPayout.
 */
package gardenia.module.stage.payment;

import gardenia.app.FxEnv;
import gardenia.core.BaseScreenListener;
import gardenia.core.task.Task;
import gardenia.module.Environment;
import gardenia.module.ExitIntent;
import gardenia.module.Intent;
import gardenia.module.Pack;
import gardenia.module.PackUtility;
import gardenia.module.Payment;
import gardenia.session.Session;
import gardenia.utils.FinUtils;

import java.util.Map;

import plfx.screen.pay.CommonSumScreen;
import plfx.shell2.dialog.Dialog;

import ru.softlogic.cash.Sum;
import ru.softlogic.hdw.dev.ioc.IOControllerException;
import ru.softlogic.hdw.dev.sensors.Sensor;
import ru.softlogic.hdw.dev.sensors.SensorEvent;
import ru.softlogic.hdw.dev.sensors.SensorsListener;
import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.advanced.actions.ContextHelper;
import ru.softlogic.input.model.screen.ActionType;
import ru.softlogic.service.comission.SumResult;
import ru.softlogic.srv.api.event.Event;
import ru.softlogic.srv.api.event.EventType;

public class PMLoadPaymentModule extends BasePaymentModule {

    private Environment environment;
    private CommonSumScreen sumScreen;

    private CashScreenListener csl;
    private Sensor sensor;
    /**
     * One listener instance per module, so removeListener removes the same object that was added.
     */
    private SensorsListener sl = new LocalSensorListener();

    /**
     * Resets the sensor and the shared door task from any earlier run before the cell request
     * starts; the Task callbacks then drive the rest of the flow.
     */
    public void _startPayment(Environment environment, CommonSumScreen sumScreen, Pack restore) {
        this.environment = environment;
        Pack pack = environment.getPack();
        PackUtility.printPack("Payment pack", pack);
        Session.setPayments(pack.getPayments());
        csl = new CashScreenListener();
        sensor = null;
        PMHelper.setDoorTask(null);

        sumScreen.setListener(csl);
        this.sumScreen = sumScreen;

        new CellNumberRequest().process();
    }

    /**
     * Отмена всей загрузки платежей
     */
    @Override
    public void cancel(Intent intent) {
        log.info("Cancel was requested on payment module, intent =" + intent.getType());
        // Intent type 0 counts as a timeout: the pack is cancelled through process(1), and the
        // door status is recorded as open if a sensor was assigned. Type 3 runs the intent's own
        // processing, and any other type exits.
        boolean timeout = intent.getType() == 0;
        removeListener();
        if (timeout) {
            log.info("Payment cancel by timeout");
            Session.getPaymentEndingState().setChType(-1);
            addDoorStatus("Дверца открыта");
            process(1, timeout);
        } else if (intent.getType() == 3) {
            intent.process();
        } else {
            exit();
        }
    }

    /**
     * Don't start cash payment
     */
    @Override
    public void initPaymentSchema() {
        log.info("Don't enable cash devices");
    }

    /**
     * actionId 0 finishes with a zero-amount pack carrying the device data from preparePayment.
     * Any other id stops a pending door task and cancels the pack. In both cases the sum result is
     * all void sums, and the pack must hold at least one payment.
     */
    protected void process(int actionId, boolean timeout) {
        log.info("Begin process payment, actionId=" + actionId
                + ", timeout=" + timeout + ", keeper=" + null);
        Pack pack = environment.getPack();
        Sum s0 = FinUtils.createVoidSum();
        SumResult sumResult = new SumResult(s0, s0, s0, s0, s0, s0, null);
        pack.setSumResult(sumResult);

        log.info("Process single operation pack");
        Payment p = pack.getPayments().get(0);
        if (actionId == 0) {
            log.info("Set zero amount flag");
            pack.setZeroAmount(true);
            p.setSumOut(sumResult.getOut());
            PMHelper.preparePayment(p);
            Session.getPaymentEndingState().setCancel(false);
        } else {
            PMHelper.stopOpeningDoor();
            PackUtility.cancelPack(pack);
            p.setSumOut(FinUtils.createVoidSum());
            Session.getPaymentEndingState().setCancel(true);
        }
        //Start paying out
        startPayout(environment);
    }

    /**
     * Does nothing before a sensor has been assigned.
     */
    private void removeListener() {
        if (sensor != null) {
            sensor.removeListener(sl);
        }
    }

    /**
     * Written only once a sensor exists, after a cell was assigned, and it replaces any earlier
     * status.
     */
    private void addDoorStatus(String status) {
        if (sensor != null) {
            Pack pack = environment.getPack();
            Payment p = pack.getPayments().get(0);
            Map<String, Object> data = p.getData();
            data.put("door_status",
                    new InputElement("door_status",
                            "Статус дверцы",
                            status)
            );
        }
    }

    /**
     * Next finishes the load with a zero amount; any other action cancels it. The sensor listener
     * is removed first, so a later door event cannot start processing again.
     */
    class CashScreenListener extends BaseScreenListener {

        @Override
        public void onAction(String action, Map<String, Object> data, Runnable cancelListener) {
            log.info("Action on sum screen: " + action);
            removeListener();
            if (ActionType.isNext(action)) {
                process(0, false);
            } else {
                process(1, false);
            }
        }
    }

    class CellNumberRequest extends Task {

        @Override
        protected String getWaitId() {
            return "network.request";
        }

        @Override
        protected Object execute() throws Exception {
            log.info("Start process online request");
            // Runs in the Task's execute; the reply or exception then reaches onResult or onError.
            return FxEnv.getConnector().request(PMHelper.createCellNumberRequest(environment.getPack()));
        }

        @Override
        protected void onResult(Object result) {
            log.info("Result: " + result);
            Payment p = environment.getPack().getPayments().get(0);
            // Server data is merged before the cell check, so it reaches the payment even when no
            // cell is assigned.
            p.setData(ContextHelper.mergeData(p.getData(), PMHelper.extractData(result)));
            int cellNumber = PMHelper.extractCellNumber(result);
            log.info("Cell number: " + cellNumber);
            // -1 covers both server errors and replies without a usable cell. Back (id 0) returns
            // to the save-template module, and any other choice exits.
            if (cellNumber == -1) {
                log.info("Cell number isn't set. Show error dialog");
                String errorText = PMHelper.extractErrorText(result);
                log.info("Error text: " + errorText);
                Dialog.show(PMHelper.createErrorDDExtMsg(errorText),
                        (actionId) -> {
                            log.info("action: " + actionId);
                            if (actionId == 0) {
                                cancel(new BackIntent(environment.getModules().getSavePaymentTemplateModule()));
                            } else {
                                cancel(new ExitIntent(null, 2, 1));
                            }
                        });
            } else {
                // The sensor is looked up by an id equal to the cell number.
                sensor = PMHelper.getSensor(cellNumber);
                if (sensor == null) {
                    log.info("Error on get sensor");
                    FxEnv.getConnector().sendEvent(new Event(EventType.Sensor, "Error on getting sensor"));
                    Dialog.show("module/input/error_exit");
                } else {
                    log.info("Show success dialog");
                    Dialog.show(PMHelper.createCellNumberLoadSuccessDD(cellNumber),
                            (actionId) -> {
                                try {
                                    log.info("Add sensor listener to cell " + cellNumber);
                                    // The listener is attached before the door opens, so a close
                                    // event that follows right after the opening is still
                                    // received.
                                    sensor.addListener(sl);
                                    log.info("Send open door command");
                                    // Stored in PMHelper so the cancel and timeout paths can stop
                                    // an opening that is still running.
                                    PMHelper.setDoorTask(FxEnv.getIOController().getDoorApi().openDoor(cellNumber));
                                    FxEnv.showScreen(sumScreen);
                                } catch (IOControllerException ex) {
                                    log.error(ex, ex);
                                    // The listener and any door task are undone before exit is
                                    // offered, so no sensor event can finish the pack afterwards.
                                    removeListener();
                                    PMHelper.stopOpeningDoor();
                                    FxEnv.getConnector().sendEvent(new Event(EventType.Sensor,
                                            "Error on open door: " + ex.getMessage()));
                                    Dialog.show(PMHelper.createOpenDoorErrorDD(),
                                            (i) -> {
                                                cancel(new ExitIntent(null, 2, 1));
                                            });
                                }
                            });
                }
            }
        }

        @Override
        protected void onError(Exception ex) {
            log.error(ex, ex);
            log.info("Show error dialog");
            Dialog.show(PMHelper.createCellNumberLoadErrorDD(),
                    (actionId) -> {
                        log.info("action: " + actionId);
                        if (actionId == 0) {
                            cancel(new BackIntent(environment.getModules().getSavePaymentTemplateModule()));
                        } else {
                            cancel(new ExitIntent(null, 2, 1));
                        }
                    });
        }

        @Override
        public String toString() {
            return "CellNumberRequest{}";
        }
    }

    class LocalSensorListener implements SensorsListener {

        @Override
        public void onChange(SensorEvent se) {
            // value 0: door closed
            if (se.getValue() == 0) {
                removeListener();
                addDoorStatus("Дверца закрыта");
                process(0, false);
            }
        }
    }
}
