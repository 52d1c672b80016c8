/* Stand-in for the maker's receipt printer spooler: a job to print. */
package ru.softlogic.hdw.dev.printer.spooler;

/** A named text to print. */
public class PrinterJob {

    private final String name;
    private final String text;

    public PrinterJob(String name, String text) {
        this.name = name;
        this.text = text;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return "PrinterJob{" + name + "}";
    }
}
