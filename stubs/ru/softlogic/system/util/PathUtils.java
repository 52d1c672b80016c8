/* Stand-in for the maker's system utility library: resolves paths against the program's home. */
package ru.softlogic.system.util;

/** Paths under the program's home (property {@code gardenia.home}, else the working folder). */
public final class PathUtils {
    private PathUtils() {
    }

    /** Home + {@code p}, with runs of slashes collapsed into one (callers may pass "//"). */
    public static String getFilePath(String p) {
        String home = System.getProperty("gardenia.home", System.getProperty("user.dir"));
        return (home + "/" + p).replaceAll("/{2,}", "/");
    }
}
