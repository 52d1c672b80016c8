/*
 * Shows a print screen and prints the receipt for the environment's pack, then hands control to
 * the ending module. _print(Environment) must run first, because it saves the environment that
 * print and toNextModule read. A screen button, cancel or a banner click calls print(canPrint).
 * print weighs the state warning mask and the pack's payback and payment types before
 * _print(boolean) builds the Operation and queues printer jobs. Buttons and cancel then call
 * toNextModule, while a banner click instead redirects to a service or group.
 */
package gardenia.module.stage.print;

import gardenia.app.FxEnv;
import gardenia.app.id.LoggerId;
import gardenia.core.BaseScreenListener;
import gardenia.core.hdw.bvr.oper.NewKeeper2;
import gardenia.core.hdw.prt.PrnUtils;
import gardenia.core.launcher.Launcher;
import gardenia.core.menu.GroupByLabelVisitor;
import gardenia.core.menu.MenuByServiceIdVisitor;
import gardenia.core.menu.MenuUtils;
import gardenia.core.state.StateFacade;
import gardenia.module.Environment;
import gardenia.module.Intent;
import gardenia.module.Pack;
import gardenia.module.PackUtility;
import gardenia.module.input.InitModuleHelper;
import gardenia.session.Session;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;

import org.apache.log4j.Logger;

import plfx.GuiNotifier;
import plfx.screen.CommonScreen;
import plfx.screen.ScreenCreateException;
import plfx.screen.ScreenListener;
import plfx.screen.ScreenStore;

import ru.softlogic.hdw.dev.printer.spooler.PrinterJob;
import ru.softlogic.input.model.field.InitException;
import ru.softlogic.input.model.screen.ActionType;
import ru.softlogic.input.model.screen.description.ScreenDescription;
import ru.softlogic.operation.Operation;
import ru.softlogic.reference.adv.Banner;
import ru.softlogic.reference.menu.ButtonStatus;
import ru.softlogic.reference.menu.MenuItem;
import ru.softlogic.reference.menu.MenuItemState;
import ru.softlogic.reference.service.ServiceType;

/**
 * Печать чеков для услуг (данные из {@link Operation}).
 * Вариант для Showcase.
 */
public class ShowcasePrintModule extends BasePrintModule {

    private static final String SCREEN_TYPE = "print";
    
    protected Logger log = LoggerId.PAY;
    /**
     * Stays null if the screen could not be created; showScreen then prints and moves on without
     * showing anything.
     */
    private CommonScreen screen;
    private ScreenListener listener = new LocalScreenListener();
    private Environment env;

    public ShowcasePrintModule() {
        // A failed screen creation is reported through GuiNotifier and leaves screen null, and
        // showScreen handles that case.
        try {
            this.screen = ScreenStore.getCommonScreen(SCREEN_TYPE);
            this.screen.setListener(listener);
        } catch (ScreenCreateException ex) {
            GuiNotifier.notifyProblemOnce("Print module screen create exception -> " + ex.getMessage());
        }
    }

    @Override
    protected void _print(Environment environment) {
        this.env = environment;
        // A new empty map is passed as the extra screen data on each call.
        showScreen(ShowcasePrintModuleHelper.createSD(), new LinkedHashMap<String, Object>());
    }

    @Override
    public int getInactivityTimeout() {
        return 10;
    }

    @Override
    public void cancel(Intent intent) {
        // Cancel still asks for printing, and print may still skip it according to its own checks.
        print(true);
        toNextModule();
    }
    
    @Override
    public boolean canRedirect() {
        log.info("Request for permission to redirect from ShowcasePintModule");
        return true;
    }
    
