/* Stand-in for the maker's system utility library: resolves paths against the program's home. */
package ru.softlogic.system.util;

public final class PathUtils {

    public static String getFilePath(String p) {
        String home = System.getProperty("gardenia.home", System.getProperty("user.dir"));
        return (home + "/" + p).replaceAll("/{2,}", "/");
    }
}
