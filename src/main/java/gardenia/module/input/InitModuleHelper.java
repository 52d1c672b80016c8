package gardenia.module.input;

import gardenia.module.Environment;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import ru.softlogic.input.model.screen.ButtonInit;

public class InitModuleHelper {

    /** The standard buttons of a screen: prev, exit and next. */
    public static Map<String, ButtonInit> createKeyMap() {
        Map<String, ButtonInit> buttons = new HashMap<>();
        buttons.put("prev", new ButtonInit(null));
        buttons.put("exit", new ButtonInit(null));
        buttons.put("next", new ButtonInit(null));
        return buttons;
    }

    /** A screen's data: the first payment's data with the given data over it. */
    public static Map<String, Object> buildScreenInit(Environment env, Map<String, Object> data) {
        Map<String, Object> init = new LinkedHashMap<>(env.getPack().getPayments().get(0).getData());
        init.putAll(data);
        return init;
    }
}
