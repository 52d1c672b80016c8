package gardenia.module;

import gardenia.core.hdw.bvr.oper.NewKeeper2;
import gardenia.session.Session;

import java.util.Map;

/**
 * What the modules of one session share: its pack, its modules and the data handed to the input
 * module.
 */
public class Environment {

    private final Modules modules;
    private Map<String, Object> initData;

    public Environment(Modules modules) {
        this.modules = modules;
    }

    /** The session's pack; a payment module may put a saved copy back in its place. */
    public Pack getPack() {
        return Session.getPayEnv().getPack();
    }

    public Modules getModules() {
        return modules;
    }

    public Map<String, Object> getInitData() {
        return initData;
    }

    public void setInitData(Map<String, Object> initData) {
        this.initData = initData;
    }

    public NewKeeper2 getCurrentKeeper() {
        return Session.getPayEnv().getKeeper();
    }
}
