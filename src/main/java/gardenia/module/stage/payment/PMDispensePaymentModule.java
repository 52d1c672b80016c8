/*
 * Runs the cash payment stage of a dispense-type order, from an online sum-purchase request
 * through cash intake to the hand-off to payout or cancellation. _startPayment resolves the
 * deposit limits, builds the cash-in operation with a fraud listener and starts a
 * SumPurchaseRequest task. That task's result either opens the sum screen through startPayment or
 * goes straight to a zero-amount payout through processSum0. After that, screen actions and cancel
 * intents are routed through cancel and process, which read the shared cashInOperation, listener
 * and environment fields. Cash devices are enabled only through initPaymentSchema, and only after
 * startPayment has set init.
 */
package gardenia.module.stage.payment;

import gardenia.app.FxEnv;
import gardenia.app.id.LoggerId;
import gardenia.core.AppSumFormatter;
import gardenia.core.BaseCommissionCalculator;
import gardenia.core.BaseScreenListener;
import gardenia.core.hdw.bvr.CashManager;
import gardenia.core.hdw.bvr.oper.BaseCashInOperation;
import gardenia.core.hdw.bvr.oper.FraudListener;
import gardenia.core.hdw.bvr.oper.OperationFactory;
import gardenia.core.hdw.bvr.oper.SumLimits;
import gardenia.core.task.Task;
import gardenia.module.Environment;
import gardenia.module.ExitIntent;
import gardenia.module.Intent;
import gardenia.module.ModuleHelper;
import gardenia.module.Pack;
import gardenia.module.PackUtility;
import gardenia.module.Payment;
import gardenia.module.card.CardModuleHandler;
import gardenia.module.input.adv.AdvancedInputModule;
import gardenia.session.Session;
import gardenia.utils.FinUtils;

import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import plfx.AudioPlayerFx;
import plfx.GuiNotifier;
import plfx.screen.pay.CommonSumScreen;
import plfx.screen.popup.dialog.DialogDescriptor;
import plfx.shell2.dialog.Dialog;

import ru.softlogic.cash.Sum;
import ru.softlogic.cash.unit.CashUnit;
import ru.softlogic.hardware.currency.Denomination;
import ru.softlogic.input.model.Data;
import ru.softlogic.input.model.advanced.actions.request.Response;
import ru.softlogic.input.model.screen.ActionType;
import ru.softlogic.reference.References;
import ru.softlogic.reference.fraud.FraudControlRule;
import ru.softlogic.reference.menu.MenuItem;
import ru.softlogic.reference.service.Service;
import ru.softlogic.service.comission.Commission;
import ru.softlogic.service.comission.SumResult;

public class PMDispensePaymentModule extends BasePaymentModule {
    
    /**
     * The environment whose pack is read and changed by every later step; it is assigned in
     * _startPayment.
     */
    protected Environment environment;
    /**
     * The callback last handed over by the sum screen; dialogs run it to return the user to the
     * sum screen after they decline to cancel.
     */
    protected Runnable cancelListener;
    /**
     * The upper input limit resolved in startPayment and published to the session as "sum_max".
     */
    protected Sum max;
    protected final CashManager cm = FxEnv.getCashManager();
    /**
     * The cash-in operation created in _startPayment; its sum and keeper decide every redirect,
     * cancel and process branch.
     */
    protected BaseCashInOperation cashInOperation;
    /**
     * The listener is created only in startPayment, so the paths that call canPay or getResult
     * rely on that method having run.
     */
    protected KeeperListener listener;
    /**
     * This flag stays false until startPayment finishes, so initPaymentSchema cannot enable the
     * cash devices before the sum screen and its listener exist.
     */
    private boolean init;
    /**
     * The pack to put back into the pay environment when the required sum exceeds the maximum
     * under the advanced input module.
     */
    private Pack restore;
    
