/*
 * Drives the pickup services 2 and 3 with notes fed through the device and checks dialogs, the
 * payment pack and the receipts. The tests cover paying with change, splitting one sum into two
 * payments, the timeout on the sum screen, a cancel that pays the money back, and the fraud and
 * maximum-sum limits on cash input. resetKioskQuietly lets one test run a second flow.
 */
package gardenia;

import gardenia.module.BaseModule;
import gardenia.module.ExitIntent;
import gardenia.session.Session;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import plfx.shell2.Shell;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PickupTest extends KioskFixture {

    /**
     * Waits for the comm button, so every caller starts on the sum screen before feeding notes.
     */
    private void enterParcel(String service, String code) {
        click(service);
        type("id1", code);
        click("next");
        find("comm");
    }

    @Test
    void paysTheParcelInCashAndGivesTheChange() {
        long t = System.currentTimeMillis();
        enterParcel("service-2", "P1001");
        assertEquals("note 500: accepted", dev("note 500"));
        click("exit");
        // Exit with enough money asks whether to finish, then shows the cell to open.
        assertTrue(dialogText().startsWith("The money put in is enough"), dialogText());
        click("dialog-0");
        assertTrue(dialogText().contains("Cell 1"), dialogText());
        click("dialog-0");
        click("dialog-4");
        click("next");
        click("next");
        find("group-locker");
        String receipt = receiptAfter(t);
        assertTrue(receipt.contains("P1001") && receipt.contains("350.00") && receipt.contains("140.00"), receipt);
    }

    /** The pack's commission and change print once: on the group receipt, or on the last when printing by one. */
    @Test
    void splitsTheSumByTheServiceDivideSum() throws Exception {
        long t = System.currentTimeMillis();
        // Notes of 1000 and 50 give 1050: two payments of 500.00 take 1000, the commission is
        // 20.00 and the change is 30.00.
        payDivided("service-2");
        String receipt = receiptAfter(t);
        // On one group receipt, each payment prints its sum but the commission and change print
        // once.
        assertEquals(2, count(receipt, "Sum: 500.00"), receipt);
        assertEquals(1, count(receipt, "Commission: 20.00"), receipt);
        assertEquals(1, count(receipt, "Change: 30.00"), receipt);

        resetKioskQuietly();
        long t2 = System.currentTimeMillis();
        payDivided("service-3");
        String all = "";
        // Service 3 prints each payment on its own, so all receipt files written since t2 are
        // joined before counting.
        for (File f : RECEIPTS.listFiles(f -> f.lastModified() >= t2)) {
            all += Files.readString(f.toPath());
        }
        assertEquals(2, count(all, "Sum: 500.00"), all);
        assertEquals(1, count(all, "Commission"), all);
        assertTrue(receiptAfter(t2).contains("Commission: 20.00 RUB\nChange: 30.00"), all);
    }

    private void payDivided(String service) {
        enterParcel(service, "P1003");
        dev("note 1000");
        dev("note 50");
        click("next");
        click("dialog-0");
        click("dialog-4");
        // After dialog-4 the pack already holds the two payments of the split.
        assertEquals(2, Session.getPayEnv().getPack().getPayments().size());
        click("next");
        click("next");
        find("group-locker");
    }

    private static int count(String text, String part) {
        // The limit -1 keeps trailing empty strings, so a match at the very end still counts: "ab"
        // split by "b" gives ["a", ""], which is 1. The part is read as a regular expression.
        return text.split(part, -1).length - 1;
    }

    @Test
    void theSumScreenTimesOutAgainAfterContinue() {
        enterParcel("service-2", "P1002");
        dev("note 100");
        // The module's inactivity timeout as its screen arms it, shortened to a second.
        fx(() -> {
            BaseModule m = Session.getActiveModule();
            Shell.setActivity(1, () -> m.cancel(new ExitIntent(m, 0)));
        });
        // The shortened timeout fires with too little money and shows the not-enough dialog.
        assertTrue(dialogText().contains("not enough"), dialogText());
        click("dialog-0");
        // After continue with dialog-0 the same dialog comes back, so the timeout was armed again.
        assertTrue(dialogText().contains("not enough"), dialogText());
    }

    @Test
    void cancelWithMoneyInPaysItBack() {
        long t = System.currentTimeMillis();
        enterParcel("service-2", "P1001");
        dev("note 100");
        click("exit");
        assertTrue(dialogText().contains("not enough"), dialogText());
        // Choosing dialog-1 pays the 100 back; the receipt shows 100.00 in cash, and cash input is
        // off afterwards.
        click("dialog-1");
        click("dialog-4");
        click("next");
        find("group-locker");
        String receipt = receiptAfter(t);
        assertTrue(receipt.contains("100.00") && receipt.contains("cash"), receipt);
        assertEquals("note 100: disabled", dev("note 100"));
    }

    @Test
    void fraudLocksCashInputAndTheMaximumRefusesNotes() throws Exception {
        enterParcel("service-2", "P1001");
        dev("note 500");
        dev("fraud 1");
        // One fraud event does not lock input: the next note is still taken.
        assertEquals("note 100: accepted", dev("note 100"));
        dev("fraud 2");
        // The second fraud event is written to the server data file and locks cash input.
        assertTrue(new String(java.nio.file.Files.readAllBytes(java.nio.file.Path.of("target/test-server-data.xml"))).contains("<fraud "));
        assertEquals("note 100: disabled", dev("note 100"));

        resetKioskQuietly();
        enterParcel("service-2", "P1001");
        // Three notes of 5000 are taken and a fourth is returned, so the maximum lets 15000 in but
        // not 20000.
        for (int i = 0; i < 3; i++) {
            assertEquals("note 5000: accepted", dev("note 5000"));
        }
        assertEquals("note 5000: returned", dev("note 5000"));
    }
}
