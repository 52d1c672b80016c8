package gardenia.msg;

/**
 * Texts for the log.
 */
public class Messages {

    private static final String[] CHANGE_FLAGS = {"PIN", "SRV", "CASH", "MOB"};

    /** The change kinds of a mask, e.g. 6 gives "SRV|CASH". */
    public static String getChangeFlags(int ct) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < CHANGE_FLAGS.length; i++) {
            if ((ct & (1 << i)) != 0) {
                sb.append(sb.length() == 0 ? "" : "|").append(CHANGE_FLAGS[i]);
            }
        }
        return sb.length() == 0 ? "NONE" : sb.toString();
    }
}
