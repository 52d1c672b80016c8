/*
 * Static helpers for a payment flow that assigns a cell. It builds the check-number online request
 * from the first payment of a pack, reads the cell number, extra data, error text and purchase sum
 * back from a Response or a ProcessingResult, and finds the cell's sensor on the IO controller.
 * preparePayment stamps the terminal serial, the software version and copies of id1/id2 onto a
 * payment before it is processed. The other methods build dialog descriptors whose texts are
 * resolved through ScreenProcessor with the "skin" set. One DoorTask is shared here, so a door
 * opening started by one caller can be cancelled by another.
 */
package gardenia.module.stage.payment;

import gardenia.app.FxEnv;
import gardenia.app.id.LoggerId;
import gardenia.module.Pack;
import gardenia.module.PackUtility;
import gardenia.module.Payment;
import gardenia.session.Session;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;

import plfx.msg.SimpleMessageTemplate;
import plfx.msg.screen.ScreenProcessor;
import plfx.screen.popup.dialog.DialogButton;
import plfx.screen.popup.dialog.DialogDescriptor;

import ru.softlogic.cash.Sum;
import ru.softlogic.hdw.dev.ioc.DoorTask;
import ru.softlogic.hdw.dev.ioc.IOController;
import ru.softlogic.hdw.dev.ioc.IOControllerException;
import ru.softlogic.hdw.dev.sensors.Sensor;
import ru.softlogic.hdw.handling.DeviceInfo;
import ru.softlogic.input.model.Data;
import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.advanced.actions.request.RequestData;
import ru.softlogic.input.model.advanced.actions.request.Response;
import ru.softlogic.reference.point.Dealer;
import ru.softlogic.srv.DataItem;
import ru.softlogic.srv.api.operation.ProcessingResult;
import ru.softlogic.srv.api.operation.ProcessingResultType;

public class PMHelper {

    private static final Logger log = LoggerId.PAY;

    private static final String FUNC_CHECK_NUMBER = "check-number";

    /**
     * Read once, when the class is first loaded, so the session data must already hold the version
     * at that moment; a later change in the session is not seen here.
     */
    private static final String TERMINAL_VERSION = (String) Session.getData().get("terminal_version");
    private static final String SERIAL_NUMBER = "serial_number";
    private static final String SERIAL_NUMBER_PRINT = "serial_number_print";
    private static final String SERIAL_NUMBER_TITLE = "Серийный номер";
    private static final String SOFTWARE_VERSION = "software_version";
    private static final String SOFTWARE_VERSION_TITLE = "Версия ПО";
    private static final String ID1_COPY = "id1_copy";
    private static final String ID2_COPY = "id2_copy";
    /**
     * Key of the element that carries the server's error message inside a Response's data.
     */
    private static final String ERROR_TEXT = "#errorText";

    /**
     * Key of the reply element whose integer value is the assigned cell; that same number is then
     * matched against sensor ids in getSensor.
     */
    public static final String CELL_NUMBER = "cell_position";
    public static final String SUM_PURCHASE = "summ";

    /**
     * Volatile so getDoorTask can read it without the lock, while writes and cancellation go
     * through the synchronized methods below.
     */
    private static volatile DoorTask doorTask;

    /**
     * Delegates entirely, so the sum request carries exactly the same function and parameters as
     * the cell-number request.
     */
    public static RequestData createSumPurchaseRequest(Pack pack) {
        return createCellNumberRequest(pack);
    }

    /**
     * Returns null for a null pack. Only the first payment's data is read, so the pack must hold
     * at least one payment. id1 is always put, even when its value is null, but id2 only when
     * present. The serial is sent Base64-encoded and is null when no device info exists.
     */
    public static RequestData createCellNumberRequest(Pack pack) {
        RequestData rd = null;
        if (pack != null) {
            Map<String, Object> data = pack.getPayments().get(0).getData();
            Map<String, String> form = new HashMap<>();
            form.put(SERIAL_NUMBER, getSerialBase64());
            form.put(SOFTWARE_VERSION, TERMINAL_VERSION);
            form.put("id1", getValue(data, "id1"));
            String tmp = getValue(data, "id2");
            if (tmp != null) {
                form.put("id2", tmp);
            }
            rd = new RequestData();
            rd.setFunction(FUNC_CHECK_NUMBER);
            rd.setIdService(pack.getService().getId());
            Dealer provider = pack.getService().getProvider();
            // The provider is optional; without one the request carries only the service id.
            if (provider != null) {
                rd.setIdProvider(provider.getId());
            }
            rd.setParams(form);
        }
        return rd;
    }

