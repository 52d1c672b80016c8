package gardenia.session;

import gardenia.app.FxEnv;
import gardenia.core.hdw.bvr.oper.NewKeeper2;
import gardenia.module.BaseModule;
import gardenia.module.PaymentEndingState;
import gardenia.module.PaymentTemplateState;
import gardenia.module.Payment;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ru.softlogic.input.model.screen.description.ScreenDescription;
import ru.softlogic.reference.References;
import ru.softlogic.reference.menu.MenuItem;
import ru.softlogic.reference.point.Point;
import ru.softlogic.reference.service.Service;
import ru.softlogic.service.comission.Commission;

/**
 * The kiosk's current session: the service chosen at the menu and what its modules share. The data
 * map holds the terminal's own values (set at the start) and the session's items.
 */
public class Session {

    private static final Map<String, Object> globals = new HashMap<>();
    private static final Map<String, Object> data = new HashMap<>();
    private static final String currency = "RUB";
    private static final PayEnv payEnv = new PayEnv(new NewKeeper2(currency));

    private static MenuItem activeItem;
    private static PaymentTemplateState paymentTemplateState = new PaymentTemplateState();
    private static PaymentEndingState paymentEndingState = new PaymentEndingState();
    private static MenuItem redirectItem;
    private static ScreenDescription screenDescription;
    private static List<Payment> payments;
    private static BaseModule activeModule;

    /** A value of the terminal that every session sees, such as terminal_version. */
    public static void setGlobal(String key, Object value) {
        globals.put(key, value);
        data.put(key, value);
    }

    /** Starts a session for the menu item: fresh states and items. */
    public static void start(MenuItem mi) {
        activeItem = mi;
        paymentTemplateState = new PaymentTemplateState();
        paymentEndingState = new PaymentEndingState();
        redirectItem = null;
        screenDescription = null;
        payments = null;
        activeModule = null;
        data.clear();
        data.putAll(globals);
    }

    /** Ends the session; returns the item to open next, if one was set. */
    public static MenuItem finish() {
        MenuItem next = redirectItem;
        activeItem = null;
        activeModule = null;
        redirectItem = null;
        payEnv.getKeeper().clear();
        payEnv.setPack(null);
        return next;
    }

    public static Service getService() {
        return activeItem == null ? null : activeItem.getService();
    }

    public static MenuItem getActiveItem() {
        return activeItem;
    }

    public static Commission getCommission() {
        return activeItem == null ? null : activeItem.getCommission();
    }

    public static Locale getLocale() {
        return Locale.getDefault();
    }

    public static PaymentTemplateState getPaymentTemplateState() {
        return paymentTemplateState;
    }

    public static PaymentEndingState getPaymentEndingState() {
        return paymentEndingState;
    }

    public static void setItem(String key, Object value) {
        data.put(key, value);
    }

    public static Map<String, Object> getData() {
        return data;
    }

    public static Point getPoint() {
        return References.getPoint();
    }

    public static String getInCurrency() {
        return currency;
    }

    public static PayEnv getPayEnv() {
        return payEnv;
    }

    /** Tells the sum screen that the session's items changed. */
    public static void notifyUpdate() {
        if (FxEnv.getSumScreen() != null) {
            FxEnv.getSumScreen().setItems(data);
        }
    }

    public static void setPayments(List<Payment> list) {
        payments = list;
    }

    /** Keeps cash input shut for the given seconds. */
    public static void setFraudLock(int seconds) {
        FxEnv.getCashManager().setFraudLock(seconds);
    }

    /** The service that the active service's change may be donated to. */
    public static Service getServiceDonate() {
        Service s = getService();
        return s == null || s.getDonateServiceId() == null ? null : References.getService(s.getDonateServiceId());
    }

    public static void setRedirectItem(MenuItem item) {
        redirectItem = item;
    }

    public static void setScreenDescription(ScreenDescription sd) {
        screenDescription = sd;
    }

    public static BaseModule getActiveModule() {
        return activeModule;
    }

    public static void setActiveModule(BaseModule module) {
        activeModule = module;
    }
}
