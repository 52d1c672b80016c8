package gardenia.core.launcher;

import gardenia.app.FxEnv;
import gardenia.core.menu.GroupByLabelVisitor;
import gardenia.core.menu.MenuByServiceIdVisitor;
import gardenia.core.menu.MenuUtils;
import gardenia.module.Environment;
import gardenia.module.Modules;
import gardenia.module.Pack;
import gardenia.module.Payment;
import gardenia.session.Session;

import org.apache.log4j.Logger;

import plfx.shell2.Shell;

import ru.softlogic.reference.adv.Banner;
import ru.softlogic.reference.menu.MenuItem;
import ru.softlogic.reference.service.Service;

/**
 * Starts a session for a menu item and ends it.
 */
public class Launcher {

    private static final Logger log = Logger.getLogger(Launcher.class);

    /** Starts a session: a pack with one payment and the service's modules, from the first one. */
    public static void open(MenuItem mi) {
        Service s = mi.getService();
        log.info("Open service " + s.getId() + " " + s.getName());
        reset();
        Session.start(mi);
        Pack pack = new Pack(s);
        pack.getPayments().add(new Payment());
        Session.getPayEnv().setPack(pack);
        Modules modules = new Modules(s);
        modules.getLoadPaymentTemplateModule().start(new Environment(modules));
    }

    /** Ends the session: the redirect item opens next if one is set, else the main menu. */
    public static void finish() {
        log.info("Session end");
        Shell.setActivity(0, null);
        MenuItem next = Session.finish();
        if (next != null) {
            open(next);
        } else {
            FxEnv.getMenuEngine().showMain();
        }
    }

    /** Drops the session without showing anything. */
    public static void reset() {
        Shell.setActivity(0, null);
        Session.finish();
    }

    /** Opens the service or the group that a banner refers to. */
    public static void openBanner(Banner banner) {
        if (banner.getIdReferService() != null) {
            MenuByServiceIdVisitor v = new MenuByServiceIdVisitor(banner.getIdReferService());
            MenuUtils.processMenu(v);
            if (v.getMenuItem() != null) {
                open(v.getMenuItem());
            }
        } else if (banner.getLabel() != null) {
            GroupByLabelVisitor v = new GroupByLabelVisitor(banner.getLabel());
            MenuUtils.processMenu(v);
            if (v.getServiceType() != null) {
                FxEnv.getMenuEngine().onGroup(v.getServiceType(), 0);
            }
        }
    }
}
