/*
 * Drives the kiosk through what follows a cash payment: processing while the server is offline,
 * change routed to a donation service, receipt rules, banner redirects and the close-door screen.
 * Each test works through the fixture's button ids and device commands. It checks the screens
 * shown, the session state, or the receipt files written since a time taken at its start.
 */
package gardenia;

import gardenia.app.FxEnv;
import gardenia.module.ExitIntent;
import gardenia.module.stage.payment.PMHelper;
import gardenia.session.Session;

import java.util.Map;

import org.junit.jupiter.api.Test;

import ru.softlogic.operation.Operation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AfterPaymentTest extends KioskFixture {

    /**
     * Picks a service, types the code into id1 and waits until the comm button is enabled.
     */
    private void enter(String service, String code) {
        click(service);
        type("id1", code);
        click("next");
        find("comm");
    }

    /**
     * The note goes in through the device console before next is pressed.
     */
    private void pay(String service, String code, int note) {
        enter(service, code);
        dev("note " + note);
        click("next");
    }

    /**
     * Three rounds: an offline payment whose receipt must say CANCELLED, a payment for a code
     * already sent straight through the connector, and a door failure with the server gone.
     */
    @Test
    void processingRetriesOfflineAndSendsARefusedOperationBack() throws Exception {
        long t = System.currentTimeMillis();
        enter("service-2", "P1002");
        dev("note 500");
        FxEnv.getConnector().setOnline(false);
        click("next");
        assertTrue(dialogText().contains("connection"), dialogText());
        click("dialog-0");
        find("wait");
        click("dialog-1");
        click("dialog-4");
        click("next");
        find("group-locker");
        assertTrue(receiptAfter(t).contains("CANCELLED"), receiptAfter(t));

        FxEnv.getConnector().setOnline(true);
        enter("service-2", "P1003");
        // The operation goes through the connector directly, not through the kiosk, before the
        // kiosk pays the same code; afterwards id1 must still read P1003.
        Operation op = new Operation();
        op.setServiceId((short) 2);
        op.getForm().putAll(Map.of("id1", "P1003"));
        FxEnv.getConnector().process(op);
        dev("note 5000");
        click("next");
        click("dialog-0");
        assertEquals("P1003", text("id1"));

        // A door that fails to open with the server gone: the cancelled operation's receipt still prints.
        resetKioskQuietly();
        long t2 = System.currentTimeMillis();
        dev("fail 1");
        pay("service-2", "P1001", 500);
        assertTrue(dialogText().contains("Cell 1"), dialogText());
        FxEnv.getConnector().setOnline(false);
        click("dialog-0");
        click("dialog-0");
        click("dialog-4");
        click("next");
        find("group-locker");
        dev("fix 1");
        // Exactly two receipt files are newer than t2, both from this one payment.
        assertEquals(2, RECEIPTS.listFiles(f -> f.lastModified() >= t2).length);
    }

    @Test
    void donatedChangeOpensTheCharityNextAndOneKindGoesStraightOn() {
        pay("service-3", "P1001", 500);
        click("dialog-0");
        assertTrue(shown("dialog-32"));
        click("dialog-32");
        click("next");
        click("next");
        find("id1");
        assertEquals(9, Session.getService().getId());

        type("id1", "P1002");
        click("next");
        find("comm");
        dev("note 500");
        click("next");
        click("dialog-0");
        find("next");
        // 2 is the kind that PayoutModule records for the service route.
        assertEquals(2, Session.getPayEnv().getPack().getPaybackType());
    }

    @Test
    void printRules() {
        long t = System.currentTimeMillis();
        collect("service-2", "P1001", "exit");
        assertEquals("", receiptAfter(t));
        dev("paper out");
        collect("service-2", "P1002", "next");
        assertEquals("", receiptAfter(t));
        dev("paper in");
        collect("service-3", "P1003", "next");
        // An exit on the print screen and a payment with no paper both leave no receipt, so both
        // files counted here come from the third payment.
        assertEquals(2, RECEIPTS.listFiles(f -> f.lastModified() >= t).length);

        resetKioskQuietly();
        long t2 = System.currentTimeMillis();
        click("service-4");
        // Index 1 of the #pay-before list; the receipt of this path must carry a PIN line.
        choose("#pay-before", 1);
        click("next");
        type("id1", "P1002");
        click("next");
        click("next");
        find("comm");
        dev("note 500");
        click("next");
        click("dialog-0");
        click("exit");
        assertTrue(receiptAfter(t2).contains("PIN: "), receiptAfter(t2));
    }

    /** Pays a parcel with a 5000 note, takes the change in cash and ends at the close door screen. */
    private void collect(String service, String code, String printAction) {
        pay(service, code, 5000);
        click("dialog-0");
        click("dialog-4");
        click(printAction);
        click("next");
        find("group-locker");
    }

    @Test
    void bannersRedirectWhenTheModuleLetsThem() {
        long t = System.currentTimeMillis();
        pay("service-2", "P1001", 500);
        click("dialog-0");
        click("dialog-4");
        click("banner-1");
        find("service-9");
        // More than 10 s pass and service-9 must still be shown, with exactly one receipt, for
        // P1001.
        sleep(10500);
        assertTrue(shown("service-9"));
        assertEquals(1, RECEIPTS.listFiles(f -> f.lastModified() >= t).length);
        assertTrue(receiptAfter(t).contains("P1001"));

        click("main");
        enter("service-2", "P1002");
        click("banner-0");
        type("id1", "P1002");
        click("next");
        find("comm");
        dev("note 100");
        // With a note already in, banner-0 must not leave: comm is still shown 300 ms later.
        click("banner-0");
        sleep(300);
        assertTrue(shown("comm"));
    }

    @Test
    void closeDoorScreenEndsOnTouchOrTimeout() {
        pay("service-2", "P1001", 500);
        click("dialog-0");
        click("dialog-4");
        click("next");
        find("next");
        // The exit intent is sent on the JavaFX thread, where screen changes must happen; after it
        // no door task may be left.
        fx(() -> Session.getActiveModule().cancel(new ExitIntent(null, 0)));
        find("group-locker");
        assertNull(PMHelper.getDoorTask());
    }
}
