package gardenia;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PickupTest extends KioskFixture {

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
        click("next");
        assertTrue(dialogText().contains("Cell 1"), dialogText());
        click("dialog-0");
        click("dialog-4");
        click("next");
        click("next");
        find("group-locker");
        String receipt = receiptAfter(t);
        assertTrue(receipt.contains("P1001") && receipt.contains("350.00") && receipt.contains("140.00"), receipt);
    }
}
