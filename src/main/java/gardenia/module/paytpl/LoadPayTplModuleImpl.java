/*
 * Runs the payment-template step that comes before the input module. launch() either skips
 * straight to the input module or walks the user through the start, login, template list, confirm
 * and optional sum-change screens. Each screen is read once from a form file and cached, and its
 * listener routes prev, exit, next and custom actions to the next show method. Login and password
 * recovery send a gateway request through an Execution task, whose handlers show a dialog or the
 * template list. The shared maps, the last cancel callback and the restore point let _restore
 * re-show the screen the user was on.
 */
package gardenia.module.paytpl;

import gardenia.app.FxEnv;
import gardenia.app.SystemProp;
import gardenia.core.BaseScreenListener;
import gardenia.core.task.Task;
import gardenia.module.Environment;
import gardenia.module.ModuleHelper;
import gardenia.module.input.InitModuleHelper;
import gardenia.session.Session;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import plfx.shell2.dialog.Dialog;

import ru.softlogic.input.model.Data;
import ru.softlogic.input.model.InputElement;
import ru.softlogic.input.model.TransactionSum;
import ru.softlogic.input.model.advanced.actions.request.RequestData;
import ru.softlogic.input.model.advanced.actions.request.Response;
import ru.softlogic.input.model.field.selector.DataStore;
import ru.softlogic.input.model.field.selector.SelectorField;
import ru.softlogic.input.model.field.table.TableDataStore;
import ru.softlogic.input.model.field.table.TableField;
import ru.softlogic.input.model.form.Form;
import ru.softlogic.input.model.screen.ActionType;
import ru.softlogic.input.model.screen.description.ConfirmScreenDescription;
import ru.softlogic.input.model.screen.description.ScreenDescription;
import ru.softlogic.parser.ParseException;
import ru.softlogic.provider.ProviderType;

/**
 * The log and env fields, and back, cancel, showScreenSafe and onUnknownAction, are not declared
 * here and come from the inherited type.
 */
public class LoadPayTplModuleImpl extends BaseLoadPayTplModule {

    /**
     * Form file names passed to the helper under the module id; each screen read from them is
     * cached in its matching field below.
     */
    private static final String FORM_START_ID = "start.xml";
    private static final String FORM_LOGIN_PWD_ID = "login_pwd.xml";
    private static final String FORM_TEMPLATE_ID = "template.xml";
    private static final String FORM_CONFIRM_ID = "confirm.xml";
    private static final String FORM_SUM_CHANGE_ID = "sum_change.xml";

    /**
     * Start-screen element whose value "1" leads to the login screen; any other value, or no such
     * element, goes straight to the input module.
     */
    private static final String KEY_PAY_BEFORE = "#pay-before";

    /**
     * Keys of the login screen's elements in the screen data; the login element is also stored in
     * the Session under KEY_LOGIN.
     */
    private static final String KEY_LOGIN = "keeper.login";
    private static final String KEY_PASSWORD = "keeper.password";

    /**
     * KEY_TEMPLATE is the element flagged when a template is chosen; KEY_SUM holds the
     * TransactionSum that changeTemplate turns into an editable element.
     */
    private static final String KEY_TEMPLATE = "#template";
    private static final String KEY_SUM = "#sum";

    /**
     * Store name bound to the first field of the template screen, whose items come from the data
     * map that getTemplate fills from the login response.
     */
    private static final String KEY_TEMPLATES = "templates";

    /**
     * Gateway function names set on each RequestData.
     */
    private static final String GATE_FUNC_LOGIN = "login";
    private static final String GATE_FUNC_PWD_RECOVER = "pin-recover";

    /**
     * Custom screen actions, matched ignoring case.
     */
    private static final String ACTION_PWD_RECOVER = "pwdRecover";
    private static final String ACTION_NEW_TEMPLATE = "newTemplate";
    private static final String ACTION_CHANGE_TEMPLATE = "changeTemplate";