    /**
     * Resets init, resolves the limits and fraud rule, builds the cash-in operation, and only then
     * sends the sum-purchase request; the rest of the flow continues from that request's result.
     */
    public void _startPayment(Environment environment, CommonSumScreen sumScreen, Pack restore){
        this.environment = environment;
        this.restore = restore;

        init = false;
		
        Service s = Session.getService();
        
        Pack pack = environment.getPack();
        PackUtility.printPack("Payment pack", pack);
        
        // The same rule object is stored on the pack and given to DefaultFraudListener, so a null
        // rule turns fraud reaction off in both places.
        FraudControlRule fcr = ModuleHelper.getFraudControlRule(Session.getService().getId());
        pack.setFraudControlRule(fcr);
        
        //max sum
        Sum maxDepositSum = pack.getMaxDepositSum();
        // The deposit maximum falls back from the pack value, to the service's max input sum, to
        // the service's max sum, taking the first one that is not null.
        if(maxDepositSum == null){
            maxDepositSum = s.getMaxInputSum();
        }
        if(maxDepositSum == null){
            maxDepositSum = s.getMaxSum();
        }
        
        // min sum
        Sum min = s.getMinSum();
        // The pack minimum replaces the service minimum only when it is larger. For example, a
        // service minimum of 10 and a pack minimum of 50 give 50, while a pack minimum of 5 keeps
        // 10.
        if(pack.getMinSum() != null && !pack.getMinSum().isEmpty()){
            if(min == null || min.compareTo(pack.getMinSum()) < 0){
                min = pack.getMinSum();
            }
        }
        
        // The raw pack deposit maximum, which may be null, is passed next to the resolved
        // maxDepositSum.
        SumLimits sumLimits = new SumLimits(
            min, pack.getMinSumWithNoteLimit(), pack.getMaxDepositSum(), maxDepositSum);
        
        log.info("Limits: "+sumLimits);
        
        cashInOperation = OperationFactory.createDefaultOperation(
            Session.getPayEnv().getKeeper(),
            sumLimits,
            PackUtility.getToken(pack));
        cashInOperation.addFraudListener( new DefaultFraudListener(fcr) );

        // This is the last step of the method; the sum screen is shown later, from the task's
        // onResult.
        new SumPurchaseRequest(sumScreen).process();
    }
    
    /**
     * Enables cash devices and sets the session's cbc button flags from the service's payment
     * schema bits, then notifies session observers of the change.
     */
    public void initPaymentSchema(){
        // build payment availability schema
        if(init){
            
            // Bit 1 allows cash input and bit 2 allows the cbc button. For example, flags 3 give
            // both, 1 gives cash with the button disabled, and 2 or 0 fall into the last branch.
            int schemaFlags = Session.getService().getPaymentSchemaFlags();
            boolean isCashSource = (schemaFlags & 1) != 0;
            boolean isCbcSource = (schemaFlags & 2) != 0;
            boolean isShowCashback = true;
            // Visibility defaults to true when the point options are missing.
            if(References.getPointOptions()!=null){
                isShowCashback = References.getPointOptions().isShowCashback();
            }
            
            if(isCashSource && isCbcSource){
                log.info("Enable cash devices and cashback card button");
                enableCashManager();
                Session.setItem("cbcButtonDisable", false);
                Session.setItem("cbcButtonVisible", isShowCashback);
            } else if(isCashSource) {
                log.info("Enable cash devices");
                enableCashManager();
                Session.setItem("cbcButtonDisable", true);
                Session.setItem("cbcButtonVisible", isShowCashback);
            } else {
                log.info("Enable cashback card button");
                Session.setItem("cbcButtonDisable", false);
                Session.setItem("cbcButtonVisible", true);
            }
            Session.notifyUpdate();
        } else {
            log.warn("Skip init payment schema");
        }
    }

