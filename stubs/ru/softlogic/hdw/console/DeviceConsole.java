/* Stand-in for the devices as a person meets them: reads commands, one a line, from a stream and drives the
 * stand-in devices. */
package ru.softlogic.hdw.console;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import javafx.application.Platform;

import org.apache.log4j.Logger;

import ru.softlogic.hdw.dev.bvr.BillValidator;
import ru.softlogic.hdw.dev.ioc.IOController;
import ru.softlogic.hdw.dev.printer.spooler.PrintSpooler;
import ru.softlogic.hdw.dev.sensors.Sensor;
import ru.softlogic.srv.connector.Connector;

public class DeviceConsole {

    public static final String HELP = "commands: note N (insert a note of N), close N / open N (door N closed / opened),"
            + " fail N (door N no longer opens), fix N (door N repaired), fraud CODE (fraud attempt at the validator),"
            + " offline, online (server connection), paper out / paper in (printer fault), help";

    private static final Logger log = Logger.getLogger(DeviceConsole.class);

    private final InputStream in;
    private final IOController ioc;
    private final BillValidator validator;
    private final Connector connector;
    private final PrintSpooler spooler;

    public DeviceConsole(InputStream in, IOController ioc, BillValidator validator, Connector connector,
            PrintSpooler spooler) {
        this.in = in;
        this.ioc = ioc;
        this.validator = validator;
        this.connector = connector;
        this.spooler = spooler;
    }

    public void start() {
        Thread t = new Thread(this::run, "device-console");
        t.setDaemon(true);
        t.start();
    }

    private void run() {
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                String cmd = line;
                if (!cmd.isBlank()) {
                    Platform.runLater(() -> System.out.println(execute(cmd)));
                }
            }
        } catch (IOException ex) {
            log.error("Device console stopped", ex);
        }
    }

    public String execute(String line) {
        String[] w = line.trim().split("\\s+");
        String cmd = w[0].toLowerCase();
        log.info("Console: " + line.trim());
        try {
            switch (cmd) {
                case "note":
                    return "note " + arg(w) + ": " + validator.insert(arg(w)).name().toLowerCase();
                case "close":
                    return door(arg(w), 0);
                case "open":
                    return door(arg(w), 1);
                case "fail", "fix":
                    if (ioc.getSensor(arg(w)) == null) {
                        return "no door " + arg(w);
                    }
                    ioc.setDoorFailed(arg(w), cmd.equals("fail"));
                    return "door " + arg(w) + (cmd.equals("fail") ? " fails to open" : " repaired");
                case "fraud":
                    validator.reportFraud(arg(w));
                    return "fraud " + arg(w) + " reported";
                case "offline", "online":
                    connector.setOnline(cmd.equals("online"));
                    return "server " + cmd;
                case "paper":
                    spooler.setFault(w[1].equals("out"));
                    return "paper " + w[1];
                case "help":
                    return HELP;
                default:
                    return "unknown command: " + cmd + "; " + HELP;
            }
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException ex) {
            return "bad command: " + line.trim() + "; " + HELP;
        } catch (RuntimeException ex) {
            log.error("Console command failed: " + line, ex);
            return "error: " + ex;
        }
    }

    private String door(int id, int value) {
        Sensor s = ioc.getSensor(id);
        if (s == null) {
            return "no door " + id;
        }
        if (s.getValue() == value) {
            return "door " + id + " is already " + (value == 0 ? "closed" : "open");
        }
        s.setValue(value);
        return "door " + id + (value == 0 ? " closed" : " opened");
    }

    private static int arg(String[] w) {
        return Integer.parseInt(w[1]);
    }
}
