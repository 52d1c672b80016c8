/*
 * Holds, in static fields, the shared objects that the rest of the program fetches without passing
 * them around. init stores the server connector, I/O controller, cash manager, print spooler and
 * menu engine once at start, and the getters return null until it has run. showScreen is the
 * single place that records the screen on display, and it is what arms the inactivity timer of the
 * session's active module.
 */
package gardenia.app;

import gardenia.core.hdw.bvr.CashManager;
import gardenia.core.menu.MenuEngine;
import gardenia.module.BaseModule;
import gardenia.module.ExitIntent;
import gardenia.module.card.CardModuleHandler;
import gardenia.session.Session;

import plfx.screen.Screen;
import plfx.screen.pay.CommonSumScreen;
import plfx.shell2.Shell;

import ru.softlogic.hdw.dev.ioc.IOController;
import ru.softlogic.hdw.dev.printer.spooler.PrintSpooler;
import ru.softlogic.srv.connector.Connector;

/**
 * The program's devices, server connection and window, filled at the start.
 */
public class FxEnv {

    private static Connector connector;
    private static IOController ioController;
    private static CashManager cashManager;
    private static PrintSpooler printSpooler;
    private static MenuEngine menuEngine;
    private static CardModuleHandler cardModuleHandler;
    /**
     * The last CommonSumScreen passed to showScreen; it stays set after other screens replace it,
     * and nothing else assigns it.
     */
    private static CommonSumScreen sumScreen;
    /**
     * Task reads this before it shows its wait screen so it can put the same screen back
     * afterwards.
     */
    private static Screen currentScreen;

    /**
     * Main calls this before Platform.startup, so the menu engine is already in place when the
     * JavaFX start-up code asks for it.
     */
    public static void init(Connector connector, IOController ioController, CashManager cashManager,
            PrintSpooler printSpooler, MenuEngine menuEngine) {
        FxEnv.connector = connector;
        FxEnv.ioController = ioController;
        FxEnv.cashManager = cashManager;
        FxEnv.printSpooler = printSpooler;
        FxEnv.menuEngine = menuEngine;
    }

    public static Connector getConnector() {
        return connector;
    }

    public static IOController getIOController() {
        return ioController;
    }

    public static CashManager getCashManager() {
        return cashManager;
    }

    public static PrintSpooler getPrintSpooler() {
        return printSpooler;
    }

    public static MenuEngine getMenuEngine() {
        return menuEngine;
    }

    /** The card module's handler; this kiosk takes cash only, so none is installed unless set. */
    public static CardModuleHandler getCardModuleHandler() {
        return cardModuleHandler;
    }

    public static void setCardModuleHandler(CardModuleHandler handler) {
        cardModuleHandler = handler;
    }

    public static CommonSumScreen getSumScreen() {
        return sumScreen;
    }

    public static Screen getCurrentScreen() {
        return currentScreen;
    }

    /**
     * Shows a screen of the active module; no touch on it for the module's inactivity timeout
     * cancels the module with a type 0 intent.
     */
    public static void showScreen(Screen screen) {
        currentScreen = screen;
        if (screen instanceof CommonSumScreen) {
            sumScreen = (CommonSumScreen) screen;
        }
        // The screen is shown before the timer is armed, so the timeout counts from the moment
        // this screen appears.
        Shell.show(screen);
        // With no active module the timer is left as it was; Launcher.reset and
        // BaseModule.activate switch it off with setActivity(0, null).
        BaseModule module = Session.getActiveModule();
        if (module != null) {
            // The lambda captures this module, so when the timeout fires it cancels the module
            // that was active when the screen was shown.
            Shell.setActivity(module.getInactivityTimeout(), () -> module.cancel(new ExitIntent(module, 0)));
        }
    }
}