    /**
     * Запрос разрешения на переход из модуля оплаты.
     * Переход разрешён, только если в кипере нет внесённых денег.
     */
    public boolean canRedirect(){
        log.info("Request for permission to redirect from PaymentModule");
        
        // The redirect is allowed only if the sum is still empty after the devices are disabled,
        // so money counted during the disable call still blocks it and the payment schema is
        // rebuilt.
        if(cashInOperation.getSum().isEmpty()){
            log.info("Keeper is empty. Disable cash devices");
            cm.disable(true);
            
            if(cashInOperation.getSum().isEmpty()){
                log.info("Keeper is empty. Process redirect");
                return true;
            } else {
                log.info("Current keeper is not empty");
                initPaymentSchema();
                return false; 
            }
        } else {
            log.info("Current keeper is not empty. Skip redirect");
            return false;
        }
    }

    /**
     * The cash-in operation is passed to the cash manager, so incoming money is counted into this
     * payment's keeper.
     */
    protected void enableCashManager(){
        cm.enable(cashInOperation);
    }
    
    //вызвали действие отмены на экране суммы
    public void cancel(Intent intent){
        log.info("Cancel was requested on payment module, intent =" + intent.getType());
        
        // Intent type 0 is handled as a timeout and type 3 as a back step, which moves to the
        // previous module instead of exiting.
        boolean timeout = intent.getType() == 0; 
        if(timeout) {
            log.info("Payment cancel by timeout");
            Session.getPaymentEndingState().setChType(-1);
        }

        // Three cases follow. The keeper stays empty after the devices are disabled, money arrives
        // during disabling, or money was already there.
        if(cashInOperation.getSum().isEmpty()){
            log.info("Keeper is empty. Disable cash devices");
            cm.disable(true);
            
            if(cashInOperation.getSum().isEmpty()){
                log.info("Keeper is empty. Process intent");

                // Any pending cash-require listeners on the card module handler are told about the
                // cancel before the intent is processed or the module exits.
                CardModuleHandler cmh = FxEnv.getCardModuleHandler();
                if( cmh != null && cmh.getCashRequireListener()!=null){
                    cmh.getCashRequireListener().onCancel();
                }
                if( cmh != null && cmh.getBankCashRequireListener()!=null){
                    cmh.getBankCashRequireListener().onCancel();
                }
                if( intent.getType() == 3 ){
                    intent.process();
                } else {
                    exit();
                }
            } else {
                log.info("New keeper state: "+cashInOperation.getSum());
                // A back step is refused once money has been accepted; the devices are re-enabled
                // through initPaymentSchema instead.
                if( intent.getType() == 3 ){
                    log.info("Can't do back action");
                    initPaymentSchema();
                    return;
                }
                
                if(listener.canPay()){
                    log.info("Payment can be processed, ask question");
                    
                    String dialogId = timeout
                        ?"module/payment/cash/empty_payment_timeout"
                        :"module/payment/cash/empty_payment_cancel";

                    Dialog.show(dialogId, actionId -> {
                        log.info("User make choice "+actionId);
                        // Choice 0 pays with the accepted money; any other choice re-enables the
                        // devices and returns to the sum screen through cancelListener.
                        if(actionId == 0){
                            log.info("Process cancel");
                            process(actionId,timeout);
                        } else{
                            initPaymentSchema();
                            cancelListener.run();
                        }
                    });
                } else {
                    log.info("Payment can't be processed. Cancel payment");
                    // Action id 1 is non-zero, so process cancels the pack instead of paying.
                    process(1, timeout);
                }
            }
        } else {
            log.info("Keeper is not empty. Disable cash devices");
            if(listener.canPay()){
                cm.disable(true);
             
                if( intent.getType() == 3 ){
                    log.info("Process BACK intent");
                    intent.process();
                } else {
                
                    log.info("The amount is sufficient for the payment, ask question");
                    String dialogId = timeout
                        ?"module/payment/cash/filled_payment_timeout"
                        :"module/payment/cash/filled_payment_cancel";
                    // The chosen action id goes straight to process, where 0 pays and any other
                    // value cancels the pack.
                    Dialog.show(dialogId, actionId -> {
                        log.info("User make choice "+actionId);
                        process(actionId,timeout);
                    });
                }
            } else {
                cm.disable(true);
             
                if( intent.getType() == 3 ){
                    log.info("Process BACK intent");
                    intent.process();
                } else {
                
                    log.info("The amount is NOT sufficient for the payment, ask question");
                
                    // Here the choices are the other way round: 0 returns to the sum screen, and
                    // any other id goes to process, which then cancels the pack.
                    Dialog.show("module/payment/cash/cancel_continue", actionId -> {
                        log.info("User make choice "+actionId);
                        if( actionId == 0 ) {
                            initPaymentSchema();
                            cancelListener.run();
                        } else {
                            process(actionId, timeout);
                        }
                    });
                }
            }
        }
    }