    @Override
    public void onBannerClicked(Banner banner) {
        // A service id on the banner takes priority over its label; with neither set, nothing
        // happens but a log line.
        if (null != banner && null != banner.getIdReferService()) {
            log.info("Requested redirect to service: " + banner.getIdReferService());
            MenuByServiceIdVisitor mbsiv = new MenuByServiceIdVisitor(banner.getIdReferService());
            MenuUtils.processMenu(mbsiv);
            MenuItem mi = mbsiv.getMenuItem();
            if (null != mi) {
                MenuItemState mis = MenuUtils.getState(mi);
                // A menu item whose state is Blocked or Hidden is not opened; a missing state
                // counts as available.
                if (null != mis 
                        && (mis.getButtonStatus() == ButtonStatus.Blocked 
                            || mis.getButtonStatus() == ButtonStatus.Hidden)) 
                {
                    log.info("MenuItem with id " + banner.getIdReferService() + " is not available. Skip redirect");
                } else {
                    log.info("Found service: " + mi.getService().getName());
                    if (canRedirect()) {
                        log.info("Redirect allowed");
                        // The receipt is printed before leaving, the menu item opens later on the
                        // JavaFX thread through Platform.runLater, and toNextModule is not called
                        // on this path.
                        print(true);
                        Platform.runLater(() -> Launcher.open(mi));
                    } else {
                        log.info("The module is not allowed to make a redirect");
                    }
                }
            } else {
                log.info("MenuItem with id " + banner.getIdReferService() + " not founded. Skip redirect");
            }
        } else if (null != banner && null != banner.getLabel()) {
            log.info("Requested redirect to label: " + banner.getLabel());
            GroupByLabelVisitor gblv = new GroupByLabelVisitor(banner.getLabel());
            MenuUtils.processMenu(gblv);
            ServiceType st = gblv.getServiceType();
            if (null != st) {
                // A group is usable only if its name does not start with "#" and it is neither
                // hidden nor blocked.
                if (!st.getName().startsWith("#") 
                        && !st.isHidden() 
                        && !st.getBlocked()) {
                    log.info("Found group: " + st.getName());
                    if (canRedirect()) {
                        log.info("Redirect allowed");                        
                        print(true);                    
                        Platform.runLater(() -> FxEnv.getMenuEngine().onGroup(st, 0));
                    } else {
                        log.info("The module is not allowed to make a redirect");
                    }
                } else {
                    log.info("Group with label " + banner.getLabel() + " is not available. Skip redirect");
                }
            } else {
                log.info("Group with label " + banner.getLabel() + " not founded. Skip redirect");
            }
        } else {
            log.info("Refer service or group is not set");
        }
    }
    
    private class LocalScreenListener extends BaseScreenListener {

        /**
         * An exit action calls print(false), which can still print depending on print's checks;
         * every other action calls print(true). Either way the module then ends.
         */
        @Override
        public void onAction(String action, Map<String, Object> data, Runnable cancelListener) {
            if (ActionType.isExit(action)) {
                print(false);
            } else {
                print(true);
            }
            toNextModule();
        }
    }

    /**
     * Вывод экрана печати.
     *
     * @param sd описание экрана.
     * @param data доп. данные.
     */
    private void showScreen(ScreenDescription sd, Map<String, Object> data) {
        log.info("------ Show screen: " + SCREEN_TYPE);
        if (null == screen) {
            log.warn("Screen not create, skip show");
            print(true);
            toNextModule();
        } else {
            try {
                // The description is stored in the session before init, so it stays set even if
                // init then fails.
                Session.setScreenDescription(sd);
                screen.init(sd, InitModuleHelper.buildScreenInit(env, data));
                log.debug("Show screen");
                FxEnv.showScreen(screen);
                log.debug("Complete");
            } catch (InitException ex) {
                // If the screen cannot be initialised, the receipt is still printed and the module
                // ends, so the flow does not stop on this screen.
                log.error(ex, ex);
                print(true);
                toNextModule();
            }
        }
    }

    /**
     * A set lowest bit in the state warning mask blocks printing; with a payback type other than 1
     * and payment type 0, the caller's canPrint decides; in every other case it prints. Example:
     * an exit action gives print(false), which prints anyway when the payment type is 1 and bit 0
     * of the mask is clear.
     */
    private void print(boolean canPrint) {
        Pack p = env.getPack();
        if ((StateFacade.getState().getWarningMask() & 1) != 0) {
            _print(false);
        } else if (p.getPaybackType() != 1 && p.getPaymentType() == 0) {
            _print(canPrint);
        } else {
            _print(true);
        }
    }

    private void _print(boolean canPrint) {
        if (canPrint) {
            Pack p = env.getPack();
            Operation o;
            // A pack with more than one payment is merged into one group operation; isPrintByOne
            // is then passed to the job builder below.
            if (p.getPayments().size() > 1) {
                log.info("Print group operation by one check: " + p.isPrintByOne());
                o = PackUtility.convertGroup(p);
                log.info("Print group operation");
            } else {
                o = PackUtility.convert(p);
                log.info("Print single operation");
            }
            NewKeeper2 currentKeeper = env.getCurrentKeeper();
            // The keeper and change are set on the operation from the current keeper before it is
            // stored in the session and printed.
            o.setKeeper(PackUtility.getInKeeper(currentKeeper));
            PackUtility.setChange(o, currentKeeper);
            log.info("print module\t" + o.getKeeper());
            log.debug("\t" + o.getSumResult());
            Session.setItem("operation", o);
            List<PrinterJob> printerJobs = PrnUtils.createPrinterJob(o, p.isPrintByOne());
            // Each job built for the operation is sent to the shared print spooler.
            printerJobs.stream().forEach((job) -> {
                FxEnv.getPrintSpooler().print(job);
            });
        } else {
            log.info("Skip printing");
        }
    }

    private void toNextModule() {
        // Ends the module through the ending module configured for this environment.
        env.getModules().getEndingModule().end(env);
    }
}
