/* Stand-in for the maker's receipt printer spooler: writes each job to a new text file. */
package ru.softlogic.hdw.dev.printer.spooler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

public class PrintSpooler {

    private static final Logger log = Logger.getLogger(PrintSpooler.class);

    private final File folder;
    private final AtomicInteger counter = new AtomicInteger();
    private volatile boolean fault;

    public PrintSpooler(String folder) {
        this.folder = new File(folder);
    }

    /** A printer fault, such as no paper: jobs are lost until it is cleared. */
    public void setFault(boolean fault) {
        this.fault = fault;
    }

    public boolean isFault() {
        return fault;
    }

    public void print(PrinterJob job) {
        if (fault) {
            log.error("Printer fault, " + job.getName() + " is not printed");
            return;
        }
        String name = String.valueOf(job.getName()).replaceAll("[^A-Za-z0-9._-]", "_");
        File f = new File(folder, System.currentTimeMillis() + "-" + counter.incrementAndGet() + "-" + name + ".txt");
        try {
            Files.createDirectories(folder.toPath());
            Files.writeString(f.toPath(), String.valueOf(job.getText()), StandardCharsets.UTF_8);
            log.info("Printed " + job.getName() + " to " + f + ":\n" + job.getText());
        } catch (IOException ex) {
            log.error("Cannot print " + job.getName() + " to " + f, ex);
        }
    }
}
