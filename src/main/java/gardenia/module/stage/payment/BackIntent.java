/*
 * Back as an intent of type 3: processing it restores the target module, which shows its last
 * screen again.
 */
package gardenia.module.stage.payment;

import gardenia.module.Intent;
import gardenia.module.Restorable;

/**
 * Back: restores the target module's last screen.
 */
public class BackIntent extends Intent {

    private final Restorable target;

    public BackIntent(Restorable target) {
        super(3);
        this.target = target;
    }

    @Override
    public void process() {
        target.restore();
    }
}