    // При обработке заказа с суммой = 0 сразу переходим к выплате, минуя экран суммы.
    protected void processSum0(){
        log.info("Begin process payment, keeper="+cashInOperation.getSum());
        Pack pack = environment.getPack();

        //create sum result
        Sum s0 = FinUtils.createVoidSum();
        Sum change = s0;
		
        // When the keeper holds money, all of it is returned as change, because nothing is
        // charged.
        if(!cashInOperation.getKeeper().isEmpty()){
            change = new Sum(cashInOperation.getSum());
        }
        SumResult sumResult = new SumResult(s0, s0, s0, s0, s0, change, null);

        pack.setSumResult(sumResult);
        
        log.info("Process single operation pack");
        Payment p = pack.getPayments().get(0);
        log.info("Set zero amount flag");
        pack.setZeroAmount(true);
        p.setSumOut(sumResult.getOut());
        PMHelper.preparePayment(p);
        Session.getPaymentEndingState().setCancel(false);
        startPayout(environment);
    }
    
    //вызвали действие продолжения на экране суммы    
    protected void process(int actionId, boolean timeout){
        log.info("Begin process payment, actionId="+actionId+", timeout="+timeout+", keeper="+cashInOperation.getSum());

        // An empty keeper means the payment was already processed or nothing was deposited, so the
        // method stops before touching the pack.
        if(cashInOperation.getKeeper().isEmpty()){
            GuiNotifier.notifyProblem("#001");
            log.error("Double click?");
            return;
        }

        Pack pack = environment.getPack();
        
        log.info("Update SumResult");
        SumResult sumResult = listener.getResult();
        pack.setSumResult(sumResult);
        pack.setFixedSum(listener.isFixedSum());
                
        // разбиение платежа на части по сумме деления услуги
        Service s = Session.getService();
        Sum divSum = s.getDivideSum();
                
        // The split applies only when paying a single-payment pack. For example, 250 with a divide
        // sum of 100 gives count 2, and the remainder raises it to 3, so two copies are added for
        // three payments. An exact 300 adds two copies without a remainder step.
        if(divSum != null && !divSum.isEmpty() && actionId == 0 && pack.getPayments().size() == 1) {
            Sum totalInput = sumResult.getOut();
            log.info("Общая сумма платежа " + totalInput + ", необходимо разделить на суммы: " + divSum);
                    
            int count = totalInput.getValue() / divSum.getValue();
            if(!divSum.mul(count).equals(totalInput)) { //остаток идёт отдельным платежом
                count++;
            }

            count--; //первый платеж уже в паке
                    
            Payment payment = pack.getPayments().get(0);
            payment.setOperationSum(divSum);
            
            for(int i = 0; i < count; i++) {
                            
                Payment copy = new Payment();
                // Each copy shares the data reference of the first payment.
                copy.setData(payment.getData());
                copy.setOperationSum(divSum);

                pack.getPayments().add(copy);
            }
            // The "consistent" distribution type is set only on packs that were split here.
            pack.setSumDistributionType("consistent");
        }
        
        // A split pack has more than one payment, so it always skips this branch and goes on to
        // the divide branch below.
        if(pack.getPayments().size()==1){
            log.info("Process single operation pack");
            Payment p = pack.getPayments().get(0);
            if(actionId == 0){
                p.setSumOut(sumResult.getOut());
                PMHelper.preparePayment(p);
                Session.getPaymentEndingState().setCancel(false);
            } else {
                PackUtility.cancelPack(pack);
                p.setSumOut(FinUtils.createVoidSum());
                Session.getPaymentEndingState().setCancel(true);
            }
        } else if(s.getDivideSum() != null && !s.getDivideSum().isEmpty() || 
                (s.getDivideSumFrom() != null && !s.getDivideSumFrom().isEmpty() && 
                s.getDivideSumTo() != null && !s.getDivideSumTo().isEmpty())) 
        {
            
            log.info("Process divide operation pack");
            if(actionId == 0){
                // Split packs only receive group ids and the sum result here; preparePayment is
                // not called for their payments in this branch.
                PackUtility.setGroupIds(pack.getPayments());
                
                pack.setSumResult(sumResult);
                Session.getPaymentEndingState().setCancel(false);
            } else {
                PackUtility.cancelPack(pack);
                Session.getPaymentEndingState().setCancel(true);
            }
        } else {
            log.info("Pack size: "+pack.getPayments().size());
            if(actionId == 0){
                // When the service flag is set and the pack already carries per-payment sums,
                // those sums are kept. Otherwise the total from the sum result is distributed
                // across the payments first.
                if(Boolean.TRUE.equals(s.getGpDivComm()) && PackUtility.getPaymentSums(pack.getPayments()) != null) {
                    PackUtility.setGroupIds(pack.getPayments());
                
                    pack.setSumResult(sumResult);
                    Session.getPaymentEndingState().setCancel(false);
                } else {
                    pack.setSumResult(sumResult);
                    PackUtility.distributeSum(pack, sumResult);
                    PackUtility.setGroupIds(pack.getPayments());
                
                    Session.getPaymentEndingState().setCancel(false);
                }
                
                pack.getPayments().stream().forEach( (p) -> {
                    PMHelper.preparePayment(p);
                });
            } else {
                PackUtility.cancelPack(pack);
                Session.getPaymentEndingState().setCancel(true);
            }
        }

        startPayout(environment);
    }
    
