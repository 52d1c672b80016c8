/*
 * Builds and holds one instance of each module a session runs. Seven modules are fixed classes
 * created along with this object. The payment, processing and ending modules are built by
 * reflection from class names the service supplies, so a bad name or a class of the wrong type
 * makes the constructor fail. Modules reach each other through these getters, as when input starts
 * the template save module, so they share the same instances for the whole session.
 */
package gardenia.module;

import gardenia.module.input.adv.AdvancedInputModule;
import gardenia.module.paytpl.BaseLoadPayTplModule;
import gardenia.module.paytpl.BaseSavePayTplModule;
import gardenia.module.paytpl.LoadPayTplModuleImpl;
import gardenia.module.paytpl.SavePayTplModuleImpl;
import gardenia.module.stage.ending.BaseEndingModule;
import gardenia.module.stage.payment.BasePaymentModule;
import gardenia.module.stage.payout.AfterPayoutModule;
import gardenia.module.stage.payout.BeforePayoutModule;
import gardenia.module.stage.payout.ShowcaseAfterPayoutModule;
import gardenia.module.stage.payout.ShowcaseBeforePayoutModule;
import gardenia.module.stage.present.PresentModule;
import gardenia.module.stage.print.BasePrintModule;
import gardenia.module.stage.print.ShowcasePrintModule;
import gardenia.module.stage.processing.BaseObsoleteProcessingModule;

import ru.softlogic.reference.service.Service;

/**
 * The modules of one session, in the order they run. The service names its payment, processing and
 * ending modules; the others are the same for every service.
 */
public class Modules {

    /**
     * These are initialised when the object is built, so each Modules has its own instances, and
     * state a module keeps between start and restore lives here for the session.
     */
    private final BaseLoadPayTplModule loadPaymentTemplateModule = new LoadPayTplModuleImpl();
    private final AdvancedInputModule inputModule = new AdvancedInputModule();
    private final BaseSavePayTplModule savePaymentTemplateModule = new SavePayTplModuleImpl();
    private final BasePaymentModule paymentModule;
    private final BeforePayoutModule beforePayoutModule = new ShowcaseBeforePayoutModule();
    private final BaseObsoleteProcessingModule processingModule;
    private final AfterPayoutModule afterPayoutModule = new ShowcaseAfterPayoutModule();
    private final BasePrintModule printModule = new ShowcasePrintModule();
    private final BaseEndingModule endingModule;
    private final PresentModule presentModule = new PresentModule();

    /**
     * Each name must denote a class with an accessible no-argument constructor that extends the
     * matching base type. Otherwise create throws IllegalStateException or the cast throws
     * ClassCastException, and no Modules object exists.
     */
    public Modules(Service service) {
        paymentModule = (BasePaymentModule) create(service.getPaymentModule());
        processingModule = (BaseObsoleteProcessingModule) create(service.getProcessingModule());
        endingModule = (BaseEndingModule) create(service.getEndingModule());
    }

    /**
     * Any reflective failure is wrapped in IllegalStateException with the class name in its
     * message, so callers deal with one unchecked type. Such failures include an unknown class, an
     * abstract class or a constructor that throws.
     */
    private static Object create(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("Can't create module " + className, ex);
        }
    }

    public BaseLoadPayTplModule getLoadPaymentTemplateModule() {
        return loadPaymentTemplateModule;
    }

    public AdvancedInputModule getInputModule() {
        return inputModule;
    }

    public BaseSavePayTplModule getSavePaymentTemplateModule() {
        return savePaymentTemplateModule;
    }

    public BasePaymentModule getPaymentModule() {
        return paymentModule;
    }

    public BeforePayoutModule getBeforePayoutModule() {
        return beforePayoutModule;
    }

    public BaseObsoleteProcessingModule getProcessingModule() {
        return processingModule;
    }

    public AfterPayoutModule getAfterPayoutModule() {
        return afterPayoutModule;
    }

    public BasePrintModule getPrintModule() {
        return printModule;
    }

    public BaseEndingModule getEndingModule() {
        return endingModule;
    }

    public PresentModule getPresentModule() {
        return presentModule;
    }
}
