/*
 * Drives service 4, which works with a keeper login, through its paths. These are paying from a
 * saved template, recovering a password, changing a template's sum, creating a template with the
 * session login and saving a phone number. It also checks the answers for a skipped provider, a
 * wrong password, no templates and a lost connection. Results are read from the first payment of
 * the session's pack once the sum screen is up.
 */
package gardenia;

import gardenia.app.FxEnv;
import gardenia.session.Session;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;

import ru.softlogic.input.model.InputElement;
import ru.softlogic.srv.connector.Connector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TemplatesTest extends KioskFixture {

    /**
     * Picks the #pay-before choice by index: 0 asks for the login before the form, 1
     * (savesAKnownPhoneNumberOnly) after it.
     */
    private void start(int payBefore) {
        click("service-4");
        choose("#pay-before", payBefore);
        click("next");
    }

    private void login(String login, String password, String action) {
        start(0);
        type("keeper.login", login);
        type("keeper.password", password);
        click(action);
    }

    /**
     * Waits for the sum screen, so the pack exists before it is read.
     */
    private static Map<String, Object> paymentData() {
        find("comm");
        return Session.getPayEnv().getPack().getPayments().get(0).getData();
    }

    private static String value(String key) {
        Object o = paymentData().get(key);
        // Fields are stored as InputElement; a key that is absent gives null.
        return o == null ? null : ((InputElement) o).getValue();
    }

    @Test
    void paysFromATemplateWithoutTheInputForm() {
        login("9001234567", "1111", "next");
        choose("#template", 1);
        click("next");
        click("next");
        assertEquals("P1002", value("id1"));
        assertEquals("9001234567", value("keeper.login"));
        // The minimum sum is in hundredths: 12050 is 120.50, as 400 typed gives 40000 below.
        assertEquals(12050, Session.getPayEnv().getPack().getMinSum().getValue());
        // The password never reaches the payment data.
        assertNull(paymentData().get("keeper.password"));
    }

    @Test
    void recoversThePasswordOfAKnownLoginOnly() {
        login("9001234567", "", "pwdRecover");
        assertTrue(dialogText().contains("sent"), dialogText());
        click("dialog-1");
        type("keeper.login", "9000000000");
        click("pwdRecover");
        assertTrue(dialogText().contains("no account"), dialogText());
    }

    @Test
    void changesTheTemplateSumAndShowsTheFilledForm() throws Exception {
        Path data = Path.of("target/test-server-data.xml");
        // Raises a template sum to 350.03 in the server data, then re-inits FxEnv with a new
        // Connector on that file and the other components unchanged, so the new sum is read.
        Files.writeString(data, Files.readString(data).replace("350.00", "350.03"));
        FxEnv.init(new Connector(data.toString()), FxEnv.getIOController(), FxEnv.getCashManager(),
                FxEnv.getPrintSpooler(), FxEnv.getMenuEngine());
        login("9001234567", "1111", "next");
        choose("#template", 0);
        click("next");
        click("changeTemplate");
        assertEquals("350.03", text("#sum"));
        type("#sum", "400");
        click("next");
        assertEquals("P1001", text("id1"));
        click("next");
        // The sum 400 typed on the template form gives 40000 as the pack's minimum.
        assertEquals(40000, Session.getPayEnv().getPack().getMinSum().getValue());
    }

    @Test
    void newTemplateTakesTheSessionLogin() {
        login("9001234567", "1111", "next");
        click("newTemplate");
        type("id1", "P1003");
        click("next");
        assertEquals("9001234567", value("keeper.login"));
    }

    @Test
    void savesAKnownPhoneNumberOnly() {
        start(1);
        type("id1", "P1001");
        click("next");
        type("keeper.login", "9031234567");
        click("next");
        assertEquals("9031234567", value("keeper.login"));

        resetKioskQuietly();
        start(1);
        type("id1", "P1001");
        click("next");
        // A login of 5 digits is not a known phone number: after dialog-0 the payment carries no
        // login.
        type("keeper.login", "12345");
        click("next");
        click("dialog-0");
        assertNull(value("keeper.login"));
    }

    @Test
    void skipsAndErrorAnswers() {
        // A provider id of -1 skips the keeper step: the input form opens at once and no login is
        // stored.
        System.setProperty("paytpl.provider.id", "-1");
        click("service-4");
        type("id1", "P1001");
        click("next");
        assertNull(value("keeper.login"));
        System.clearProperty("paytpl.provider.id");

        resetKioskQuietly();
        // The password 9999 is refused, and the second account has no templates.
        login("9001234567", "9999", "next");
        assertTrue(dialogText().contains("Wrong"), dialogText());
        click("dialog-1");
        type("keeper.login", "9007654321");
        type("keeper.password", "2222");
        click("next");
        assertTrue(dialogText().contains("no payment templates"), dialogText());
        // Offline, the next try shows a connection dialog, whose dialog-0 goes on to the input
        // form.
        FxEnv.getConnector().setOnline(false);
        click("dialog-1");
        click("next");
        assertTrue(dialogText().contains("connection"), dialogText());
        click("dialog-0");
        find("id1");
    }
}