    /**
     * Resolves the min, max and required sums for the operation sum returned by the server, checks
     * them, then wires the keeper listener and the sum screen and finally enables the payment
     * schema.
     */
    private void startPayment(Sum opr, CommonSumScreen sumScreen){
        
        Pack pack = environment.getPack();
        pack.setOperationSum(opr);
		
        String curr = Session.getInCurrency();
		
        Service s = Session.getService();
        MenuItem mi = Session.getActiveItem();
        Commission c = Session.getCommission();
		
        Session.setPayments(pack.getPayments());

        Sum maxSumPurchase = (Sum)Session.getData().get("max_sum_purchase");

        // Unlike _startPayment, a non-empty pack minimum here replaces the service minimum even
        // when it is smaller.
        Sum min = s.getMinSum();  //мин по услуге
        if(pack.getMinSum() != null && !pack.getMinSum().isEmpty()){
            min = pack.getMinSum();
        }
		
        // The max input sum is taken first, then replaced by a non-empty pack maximum, and the
        // service max sum is used only when both are missing or empty.
        max = s.getMaxInputSum();
        if(pack.getMaxSum() != null && !pack.getMaxSum().isEmpty()){
            max = pack.getMaxSum();
        }
        if(max == null || max.isEmpty()){
            max = s.getMaxSum();
        }
        
        // init max sum
        if(max != null && !max.isEmpty()){
            //ok
        }else{
            GuiNotifier.notifyProblemOnce("Max sum is not set for service: " + Session.getService().getName() + "," + Session.getService().getId());
            exit(new IllegalArgumentException("Max sum is not set for service: " + Session.getService().getName() + "," + Session.getService().getId()));
            return;
        }    
            
        // init minimal sum
        if(min == null || min.isEmpty()){
            // The fallback minimum is 1 in the session's input currency.
            min = new Sum(1, curr);
        }
        // An operation sum below the minimum lowers the minimum to it. For example, a minimum of
        // 100 and an operation of 50 give a minimum of 50.
        if(!opr.isEmpty() && opr.compareTo(min)<0){
            log.info("Fix min sum to="+opr);
            min = opr;
        }
            
        //init display required sum 
        Sum requireSum = null;
        // The required amount is the operation sum with commission added; when there is no
        // operation sum, the minimum with commission is used instead.
        if(!opr.isEmpty()){
            requireSum = BaseCommissionCalculator.calculate(opr, c, s, mi.isIgnoreMinMaxCommission(), pack.getProviderFee());
        }
        if(requireSum==null){
            requireSum = BaseCommissionCalculator.calculate(min, c, s, mi.isIgnoreMinMaxCommission(), pack.getProviderFee());
        }
            
        log.info("Sums restrictions");
        log.info("\tMin      : "+AppSumFormatter.asStr(min)+"(in srv="+AppSumFormatter.asStr(s.getMinSum())+")");
        log.info("\tMax      : "+AppSumFormatter.asStr(max));
        log.info("\tOperation: "+AppSumFormatter.asStr(opr));
        log.info("\tRequired : "+AppSumFormatter.asStr(requireSum));
        log.info("\tMax pay  : "+AppSumFormatter.asStr(s.getMaxSum()));
        log.info("\tMax input: "+AppSumFormatter.asStr(s.getMaxInputSum()));
        log.info("\tMax sum purchase: "+AppSumFormatter.asStr(maxSumPurchase));
        
        Session.setItem("sum_max", max);

        Set<Denomination> hdw = cm.getHdwDenomination(curr); 
        log.info("Supported hardware denominations:");
        if(hdw!=null){
            hdw.stream().forEach((dn)->{
                log.info("\tid="+dn.getId()+", "+(dn.getType()==0?"NOTE":"COIN")+", "+dn.getNominal()+", "+dn.getCurrency());
            });
        }
        
        log.info("Another options");
        log.info("\tDisable exit on depositing funds: "+s.isFlagExist(8L));
        log.info("\tNot take money reaches amount   : "+s.getNotTakeMoneyReachesAmount());
            
        // This check runs only when "max_sum_purchase" is present in the session data and not
        // empty; then a required sum above max aborts the payment.
        if(maxSumPurchase != null && !maxSumPurchase.isEmpty() && requireSum.compareTo(max) > 0) {
            String errorMsg = "Required sum exceeds the MAX_SUM = " + AppSumFormatter.asStr(max) + ". Service id:" +s.getId()+ ". Required sum: " + AppSumFormatter.asStr(requireSum);
            if(environment.getModules().getInputModule() instanceof AdvancedInputModule)
            {
                // The saved pack is restored before the dialog, so the back step returns to the
                // input modules with the pack as it was before this stage.
                Session.getPayEnv().setPack(restore);
                Dialog.show("module/payment/cash/exceeds_sum", (id) -> { 
                    cancel(new BackIntent(environment.getModules().getSavePaymentTemplateModule()));
                });
            } else {
                exit(new IllegalArgumentException(errorMsg)); 
            }
            return;
        }
		
        // The listener tracks the keeper against these limits; process, cancel and the prev action
        // later read its canPay, getResult and isFixedSum.
        listener = new KeeperListener(cashInOperation, 
            c, s,
            min, max, requireSum, opr, sumScreen, mi.isIgnoreMinMaxCommission(), pack.isAllowReturn(), pack.getProviderFee());
        listener.updateViews();
		
        cashInOperation.addOperationListener(listener);
		
        sumScreen.setListener(new CashScreenListener());

        FxEnv.showScreen(sumScreen);

        AudioPlayerFx.getInstance().play("pay_data.mp3");

        // init is set only now, just before initPaymentSchema, so the cash devices are enabled
        // after the screen is shown.
        init = true;
        initPaymentSchema();
    }
    
