package gardenia.session;

import gardenia.core.hdw.bvr.oper.NewKeeper2;
import gardenia.module.Pack;

/**
 * The cash side of the session: the keeper of the notes put in and the pack they pay.
 */
public class PayEnv {

    private final NewKeeper2 keeper;
    private Pack pack;

    public PayEnv(NewKeeper2 keeper) {
        this.keeper = keeper;
    }

    public NewKeeper2 getKeeper() {
        return keeper;
    }

    public Pack getPack() {
        return pack;
    }

    public void setPack(Pack pack) {
        this.pack = pack;
    }
}
