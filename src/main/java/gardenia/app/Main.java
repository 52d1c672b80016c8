/*
 * Boots the kiosk in a fixed order: log4j, then settings, then reference data and session globals,
 * then the server data file, then the devices wired into FxEnv and the device console, then the
 * JavaFX shell and main menu. Settings must load before any SystemProp.get, and FxEnv.init must
 * run before the JavaFX start-up code, which fetches the menu engine from it. An IOException from
 * any file step stops start before the devices are built.
 */
package gardenia.app;

import gardenia.core.hdw.bvr.CashManager;
import gardenia.core.launcher.Launcher;
import gardenia.core.menu.MenuEngine;
import gardenia.module.BaseModule;
import gardenia.session.Session;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javafx.application.Platform;
import javafx.stage.Stage;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

import plfx.shell2.Shell;

import ru.softlogic.cash.Sum;
import ru.softlogic.hdw.console.DeviceConsole;
import ru.softlogic.hdw.dev.bvr.BillValidator;
import ru.softlogic.hdw.dev.ioc.IOController;
import ru.softlogic.hdw.dev.printer.spooler.PrintSpooler;
import ru.softlogic.reference.References;
import ru.softlogic.srv.connector.Connector;
import ru.softlogic.system.util.PathUtils;

/**
 * Starts the kiosk: settings, reference data, devices, the server connection, the device console
 * on standard input and the main menu.
 */
public class Main {

    private static DeviceConsole console;

    public static void main(String[] args) throws IOException {
        start(System.in);
    }

    /** Starts the program with the device console reading the given stream. */
    public static void start(InputStream consoleIn) throws IOException {
        // Makes the var folder first, because the default server data file and receipts folder
        // both sit under it.
        new File(PathUtils.getFilePath("/var")).mkdirs();
        PropertyConfigurator.configure(PathUtils.getFilePath("/res/log4j.properties"));
        Logger log = Logger.getLogger(Main.class);
        SystemProp.load(PathUtils.getFilePath("/res/settings.properties"));
        References.load(PathUtils.getFilePath("/res/reference.xml"));
        Session.setGlobal("terminal_version", SystemProp.get("terminal.version", ""));
        // The setting is in whole units and is stored in hundredths: "150.5" moves to 15050, and
        // intValue drops any further digits, so "1.239" becomes 123.
        Session.setGlobal("max_sum_purchase", new Sum(new BigDecimal(SystemProp.get("max.sum.purchase", "0")).movePointRight(2).intValue(),
                Session.getInCurrency()));

        Path data = Path.of(PathUtils.getFilePath("/" + SystemProp.get("server.data", "var/server-data.xml")));
        // Copies the seed file only when no data file exists yet, so the data file written on an
        // earlier run is kept.
        if (!Files.exists(data)) {
            Files.createDirectories(data.getParent());
            Files.copy(Path.of(PathUtils.getFilePath("/" + SystemProp.get("server.seed", "stubs/server-data.xml"))), data);
        }
        Connector connector = new Connector(data.toString());
        IOController ioc = new IOController(Integer.parseInt(SystemProp.get("cells", "8")), SystemProp.get("serial", ""));
        BillValidator validator = new BillValidator(Session.getInCurrency(),
                Arrays.stream(SystemProp.get("notes", "").split(",")).map(String::trim).mapToInt(Integer::parseInt).toArray());
        PrintSpooler spooler = new PrintSpooler(PathUtils.getFilePath("/" + SystemProp.get("receipts.folder", "var/receipts")));
        // The CashManager constructor registers itself as the validator's sink, so notes reach it
        // from this point on.
        FxEnv.init(connector, ioc, new CashManager(validator), spooler, new MenuEngine());
        console = new DeviceConsole(consoleIn, ioc, validator, connector, spooler);

        // Platform.startup runs the lambda on the JavaFX application thread, which is where Shell
        // and the menu are built.
        Platform.startup(() -> {
            Shell.init(new Stage());
            Shell.setBanners(References.getBanners());
            // A touched banner goes to the active module, which decides whether the session may be
            // left; with no session it opens directly.
            Shell.setBannerHandler(banner -> {
                BaseModule module = Session.getActiveModule();
                if (module != null) {
                    module.onBannerClicked(banner);
                } else {
                    Launcher.openBanner(banner);
                }
            });
            FxEnv.getMenuEngine().showMain();
            log.info("Kiosk started, terminal version " + SystemProp.get("terminal.version", ""));
        });
        console.start();
    }

    /** The device console, for commands typed by a person at the machine's devices. */
    public static DeviceConsole getConsole() {
        return console;
    }
}