    /**
     * A task that sends the sum-purchase request built from the current pack and routes the reply
     * to startPayment, processSum0 or an error dialog.
     */
    class SumPurchaseRequest extends Task{
        
        private final CommonSumScreen sumScreen;

        public SumPurchaseRequest(CommonSumScreen sumScreen) {
            this.sumScreen = sumScreen;
        }
        
        @Override
        protected String getWaitId() {
            // The identifier of the wait view that the Task base class uses while the request
            // runs.
            return "network.request";
        }

        @Override
        protected Object execute() throws Exception {
            
            log.info("Start process online request");
            
            // The connector response is returned unchanged, and onResult checks its type.
            return FxEnv.getConnector().request(
                PMHelper.createSumPurchaseRequest(environment.getPack())
            );
        }

        @Override
        protected void onResult(Object result) {
            log.info("Result: "+result);

            if(result instanceof Response){
                Response<Data> r = (Response)result;
                // A result counts as success only if it is a Response with both server and service
                // error codes equal to zero; any other result falls through to the error dialog.
                if(r.getServerError()==0 && r.getServiceError()==0){
                    Sum opr = PMHelper.extractSumPurchase(r);
                    
                    log.info("Sum purchase: "+opr);
                    // A null or empty purchase sum skips the sum screen and goes to a zero-amount
                    // payout.
                    if(opr!=null && !opr.isEmpty()){
                        startPayment(opr, sumScreen);
                    } else {
                        processSum0();
                    }
                    return;
                } 
            } 

            String errorText = PMHelper.extractErrorText(result);

            log.info("Error text: "+errorText);

            showErrorDialog( PMHelper.createErrorDDExtMsg(errorText) );
        }