    /**
     * Returns the first cell_position value that parses as an int, or -1 when the object is
     * neither type, a Response reports a server or service error, no key matches, or every match
     * fails to parse. Each failure is logged and the scan continues; for example "12" yields 12,
     * while "A5" is skipped.
     */
    public static int extractCellNumber(Object obj) {
        if (obj instanceof Response) {
            Response<Data> r = (Response<Data>) obj;
            if (r.getServerError() == 0 && r.getServiceError() == 0 && r.getData() != null && r.getData().getElements() != null) {
                for (InputElement ie : r.getData().getElements()) {
                    if (CELL_NUMBER.equals(ie.getKey())) {
                        try {
                            return Integer.parseInt(ie.getValue());
                        } catch (NumberFormatException ex) {
                            log.error(ex);
                        }
                    }
                }
            }
        } else if (obj instanceof ProcessingResult) {
            ProcessingResult pr = (ProcessingResult) obj;
            DataItem[] dis = pr.getDataItems();
            if (dis != null) {
                for (DataItem di : dis) {
                    if (CELL_NUMBER.equals(di.getKey())) {
                        try {
                            return Integer.parseInt(di.getValue());
                        } catch (NumberFormatException ex) {
                            log.error(ex);
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Returns a key-to-element map that is empty on error codes, a non-Ok result or an unknown
     * type. A later duplicate key overwrites an earlier one. The module merges this map into the
     * payment data.
     */
    public static Map<String, Object> extractData(Object obj) {
        Map<String, Object> r = new HashMap<>();
        if (obj instanceof Response) {
            Response<Data> resp = (Response<Data>) obj;
            if (resp.getServerError() == 0 && resp.getServiceError() == 0 && resp.getData() != null && resp.getData().getElements() != null) {
                for (InputElement ie : resp.getData().getElements()) {
                    r.put(ie.getKey(), ie);
                }
            }
        } else if (obj instanceof ProcessingResult) {
            ProcessingResult pr = (ProcessingResult) obj;
            if (pr.getType() == ProcessingResultType.Ok && pr.getDataItems() != null) {
                for (DataItem di : pr.getDataItems()) {
                    // DataItems are wrapped as InputElements, so both result types give the caller
                    // the same map shape.
                    r.put(di.getKey(), new InputElement(di.getKey(), di.getKey(), di.getValue(), di.getValue(), 0));
                }
            }
        }
        return r;
    }

    /**
     * Returns "" when nothing is found. For a Response the error codes are not checked and the
     * last #errorText element wins; for a ProcessingResult its own error text is returned as is.
     */
    public static String extractErrorText(Object obj) {
        String errorText = "";
        if (obj instanceof Response) {
            Response<Data> resp = (Response) obj;
            if (resp.getData() != null && resp.getData().getElements() != null) {
                for (InputElement ie : resp.getData().getElements()) {
                    if (ERROR_TEXT.equals(ie.getKey())) {
                        errorText = ie.getValue();
                    }
                }
            }
        } else if (obj instanceof ProcessingResult) {
            ProcessingResult pr = (ProcessingResult) obj;
            errorText = pr.getErrorText();
        }
        return errorText;
    }

    /**
     * Returns null when no summ element has an accepted value; source itself must not be null.
     */
    public static Sum extractSumPurchase(Response<Data> source) {
        if (source.getData() != null && source.getData().getElements() != null) {
            for (InputElement ie : source.getData().getElements()) {
                if (SUM_PURCHASE.equals(ie.getKey())) {
                    // matches() requires the whole string to fit: digits, then optionally a dot
                    // and at most two decimals. So "10", "10." and "10.5" pass, and "-1" or "1,5"
                    // are skipped. Example: "0.29" gives 0.29*100 = 28.999…, which Math.round
                    // turns into 29 minor units.
                    if (ie.getValue().matches("^\\d+(\\.\\d{0,2})?")) {
                        try {
                            // rounded to whole minor units
                            return new Sum((int) Math.round(Double.parseDouble(ie.getValue()) * 100),
                                    Session.getInCurrency());
                        } catch (NumberFormatException ex) {
                            log.error(ex);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the first sensor whose id equals the cell number, or null when none matches; expects
     * FxEnv to have an IO controller.
     */
    public static Sensor getSensor(int cellNumber) {
        IOController ioc = FxEnv.getIOController();
        return ioc.getSensors().stream().filter((s) -> s.getId() == cellNumber).findFirst().orElse(null);
    }

    /**
     * Overwrites any existing entries under the same keys. The serial is stored twice:
     * Base64-encoded for the server only and plain for the receipt only.
     */
    public static void preparePayment(Payment p) {
        if (p != null && p.getData() != null) {
            p.getData().put(SERIAL_NUMBER,
                    new InputElement(SERIAL_NUMBER, SERIAL_NUMBER_TITLE, getSerialBase64(), PackUtility.FLAG_SERVER_ONLY));
            p.getData().put(SERIAL_NUMBER_PRINT,
                    new InputElement(SERIAL_NUMBER_PRINT, SERIAL_NUMBER_TITLE, getSerial(), PackUtility.FLAG_PRINT_ONLY));
            p.getData().put(SOFTWARE_VERSION,
                    new InputElement(SOFTWARE_VERSION, SOFTWARE_VERSION_TITLE, TERMINAL_VERSION, PackUtility.FLAG_SERVER_ONLY));
            // The copies are made only when id1/id2 exist as InputElements in the payment data.
            copyAttr("id1", ID1_COPY, p);
            copyAttr("id2", ID2_COPY, p);
        }
    }

    /**
     * Null when there is no IO controller or it has no last device info yet.
     */
    private static String getSerial() {
        String res = null;
        IOController ioc = FxEnv.getIOController();
        if (ioc != null) {
            DeviceInfo di = ioc.getLastInfo();
            if (di != null) {
                res = di.getSerial();
            }
        }
        return res;
    }

    private static String getSerialBase64() {
        String serial = getSerial();
        if (serial == null) {
            return null;
        }
        // The serial's bytes come from the platform default charset before encoding.
        return new String(Base64.encodeBase64(serial.getBytes()));
    }

    /**
     * Does nothing when the source entry is missing or is not an InputElement. The new element
     * gets the copy key and the server-only flag added, and the source entry stays under its own key.
     */
    private static void copyAttr(String srcId, String copyId, Payment p) {
        if (p != null && p.getData() != null) {
            Object obj = p.getData().get(srcId);
            if (obj instanceof InputElement) {
                InputElement ie = (InputElement) obj;
                InputElement ieCopy = new InputElement(ie);
                ieCopy.setKey(copyId);
                ieCopy.addFlag(PackUtility.FLAG_SERVER_ONLY);
                p.getData().put(copyId, ieCopy);
            }
        }
    }

    /**
     * Null for a null map, a null or blank key, or an entry that is not an InputElement.
     */
    private static String getValue(Map<String, Object> data, String key) {
        if (data != null && key != null && !key.trim().isEmpty()) {
            Object obj = data.get(key);
            if (obj instanceof InputElement) {
                InputElement ie = (InputElement) obj;
                return ie.getValue();
            }
        }
        return null;
    }

    public static DialogDescriptor createSumPurchaseErrorDD() {
        return createErrorDD("pochtomat_sum_purchase_error");
    }

    public static DialogDescriptor createCellNumberLoadErrorDD() {
        return createErrorDD("pochtomat_cell_number_error");
    }

    /**
     * Two buttons: back with id 0 and exit with id 1. Callers receive that id as the action id,
     * and each label and the message are resolved as skin templates before use.
     */
    private static DialogDescriptor createErrorDD(String message) {
        DialogButton[] db = new DialogButton[2];
        SimpleMessageTemplate smt = new SimpleMessageTemplate("button_back");
        ScreenProcessor.process("skin", smt);
        db[0] = new DialogButton(smt.getValue(), "", "", 0);
        smt = new SimpleMessageTemplate("button_exit");
        ScreenProcessor.process("skin", smt);
        db[1] = new DialogButton(smt.getValue(), "", "", 1);

        smt = new SimpleMessageTemplate(message);
        ScreenProcessor.process("skin", smt);
        return new DialogDescriptor("", "skin", smt.getValue(), "default_2x", "error",
                15, db, 1, "skin");
    }

    /**
     * Same dialog as createErrorDD, but the message is shown as given, without template lookup, so
     * server error text appears verbatim; an empty text gives an empty message.
     */
    public static DialogDescriptor createErrorDDExtMsg(String message) {
        DialogButton[] db = new DialogButton[2];
        SimpleMessageTemplate smt = new SimpleMessageTemplate("button_back");
        ScreenProcessor.process("skin", smt);
        db[0] = new DialogButton(smt.getValue(), "", "", 0);
        smt = new SimpleMessageTemplate("button_exit");
        ScreenProcessor.process("skin", smt);
        db[1] = new DialogButton(smt.getValue(), "", "", 1);

        return new DialogDescriptor("", "skin", message, "default_2x", "error",
                15, db, 1, "skin");
    }

    /**
     * A single exit button with id 0, so every choice reports action 0.
     */
    public static DialogDescriptor createCellNumberDispenseErrorDD() {
        DialogButton[] db = new DialogButton[1];
        SimpleMessageTemplate smt = new SimpleMessageTemplate("button_exit");
        ScreenProcessor.process("skin", smt);
        db[0] = new DialogButton(smt.getValue(), "", "", 0);

        smt = new SimpleMessageTemplate("pochtomat_cell_number_error");
        ScreenProcessor.process("skin", smt);
        return new DialogDescriptor("", "skin", smt.getValue(), "default_1x", "error",
                15, db, 0, "skin");
    }

    /**
     * A single exit button; callers treat any action the same way.
     */
    public static DialogDescriptor createOpenDoorErrorDD() {
        DialogButton[] db = new DialogButton[1];
        SimpleMessageTemplate smt = new SimpleMessageTemplate("button_exit");
        ScreenProcessor.process("skin", smt);
        db[0] = new DialogButton(smt.getValue(), "", "", 0);

        smt = new SimpleMessageTemplate("pochtomat_open_door_error");
        ScreenProcessor.process("skin", smt);
        return new DialogDescriptor("", "skin", smt.getValue(), "default_1x", "error",
                15, db, 1, "skin");
    }

    public static DialogDescriptor createCellNumberLoadSuccessDD(int cellNumber) {
        return createCellNumberSuccessDD(cellNumber, "pochtomat_cell_number_load");
    }

    public static DialogDescriptor createCellNumberDispenseSuccessDD(int cellNumber) {
        return createCellNumberSuccessDD(cellNumber, "pochtomat_cell_number_dispense");
    }

    /**
     * The resolved template is a MessageFormat pattern with the cell number as {0}; "Cell {0}"
     * with 7 gives "Cell 7". Because an int is formatted as a number, 1234 shows as "1,234" in an
     * English locale.
     */
    private static DialogDescriptor createCellNumberSuccessDD(int cellNumber, String messageId) {
        DialogButton[] db = new DialogButton[1];
        SimpleMessageTemplate smt = new SimpleMessageTemplate("button_next");
        ScreenProcessor.process("skin", smt);
        db[0] = new DialogButton(smt.getValue(), "", "", 0);

        smt = new SimpleMessageTemplate(messageId);
        ScreenProcessor.process("skin", smt);
        return new DialogDescriptor("", "skin",
                MessageFormat.format(smt.getValue(), cellNumber), "default_1x", "success",
                15, db, 1, "skin");
    }

    public static DoorTask getDoorTask() {
        return doorTask;
    }

    /**
     * Synchronized so replacing the task does not interleave with stopOpeningDoor.
     */
    public static synchronized void setDoorTask(DoorTask doorTask) {
        PMHelper.doorTask = doorTask;
    }

    /**
     * Does nothing without a task. A cancel that throws is logged as a warning and leaves the
     * reference set, so a later call tries again.
     */
    public static synchronized void stopOpeningDoor(){
        if(doorTask != null){
            try {
                doorTask.cancel();
                doorTask = null;
            } catch (IOControllerException ex) {
                log.warn(ex);
            }
        }
    }
}