    /**
     * Cached screen descriptions, null until first read; a ParseException leaves the field null,
     * so the next visit tries the read again.
     */
    private ScreenDescription questionSD;
    private ScreenDescription login_pwdSD;
    private ScreenDescription templateSD;
    private ScreenDescription confirmSD;
    private ScreenDescription sum_changeSD;

    /**
     * Input collected on the start and login screens plus the login response; a new map is made on
     * each launch.
     */
    private Map<String, Object> data;
    /**
     * The template screen's data map as handed over on next; the confirm screen shows it, and
     * confirm-next passes it as init data.
     */
    private Map<String, Object> templateData;
    /**
     * Ordered copy of templateData with the sum turned into an editable element, used only by the
     * sum-change screen.
     */
    private Map<String, Object> scData;

    /**
     * Cancel callback from the most recent screen action; run by _restore and by showDialog when a
     * dialog returns a non-zero result.
     */
    private Runnable cancelListener;

    /**
     * Set by launch and by each show method before anything is shown, so _restore knows where to
     * re-enter.
     */
    private ShowcaseRestorePoint restorePoint;

    @Override
    public void _start(Environment environment) {
        log.info("Paytpl provider id: " + SystemProp.getPayTplProviderId());
        // env must be set before launch, since launch and toNextModule both read it.
        env = environment;
        launch();
    }

    /**
     * The mobile check comes first, so a mobile provider skips the module whatever the service
     * property says. Boolean.parseBoolean yields true only for "true" in any case; null or
     * anything else gives false. Example: property "TRUE", provider id 7, non-mobile provider
     * leads to the start screen; provider id -1 skips with the "not set" log.
     */
    private void launch() {
        restorePoint = ShowcaseRestorePoint.LAUNCH;
        boolean saveTemplate = Boolean.parseBoolean((String) Session.getService().getProperties().get(ShowcasePayTplModuleHelper.SRV_PROP_TEMPLATE_SAVE));
        if (ProviderType.Mobile.equals(Session.getService().getProviderType())) {
            // EXIT makes a later _restore call back() instead of relaunching.
            restorePoint = ShowcaseRestorePoint.EXIT;
            log.info("Skip module, loading payment templates is disabled for mobile provider");
            toNextModule();
        } else if (saveTemplate && SystemProp.getPayTplProviderId() != -1) {
            // Init data already on env is copied in, so screens can be prefilled from it.
            data = new HashMap<>();
            if (env.getInitData() != null)
                ModuleHelper.fillStore(env.getInitData(), data);
            toShowStartScreen();
        } else {
            restorePoint = ShowcaseRestorePoint.EXIT;
            if (SystemProp.getPayTplProviderId() == -1) {
                log.info("Skip module, paytpl provider id is not set");
            } else {
                log.info("Skip module, loading payment templates off on service");
            }
            toNextModule();
        }
    }

    private void toNextModule() {
        // Passes the same env on; the confirm and sum-change listeners set its init data first.
        env.getModules().getInputModule().start(env);
    }

    /**
     * The screen is read only on the first visit. If the read fails, onException shows the generic
     * error dialog instead of the screen.
     */
    private void toShowStartScreen() {
        restorePoint = ShowcaseRestorePoint.START_SCREEN;
        log.info("Show start screen");
        if (questionSD == null) {
            log.debug("Try to load startSD");
            try {
                questionSD = ShowcasePayTplModuleHelper.readScreenDesc(ShowcasePayTplModuleHelper.MODULE_PAYTPL_ID, FORM_START_ID, Session.getLocale(), 1);
                log.debug("startSD load successfully");
            } catch (ParseException ex) {
                log.error("Erron on load start form", ex);
            }
        }
        if (questionSD != null) {
            showScreenSafe(questionSD, data, new StartScreenListener());
        } else {
            onException(new Exception("Start form is not found"));
        }
    }

