package gardenia.module.paytpl;

import gardenia.module.BaseModule;
import gardenia.module.Environment;
import gardenia.module.Restorable;

import plfx.screen.pay.CommonSumScreen;

/**
 * The module between input and payment: it may save the payment as a template.
 */
public abstract class BaseSavePayTplModule extends BaseModule implements Restorable {

    protected Environment env;

    public void start(Environment environment, CommonSumScreen sumScreen) {
        activate();
        _start(environment, sumScreen);
    }

    protected abstract void _start(Environment environment, CommonSumScreen sumScreen);

    /** Back from the payment: the parent is the input module before this one. */
    @Override
    public void restore() {
        activate();
        _restore(env.getModules().getInputModule());
    }

    protected abstract void _restore(Restorable parent);
}
