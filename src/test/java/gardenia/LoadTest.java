/*
 * Drives the parcel-loading service through the kiosk screens and checks the result through
 * dialogs, device replies and receipts. The first test loads a parcel into a free cell and then
 * asks the server for the same code as service 2 does. The second covers a refused code, an
 * offline server, a cancelled door screen and doors closed after the flow ends.
 */
package gardenia;

import gardenia.app.FxEnv;
import gardenia.module.ExitIntent;
import gardenia.module.stage.payment.PMHelper;
import gardenia.session.Session;

import java.util.Map;

import org.junit.jupiter.api.Test;

import ru.softlogic.input.model.advanced.actions.request.RequestData;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LoadTest extends KioskFixture {

    /**
     * Service 1 is the loading service (StartTest reads its label); the code goes into field id1.
     */
    private void enterParcel(String code) {
        click("service-1");
        type("id1", code);
        click("next");
    }

    @Test
    void loadsAParcelIntoAFreeCellWhichAPickupThenFinds() throws Exception {
        // The start time limits which receipts receiptAfter reads to those of this flow.
        long t = System.currentTimeMillis();
        enterParcel("P2001");
        find("dialog-0");
        assertTrue(dialogText().contains("Cell 4"), dialogText());
        click("dialog-0");
        find("next");
        // The loading waits for the door: it is closed through the device before next, and the
        // receipt then states the cell and a closed door.
        assertEquals("door 4 closed", dev("close 4"));
        click("next");
        find("group-locker");
        String receipt = receiptAfter(t);
        assertTrue(receipt.contains("P2001") && receipt.contains("Ячейка: 4") && receipt.contains("Дверца закрыта"), receipt);

        // The same code asked with check-number as service 2 must give back cell 4, so a pickup
        // finds the parcel just loaded.
        RequestData rd = new RequestData();
        rd.setFunction("check-number");
        rd.setIdService((short) 2);
        rd.setParams(Map.of("id1", "P2001"));
        assertEquals(4, PMHelper.extractCellNumber(FxEnv.getConnector().request(rd)));
    }

    @Test
    void refusedCodeOfflineServerAndTimeout() {
        enterParcel("X999");
        find("dialog-1");
        assertTrue(dialogText().contains("X999"), dialogText());
        click("dialog-1");
        find("group-locker");

        // With the server offline, dialog-0 leads back to the input form, and the server is back
        // online before next is pressed again.
        FxEnv.getConnector().setOnline(false);
        enterParcel("P2002");
        click("dialog-0");
        find("id1");
        FxEnv.getConnector().setOnline(true);

        long t = System.currentTimeMillis();
        click("next");
        click("dialog-0");
        find("next");
        // Cancels the module on the door screen; the receipt then reports the door as open.
        fx(() -> Session.getActiveModule().cancel(new ExitIntent(null, 0)));
        click("next");
        find("group-locker");
        String receipt = receiptAfter(t);
        assertTrue(receipt.contains("Дверца открыта"), receipt);

        // The door closed after the sum screen's next, or after a door that failed to open, runs no payment again.
        enterParcel("P2003");
        click("dialog-0");
        click("next");
        click("next");
        find("group-locker");
        // Makes door 7 fail, so P2004 ends with two dialogs and no load.
        dev("fail 7");
        enterParcel("P2004");
        click("dialog-0");
        click("dialog-0");
        find("group-locker");
        assertEquals("door 4 closed", dev("close 4"));
        dev("fix 7");
        dev("open 7");
        assertEquals("door 7 closed", dev("close 7"));
    }
}