    /**
     * Read and shown like the start screen, with the same shared data map, so the login values
     * typed earlier are still in it.
     */
    private void toShowLoginScreen() {
        restorePoint = ShowcaseRestorePoint.LOGIN_SCREEN;
        log.info("Show authorization screen");
        if (login_pwdSD == null) {
            try {
                login_pwdSD = ShowcasePayTplModuleHelper.readScreenDesc(ShowcasePayTplModuleHelper.MODULE_PAYTPL_ID, FORM_LOGIN_PWD_ID, Session.getLocale(), 2);
                log.debug("login_pwdSD load successfully");
            } catch (ParseException ex) {
                log.error("Erron on load login_pwd form", ex);
            }
        }
        if (login_pwdSD != null) {
            showScreenSafe(login_pwdSD, data, new LoginPwdScreenListener());
        } else {
            onException(new Exception("Login_pwd form is not found"));
        }
    }

    /**
     * createTemplateSD throws when the form cannot be read, and other runtime errors land in the
     * same catch; both end in onException.
     */
    private void toShowPaymentTemplatesScreen() {
        restorePoint = ShowcaseRestorePoint.TEMPLATE_SCREEN;
        log.info("Show payment templates screen");
        try {
            ScreenDescription sd = createTemplateSD();
            if (sd != null) {
                showScreenSafe(sd, data, new SelectTemplateScreenListener());
            } else {
                showDialog("module/paytpl/error");
            }
        } catch (Exception ex) {
            onException(ex);
        }
    }

    /**
     * On the first call, binds the first field of the sequence to the KEY_TEMPLATES store,
     * choosing DataStore for a selector field or TableDataStore for a table field; a field of any
     * other type is left unbound. Later calls reuse the cached description and clear the items
     * left from the previous display.
     */
    private ScreenDescription createTemplateSD() throws Exception {
        if (templateSD == null) {
            try {
                templateSD = ShowcasePayTplModuleHelper.readScreenDesc(ShowcasePayTplModuleHelper.MODULE_PAYTPL_ID, FORM_TEMPLATE_ID, Session.getLocale(), 1);
                Object field = templateSD.getSequence().getFields().get(0);
                if (field instanceof SelectorField) {
                    SelectorField sf = (SelectorField) field;
                    sf.setStore(new DataStore(KEY_TEMPLATES));
                } else if (field instanceof TableField) {
                    TableField tf = (TableField) field;
                    tf.setStore(new TableDataStore(KEY_TEMPLATES));
                }
                log.debug("templateSD load successfully");
            } catch (ParseException ex) {
                log.error("Erron on load template form", ex);
            }
            if (templateSD == null) {
                throw new Exception("Template form is not found");
            }
        } else {
            // Clearing keeps items from an earlier login from showing alongside those for the
            // current one.
            Object field = templateSD.getSequence().getFields().get(0);
            if (field instanceof SelectorField) {
                ((SelectorField) field).getItems().clear();
            } else if (field instanceof TableField) {
                ((TableField) field).getTableItems().clear();
            }
        }
        return templateSD;
    }

    /**
     * The ConfirmScreenDescription is created even when the form cannot be read; the form only
     * supplies a screen type, and only when that type is non-empty. Buttons and title are set
     * again on every show, and the screen shows templateData rather than data.
     */
    private void toShowConfirmScreen() {
        restorePoint = ShowcaseRestorePoint.CONFIRM_SCREEN;
        log.info("Show confirm screen");
        if (confirmSD == null) {
            confirmSD = new ConfirmScreenDescription();
            Form f = null;
            try {
                f = ShowcasePayTplModuleHelper.readForm(ShowcasePayTplModuleHelper.MODULE_PAYTPL_ID, FORM_CONFIRM_ID, Session.getLocale(), 1);
                log.debug("confirmSD load successfully");
            } catch (ParseException ex) {
                log.error("Erron on load confirm form", ex);
            }
            if (f != null && f.getConfirmScreen() != null && !f.getConfirmScreen().isEmpty()) {
                confirmSD.setType(f.getConfirmScreen());
            }
        }
        if (confirmSD != null) {
            confirmSD.setButtons(InitModuleHelper.createKeyMap());
            confirmSD.setTitle(Session.getService().getName());
            showScreenSafe(confirmSD, templateData, new ConfirmScreenListener());
        } else {
            onException(new Exception("Confirm form is not found"));
        }
    }