        @Override
        protected void onError(Exception ex) {
            log.error(ex, ex);
            log.info("Show error dialog");
            showErrorDialog(PMHelper.createSumPurchaseErrorDD());
        }
        
        /**
         * Choice 0 goes back to the payment template module; any other choice exits through an
         * ExitIntent with arguments 2 and 1.
         */
        private void showErrorDialog(DialogDescriptor dd){
            Dialog.show(dd, (actionId)->{
                log.info("action: "+actionId);
                if(actionId==0){
                    PMDispensePaymentModule.this.cancel(new BackIntent(
                        environment.getModules().getSavePaymentTemplateModule()
                    ));
                }else{
                    PMDispensePaymentModule.this.cancel(new ExitIntent(null, 2, 1)); 
                }
            });
        }
        
        @Override
        public String toString() {
            return "SumPurchaseRequest{" + '}';
        }
    }
    
    // Пришла команда с какого-то экрана модуля ввода денег
    // на неизвестный action
    protected void onUnknownAction(String action, Map<String, Object> data, Runnable cancelListener){
        cancelListener.run(); // need clear form for further input interaction
        GuiNotifier.notifyProblem("Unknown action on sumscreen: "+action);
    }
    
    // Обработчик действий на экране суммы
    class CashScreenListener extends BaseScreenListener{
        
        private final Logger log = LoggerId.PAY;

        private final CashManager cm = FxEnv.getCashManager();
        
        @Override
        public void onAction(String action, Map<String, Object> data, Runnable cancelListener) {

            log.info("Action on sum screen: "+action);

            PMDispensePaymentModule.this.cancelListener = cancelListener;
            if(ActionType.isCbc(action)) {

                // Cash devices are turned off with the argument false before the cbc screen opens.
                cm.disable(false);

                // возникающая ситуация при нажатии кнопки выхода из кеш.боксов
                Runnable exitToMain = ()->{
                    log.info("Exit to main menu");
                    PMDispensePaymentModule.this.cancel(new ExitIntent(null, 2, 2));
                };

                Helper.showCbcScreen(cashInOperation, exitToMain, cancelListener);

            } else if (ActionType.isComm(action)) {

                log.info("Show commission screen");
                Helper.showComm(cancelListener);

            } else if (ActionType.isExit(action)) {
                log.info("Exit to main menu");
                PMDispensePaymentModule.this.cancel(new ExitIntent(null, 2, 2));
                return;
            } else if (ActionType.isPrev(action)) {

                log.info("Exit to paytpl module");
                // The current sum result is saved on the pack before going back, so the earlier
                // module sees the amount entered so far.
                environment.getPack().setSumResult(listener.getResult());	
                PMDispensePaymentModule.this.cancel(new BackIntent(environment.getModules().getSavePaymentTemplateModule()));

            } else if (ActionType.isNext(action)) {

                // The devices are disabled before process(0, false), so no money is added while
                // the payment is being completed.
                cm.disable(true);
                process(0, false);
                return;
            } else {
                PMDispensePaymentModule.this.onUnknownAction(action, data, cancelListener);
            }
        }
    }

