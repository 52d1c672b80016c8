/* Stand-in for the maker's receipt printer spooler: a named text to print. */
package ru.softlogic.hdw.dev.printer.spooler;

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
}