    /**
     * Shown with scData, the copy made by changeTemplate, so edits here leave templateData
     * untouched.
     */
    private void toShowSumChangeScreen() {
        restorePoint = ShowcaseRestorePoint.SUM_CHANGE_SCREEN;
        log.info("Show sum change screen");
        if (sum_changeSD == null) {
            try {
                sum_changeSD = ShowcasePayTplModuleHelper.readScreenDesc(ShowcasePayTplModuleHelper.MODULE_PAYTPL_ID, FORM_SUM_CHANGE_ID, Session.getLocale(), 1);
                log.debug("sum_changeSD load successfully");
            } catch (ParseException ex) {
                log.error("Erron on load sum_change form", ex);
            }
        }
        if (sum_changeSD != null) {
            showScreenSafe(sum_changeSD, scData, new SumChangeScreenListener());
        } else {
            onException(new Exception("Sum_change form is not found"));
        }
    }

    /**
     * Runs the pending cancel callback and resets the payment-template flags set by the listeners,
     * then re-enters at the recorded point. EXIT leaves the module through back().
     */
    @Override
    protected void _restore() {
        if (cancelListener != null) {
            cancelListener.run();
        }

        Session.getPaymentTemplateState().reset();

        switch (restorePoint) {
            case EXIT:
                back();
                break;
            case LAUNCH:
                launch();
                break;
            case START_SCREEN:
                toShowStartScreen();
                break;
            case LOGIN_SCREEN:
                toShowLoginScreen();
                break;
            case TEMPLATE_SCREEN:
                toShowPaymentTemplatesScreen();
                break;
            case CONFIRM_SCREEN:
                toShowConfirmScreen();
                break;
            case SUM_CHANGE_SCREEN:
                toShowSumChangeScreen();
                break;
        }
    }

    /**
     * Prev leaves the module and exit cancels it. Next merges the screen data into the shared map,
     * then branches on the pay-before element. Example: value "1" opens login; "0" goes to the
     * input module.
     */
    private class StartScreenListener extends BaseScreenListener {
        @Override
        public void onAction(String action, Map<String, Object> data, Runnable cancelListener) {
            log.info("Action: " + action);
            LoadPayTplModuleImpl.this.cancelListener = cancelListener;
            if (ActionType.isPrev(action)) {
                LoadPayTplModuleImpl.this.back();
            } else if (ActionType.isExit(action)) {
                LoadPayTplModuleImpl.this.cancel(null);
            } else if (ActionType.isNext(action)) {
                log.debug("data: " + data);
                ModuleHelper.fillStore(data, LoadPayTplModuleImpl.this.data);
                Object obj = data.get(KEY_PAY_BEFORE);
                String payBefore = null;
                if (obj instanceof InputElement) {
                    payBefore = ((InputElement) obj).getValue();
                }
                if ("1".equals(payBefore)) {
                    LoadPayTplModuleImpl.this.toShowLoginScreen();
                } else {
                    LoadPayTplModuleImpl.this.toNextModule();
                }
            } else {
                LoadPayTplModuleImpl.this.onUnknownAction(action, data, cancelListener);
            }
        }
    }