    /**
     * Decides whether a fraud attempt reported by the cash-in operation leads to a reaction, using
     * the rule's minimum note nominal, timeout and optional-success flag.
     */
    class DefaultFraudListener implements FraudListener{
        
        private final FraudControlRule fcr;

        public DefaultFraudListener(FraudControlRule fcr) {
            this.fcr = fcr;
        }
        
        @Override
        public void onFraudAttempt() {

            if(fcr==null){
                log.info("Fraud-control: disable");
                return;
            } 

            // A zero nominal or timeout in the rule is read as unset, and either one unset turns
            // fraud control off.
            Integer minNominalNote = fcr.getMinNominalNote()==0
                ?null
                :fcr.getMinNominalNote();

            Integer timeout = fcr.getTimeout()==0
                ?null
                :fcr.getTimeout();

            log.info("Fraud min nominal      : "+minNominalNote);
            log.info("Fraud timeout          : "+timeout);
            log.info("Fraud optional success : "+fcr.isOptionalSuccess());
            if(minNominalNote==null || timeout==null){
                log.info("Fraud-control: disable");
                return;
            }

            log.info("Fraud-control: enable");

            // При обнаружении фрода:
            //   если FraudOptionalSuccess = TRUE — реагируем всегда;
            //   иначе реагируем, только если внесена единица типа 3
            //   с номиналом не ниже minNominalNote.

            Map<CashUnit, ?> inputMap;
            boolean react = false;
            
            float amountWeight = 0;
            // The rate adds up each fraud data key's weight times its count. For example, products
            // of 0.4 and 0.5 give 0.9, which is below 1 and only logs a warning.
            for(Map.Entry<Integer, Integer> entry: cashInOperation.getFraudData().entrySet()){
                amountWeight += BaseCashInOperation.getFraudWeight(entry.getKey()) * entry.getValue();
            }
            
            if(amountWeight < 1.) { //вес меньше 1 — только предупреждение
                log.info("Fraud warning. Rate: " + amountWeight);
                return;
            } 
            else {
                log.info("Fraud detect. Rate: " + amountWeight);
            }

            if(fcr.isOptionalSuccess()){
                log.info("isFraudOptionalSuccess(): true");
                react = true;
            } else {
                // Without optional success, the reaction needs at least one banknote in the
                // keeper's input map with a nominal at or above the rule's minimum.
                inputMap = cashInOperation.getKeeper().getInputMap();
                for(CashUnit unit: inputMap.keySet()){

                    log.info(
                        unit.getType()+"=="+CashUnit.BANKNOTE+
                        " | "+
                        unit.getNominal().getValue()+
                        " >="+
                        minNominalNote);

                    // найдена единица подходящего типа и номинала — реагируем
                    if(unit.getType() == CashUnit.BANKNOTE && unit.getNominal().getValue() >= minNominalNote ){
                        react = true;
                        break;
                    }
                }
            }

            if(react){
                log.info("Reaction on fraud");
                // On reaction, the connector queue is notified, the pack is marked as fraud, and
                // the session is locked for the rule's timeout.
                FxEnv.getConnector().getQueue().onFraudDetect();
                environment.getPack().setFraud(true);
                Session.setFraudLock(timeout);
            }
        }
        
    }
}
