package gardenia.module.stage.processing;

import gardenia.app.FxEnv;
import gardenia.core.task.Task;
import gardenia.module.BaseModule;
import gardenia.module.Environment;
import gardenia.module.Pack;
import gardenia.module.PackUtility;
import gardenia.session.Session;

import java.util.Map;

import javafx.util.Pair;

import ru.softlogic.operation.Operation;
import ru.softlogic.srv.api.operation.ProcessingResult;
import ru.softlogic.srv.api.operation.ProcessingResultType;

/**
 * Sends the paid pack to the server as an operation, then hands on to the after-payout module. A
 * cancelled pack is only saved. Subclasses may replace the online step.
 */
public class BaseObsoleteProcessingModule extends BaseModule {

    protected Environment environment;

    public void process(Environment env) {
        activate();
        environment = env;
        Pack pack = env.getPack();
        Operation op = pack.getPayments().size() > 1 ? PackUtility.convertGroup(pack) : PackUtility.convert(pack);
        if (Session.getPaymentEndingState().isCancel()) {
            log.info("Pack is cancelled, save operation " + op);
            save(op);
            _processingFinished(op);
        } else {
            processingBegin(env, op);
        }
    }

    /** The plain online step: the server processes the operation. */
    protected void processingBegin(Environment env, Operation operation) {
        log.info("Run online processing");
        new Task() {
            @Override
            protected String getWaitId() {
                return "input.verify.data";
            }

            @Override
            protected Object execute() throws Exception {
                return FxEnv.getConnector().process(operation);
            }

            @Override
            protected void onResult(Object result) {
                processingFinished((ProcessingResult) result, operation);
            }

            @Override
            protected void onError(Exception ex) {
                log.error("Online processing failed", ex);
                processingFinished(null, operation);
            }
        }.process();
    }

    protected void processingFinished(ProcessingResult result, Operation operation) {
        if (result != null && result.getType() == ProcessingResultType.Ok) {
            _processingFinished(operation);
        } else {
            cancel();
        }
    }

    /** Cancels the pack online; its change goes on to the after-payout module. */
    public void cancel() {
        Pair<Operation, Operation> opers = PackUtility.cancelOnlinePack(environment.getPack());
        save(opers.getKey());
        _processingFinished(opers.getValue() != null ? opers.getValue() : opers.getKey());
    }

    private void save(Operation op) {
        try {
            FxEnv.getConnector().process(op);
        } catch (Exception ex) {
            log.error("Can't save operation " + op, ex);
        }
    }

    /** What the server returned for the operation goes into the payment, for the receipt. */
    protected void _processingFinished(Operation operation) {
        Map<String, Object> data = environment.getPack().getPayments().get(0).getData();
        operation.getInputElements().forEach(data::putIfAbsent);
        environment.getModules().getAfterPayoutModule().startPayout(environment);
    }
}
