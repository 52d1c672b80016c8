package gardenia.module;

import gardenia.module.input.adv.AdvancedInputModule;
import gardenia.module.paytpl.BaseLoadPayTplModule;
import gardenia.module.paytpl.BaseSavePayTplModule;
import gardenia.module.stage.ending.BaseEndingModule;
import gardenia.module.stage.payment.BasePaymentModule;
import gardenia.module.stage.payout.AfterPayoutModule;
import gardenia.module.stage.payout.BeforePayoutModule;
import gardenia.module.stage.present.PresentModule;
import gardenia.module.stage.print.BasePrintModule;
import gardenia.module.stage.processing.BaseObsoleteProcessingModule;

/**
 * The modules of one session, in the order they run.
 */
public class Modules {

    private final BaseLoadPayTplModule loadPaymentTemplateModule;
    private final AdvancedInputModule inputModule;
    private final BaseSavePayTplModule savePamentTemplateModule;
    private final BasePaymentModule paymentModule;
    private final BeforePayoutModule beforePayoutModule;
    private final BaseObsoleteProcessingModule processingModule;
    private final AfterPayoutModule afterPayoutModule;
    private final BasePrintModule printModule;
    private final BaseEndingModule endingModule;
    private final PresentModule presentModule;

    public Modules(BaseLoadPayTplModule loadPaymentTemplateModule, AdvancedInputModule inputModule,
            BaseSavePayTplModule savePamentTemplateModule, BasePaymentModule paymentModule,
            BeforePayoutModule beforePayoutModule, BaseObsoleteProcessingModule processingModule,
            AfterPayoutModule afterPayoutModule, BasePrintModule printModule, BaseEndingModule endingModule,
            PresentModule presentModule) {
        this.loadPaymentTemplateModule = loadPaymentTemplateModule;
        this.inputModule = inputModule;
        this.savePamentTemplateModule = savePamentTemplateModule;
        this.paymentModule = paymentModule;
        this.beforePayoutModule = beforePayoutModule;
        this.processingModule = processingModule;
        this.afterPayoutModule = afterPayoutModule;
        this.printModule = printModule;
        this.endingModule = endingModule;
        this.presentModule = presentModule;
    }

    public BaseLoadPayTplModule getLoadPaymentTemplateModule() {
        return loadPaymentTemplateModule;
    }

    public AdvancedInputModule getInputModule() {
        return inputModule;
    }

    public BaseSavePayTplModule getSavePamentTemplateModule() {
        return savePamentTemplateModule;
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
