package gardenia.utils;

import gardenia.session.Session;

import ru.softlogic.cash.Sum;

public class FinUtils {

    /** Zero in the session's currency. */
    public static Sum createVoidSum() {
        return new Sum(0, Session.getInCurrency());
    }
}