    /**
     * Next and pwdRecover share the same path: both read the login element, store it in the
     * Session under "input_number" (its value title) and KEY_LOGIN, and build the request
     * parameters from it.
     */
    private class LoginPwdScreenListener extends BaseScreenListener {
        @Override
        public void onAction(String action, Map<String, Object> data, Runnable cancelListener) {
            log.info("Action: " + action);
            LoadPayTplModuleImpl.this.cancelListener = cancelListener;
            if (ActionType.isPrev(action)) {
                LoadPayTplModuleImpl.this.toShowStartScreen();
            } else if (ActionType.isExit(action)) {
                LoadPayTplModuleImpl.this.cancel(null);
            } else if (ActionType.isNext(action) || ACTION_PWD_RECOVER.equalsIgnoreCase(action)) {
                log.debug("data: " + data);
                ModuleHelper.fillStore(data, LoadPayTplModuleImpl.this.data);
                Map<String, String> params = new HashMap<>();
                // The login element's own key, not KEY_LOGIN, becomes the request parameter name.
                InputElement ie = (InputElement) data.get(LoadPayTplModuleImpl.KEY_LOGIN);
                params.put(ie.getKey(), ie.getValue());
                Session.setItem("input_number", ie.getValueTitle());
                Session.setItem(LoadPayTplModuleImpl.KEY_LOGIN, ie);
                log.info("Input number: " + ie.getValue());
                // The password is sent only on next; recovery sends just the login.
                if (ActionType.isNext(action)) {
                    ie = (InputElement) data.get(LoadPayTplModuleImpl.KEY_PASSWORD);
                    if (ie != null) {
                        params.put(ie.getKey(), ie.getValue());
                    }
                }
                if (ActionType.isNext(action)) {
                    log.debug("Required execute task: getTemplate");
                    LoadPayTplModuleImpl.this.getTemplate(params);
                } else {
                    log.debug("Required execute task: pwdRecover");
                    LoadPayTplModuleImpl.this.pwdRecover(params);
                }
            } else {
                LoadPayTplModuleImpl.this.onUnknownAction(action, data, cancelListener);
            }
        }
    }

    /**
     * Sends the login request; the provider id is narrowed to short, so ids outside the short
     * range would wrap. Success needs zero server and service errors and a Data with nested data.
     * The nested data is then stored in data under its id and the template list is shown.
     */
    private void getTemplate(Map<String, String> params) {
        RequestData rd = new RequestData();
        rd.setFunction(GATE_FUNC_LOGIN);
        rd.setIdProvider((short) SystemProp.getPayTplProviderId());
        rd.setIdService(Session.getService().getId());
        rd.setParams(params);

        try {
            new Execution<Response>(
                    () -> FxEnv.getConnector().request(rd),
                    (Response response) -> {
                        if ((response.getServerError() != 0)
                                || (response.getServiceError() != 0)
                                || (response.getData() == null)
                                || ((Data) response.getData()).getNestedData() == null) {
                            // Only the service error is checked here. Example: server error 3 with
                            // service error 5 still shows no_templates, and service error 0 with
                            // missing nested data shows authorization_fail.
                            if (response.getServiceError() == 5) {
                                showDialog("module/paytpl/no_templates");
                            } else {
                                showDialog("module/paytpl/authorization_fail");
                            }
                        } else {
                            data.put(((Data) response.getData()).getNestedData().getId(),
                                    ((Data) response.getData()).getNestedData().getData());
                            toShowPaymentTemplatesScreen();
                        }
                    },
                    (Exception ex) -> {
                        onException(ex);
                    }
            ).process();
        } catch (Exception ex) {
            log.error("Erron on execute task", ex);
            onException(ex);
        }
    }

