/* Stand-in for the maker's GUI library: finds skin files under the program's home. */
package plfx.util;

import ru.softlogic.system.util.PathUtils;

public class Locator {

    /** "/gui/skin/{name}/img/a.png" gives home + "/res/gui/skin/default/img/a.png". */
    public static String getPath(String path) {
        return PathUtils.getFilePath("/res" + path.replace("{name}", "default"));
    }
}
