/*
 * Checks that the main menu shows the services and groups and that the loading service opens its
 * input form.
 */
package gardenia;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class StartTest extends KioskFixture {

    @Test
    void mainMenuShowsTheReferenceServicesAndOpensTheInputForm() {
        javafx.scene.control.Button service = (javafx.scene.control.Button) find("service-1");
        assertEquals("Parcel loading", fx(service::getText));
        // The menu offers service 2 and the charity group next to service 1.
        assertTrue(shown("service-2") && shown("group-charity"));
        click("service-1");
        find("id1");
        assertTrue(shown("next"));
    }
}