    /**
     * Same request shape as getTemplate, with the recovery function. Success only needs zero
     * server and service errors, and every outcome ends in a dialog; service error 6 selects
     * no_account and other errors select recover_fail.
     */
    private void pwdRecover(Map<String, String> params) {
        RequestData rd = new RequestData();
        rd.setFunction(GATE_FUNC_PWD_RECOVER);
        rd.setIdProvider((short) SystemProp.getPayTplProviderId());
        rd.setIdService(Session.getService().getId());
        rd.setParams(params);

        try {
            new Execution<Response>(
                    () -> FxEnv.getConnector().request(rd),
                    (Response response) -> {
                        if ((response.getServerError() != 0) || (response.getServiceError() != 0)) {
                            if (response.getServiceError() == 6) {
                                showDialog("module/paytpl/no_account");
                            } else {
                                showDialog("module/paytpl/recover_fail");
                            }
                        } else {
                            showDialog("module/paytpl/recover_success");
                        }
                    },
                    (Exception ex) -> {
                        onException(ex);
                    }
            ).process();
        } catch (Exception ex) {
            log.error("Erron on execute task", ex);
            onException(ex);
        }
    }

    /**
     * Prev returns to login. Next flags the chosen template element, keeps the screen's map as
     * templateData and opens confirm. newTemplate sets createPT and goes to the input module
     * without a template.
     */
    private class SelectTemplateScreenListener extends BaseScreenListener {
        @Override
        public void onAction(String action, Map<String, Object> data, Runnable cancelListener) {
            log.info("Action: " + action);
            LoadPayTplModuleImpl.this.cancelListener = cancelListener;
            if (ActionType.isPrev(action)) {
                LoadPayTplModuleImpl.this.toShowLoginScreen();
            } else if (ActionType.isExit(action)) {
                LoadPayTplModuleImpl.this.cancel(null);
            } else if (ActionType.isNext(action)) {
                log.debug("data: " + data);
                Object o = data.get(LoadPayTplModuleImpl.KEY_TEMPLATE);
                if (o instanceof InputElement) {
                    InputElement ie = (InputElement) o;
                    // marks the element as taken from a payment template
                    ie.addFlag(1);
                }
                // This is the map the screen passed in, not a copy.
                LoadPayTplModuleImpl.this.templateData = data;
                LoadPayTplModuleImpl.this.toShowConfirmScreen();
            } else if (ACTION_NEW_TEMPLATE.equalsIgnoreCase(action)) {
                Session.getPaymentTemplateState().setCreatePT(true);
                LoadPayTplModuleImpl.this.toNextModule();
            } else {
                LoadPayTplModuleImpl.this.onUnknownAction(action, data, cancelListener);
            }
        }
    }

    /**
     * Next sets usingPT and skipInput and passes templateData as init data. changeTemplate builds
     * scData for the sum-change screen instead.
     */
    private class ConfirmScreenListener extends BaseScreenListener {
        @Override
        public void onAction(String action, Map<String, Object> data, Runnable cancelListener) {
            log.info("Action: " + action);
            LoadPayTplModuleImpl.this.cancelListener = cancelListener;
            if (ActionType.isPrev(action)) {
                LoadPayTplModuleImpl.this.toShowPaymentTemplatesScreen();
            } else if (ActionType.isExit(action)) {
                LoadPayTplModuleImpl.this.cancel(null);
            } else if (ActionType.isNext(action)) {
                log.debug("data: " + data);
                Session.getPaymentTemplateState().setUsingPT(true);
                Session.getPaymentTemplateState().setSkipInput(true);
                LoadPayTplModuleImpl.this.env.setInitData(LoadPayTplModuleImpl.this.templateData);
                LoadPayTplModuleImpl.this.toNextModule();
            } else if (ACTION_CHANGE_TEMPLATE.equalsIgnoreCase(action)) {
                // The copy keeps the key order of templateData, and replacing the sum below leaves
                // templateData unchanged.
                LoadPayTplModuleImpl.this.scData = new LinkedHashMap<>(LoadPayTplModuleImpl.this.templateData);
                Object o = LoadPayTplModuleImpl.this.scData.get(LoadPayTplModuleImpl.KEY_SUM);
                if (o instanceof TransactionSum) {
                    TransactionSum ts = (TransactionSum) o;
                    // The stored sum is in minor units and is scaled by fractionDigits into a
                    // double string. For example, sum 500 with 2 fraction digits gives 500 / 100,
                    // which is "5.0".
                    String value = "" + (ts.getSum() / Math.pow(10, ts.getFractionDigits()));
                    InputElement ie = new InputElement(LoadPayTplModuleImpl.KEY_SUM, LoadPayTplModuleImpl.KEY_SUM, value);
                    LoadPayTplModuleImpl.this.scData.put(LoadPayTplModuleImpl.KEY_SUM, ie);
                }
                LoadPayTplModuleImpl.this.toShowSumChangeScreen();
            } else {
                LoadPayTplModuleImpl.this.onUnknownAction(action, data, cancelListener);
            }
        }
    }

