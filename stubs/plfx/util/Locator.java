/* Stand-in for the maker's GUI library: finds skin files under the program's home. */
package plfx.util;

import ru.softlogic.system.util.PathUtils;

/**
 * Resolves skin-relative paths: "{name}" becomes the skin name and the path is taken under res/.
 */
public class Locator {

    /** The only skin there is. */
    public static final String SKIN = "default";

    /**
     * For example "/gui/skin/{name}/img/a.png" gives home + "/res/gui/skin/default/img/a.png".
     */
    public static String getPath(String path) {
        return PathUtils.getFilePath("/res" + path.replace("{name}", SKIN));
    }
}
