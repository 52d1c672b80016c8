/* Stand-in for the maker's input model library: the standard screen actions (compared ignoring case). */
package ru.softlogic.input.model.screen;

public final class ActionType {

    public static final String PREV = "prev";
    public static final String NEXT = "next";
    public static final String EXIT = "exit";
    public static final String CBC = "cbc";
    public static final String COMM = "comm";

    public static boolean isPrev(String action) {
        return PREV.equalsIgnoreCase(action);
    }

    public static boolean isNext(String action) {
        return NEXT.equalsIgnoreCase(action);
    }

    public static boolean isExit(String action) {
        return EXIT.equalsIgnoreCase(action);
    }

    public static boolean isCbc(String action) {
        return CBC.equalsIgnoreCase(action);
    }

    public static boolean isComm(String action) {
        return COMM.equalsIgnoreCase(action);
    }
}