    /**
     * Prev returns to confirm. Next merges the edited values into scData and hands scData to the
     * input module as init data.
     */
    private class SumChangeScreenListener extends BaseScreenListener {
        @Override
        public void onAction(String action, Map<String, Object> data, Runnable cancelListener) {
            log.info("Action: " + action);
            LoadPayTplModuleImpl.this.cancelListener = cancelListener;
            if (ActionType.isPrev(action)) {
                LoadPayTplModuleImpl.this.toShowConfirmScreen();
            } else if (ActionType.isExit(action)) {
                LoadPayTplModuleImpl.this.cancel(null);
            } else if (ActionType.isNext(action)) {
                log.debug("data: " + data);
                ModuleHelper.fillStore(data, LoadPayTplModuleImpl.this.scData);
                // Unlike confirm-next, skipInput is not set here, only usingPT.
                Session.getPaymentTemplateState().setUsingPT(true);
                LoadPayTplModuleImpl.this.env.setInitData(LoadPayTplModuleImpl.this.scData);
                LoadPayTplModuleImpl.this.toNextModule();
            } else {
                LoadPayTplModuleImpl.this.onUnknownAction(action, data, cancelListener);
            }
        }
    }

    /**
     * Result 0 moves on to the input module; any other result runs the pending cancel callback, if
     * there is one.
     */
    private void showDialog(String id) {
        Dialog.show(id, actionId -> {
            log.debug("dialog result: " + actionId);
            if (actionId == 0) {
                toNextModule();
            } else {
                if (cancelListener != null) {
                    cancelListener.run();
                }
            }
        });
    }

    /**
     * An IOException selects the no_connect dialog; every other exception selects the generic
     * error dialog.
     */
    private void onException(Exception ex) {
        log.error("Throwed exception", ex);
        String dialogId;
        if (ex instanceof IOException) {
            dialogId = "module/paytpl/no_connect";
        } else {
            dialogId = "module/paytpl/error";
        }
        showDialog(dialogId);
    }

    /**
     * Adapts a Callable and two Consumers to Task: execute runs the callable, onResult casts the
     * Object back to T without checking, and onError forwards the exception. The constructor
     * rejects null arguments with NullPointerException.
     */
    private class Execution<T> extends Task {

        private final Callable<T> task;
        private final Consumer<T> resultHandler;
        private final Consumer<Exception> exceptionHandler;

        public Execution(Callable<T> task, Consumer<T> resultHandler, Consumer<Exception> exceptionHandler) {
            this.task = Objects.requireNonNull(task, "task");
            this.resultHandler = Objects.requireNonNull(resultHandler, "resultHandler");
            this.exceptionHandler = Objects.requireNonNull(exceptionHandler, "exceptionHandler");
        }

        @Override
        protected String getWaitId() {
            return "wait";
        }

        @Override
        protected T execute() throws Exception {
            return task.call();
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void onResult(Object object) {
            resultHandler.accept((T) object);
        }

        @Override
        protected void onError(Exception ex) {
            exceptionHandler.accept(ex);
        }
    }
}
