/*
 * Builds the print screen description: an icon from the current service's image, if it has one,
 * and a map with the prev, exit and next buttons.
 */
package gardenia.module.stage.print;

import gardenia.session.Session;

import java.util.HashMap;
import java.util.Map;

import plfx.util.Locator;

import ru.softlogic.input.model.screen.ButtonInit;
import ru.softlogic.input.model.screen.description.ScreenDescription;

public class ShowcasePrintModuleHelper {

    public static ScreenDescription createSD() {
        ScreenDescription sd = new ScreenDescription();
        String img = Session.getService().getImage();
        // A null or empty image name gives no icon; otherwise the name is resolved under the
        // skin's image folder through Locator.
        if (img != null && !img.isEmpty()) {
            sd.setIcon(Locator.getPath("/gui/skin/{name}/img/" + img));
        } else {
            sd.setIcon(null);
        }
        sd.setButtons(createKeyMap());
        return sd;
    }

    private static Map<String, ButtonInit> createKeyMap() {
        Map<String, ButtonInit> buttons = new HashMap<>();
        buttons.put("prev", new ButtonInit(null));
        buttons.put("exit", new ButtonInit(null));
        buttons.put("next", new ButtonInit(null));
        return buttons;
    }
}
