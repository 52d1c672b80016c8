/*
 * Builds the menu screens with JavaFX and shows them through Shell. showMain lists each group that
 * is not hidden with its service buttons, and onGroup shows a single group with a button back to
 * the main menu. A service button calls Launcher.open; a group screen first drops any session that
 * is running.
 */
package gardenia.core.menu;

import gardenia.core.launcher.Launcher;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.VBox;

import org.apache.log4j.Logger;

import plfx.shell2.Shell;

import ru.softlogic.reference.References;
import ru.softlogic.reference.menu.MenuItem;
import ru.softlogic.reference.service.ServiceType;

/**
 * The main menu: a button per group and per service of the reference menu. A service button starts
 * a session for it.
 */
public class MenuEngine {

    private static final Logger log = Logger.getLogger(MenuEngine.class);

    public void showMain() {
        log.info("Show main menu");
        VBox root = box("Main menu");
        for (ServiceType group : References.getGroups()) {
            // Hidden groups leave out their service buttons as well.
            if (group.isHidden()) {
                continue;
            }
            // The button id is "group-" plus the group's label.
            Button gb = button("group-" + group.getLabel(), group.getName(), () -> onGroup(group, 0));
            FlowPane items = new FlowPane(10, 10);
            group.getItems().forEach(mi -> items.getChildren().add(serviceButton(mi, group)));
            root.getChildren().addAll(gb, items);
        }
        Shell.show(root);
    }

    /** Shows the services of a group; a session still running is dropped. */
    public void onGroup(ServiceType group, int page) {
        log.info("Show group " + group.getName() + ", page " + page);
        // Because of this, a banner that leads to a group also ends the session that was running.
        Launcher.reset();
        VBox root = box(group.getName());
        FlowPane items = new FlowPane(10, 10);
        group.getItems().forEach(mi -> items.getChildren().add(serviceButton(mi, group)));
        root.getChildren().addAll(items, button("main", "Main menu", this::showMain));
        Shell.show(root);
    }

    private Button serviceButton(MenuItem mi, ServiceType group) {
        // The id "service-" plus the service id names the button; pressing it starts a session for
        // the item.
        Button b = button("service-" + mi.getService().getId(), mi.getService().getName(), () -> Launcher.open(mi));
        // Disabled only when getBlocked is Boolean.TRUE; a null value leaves the button enabled.
        b.setDisable(Boolean.TRUE.equals(group.getBlocked()));
        return b;
    }

    private static VBox box(String title) {
        VBox root = new VBox(16, new Label(title));
        root.setPadding(new Insets(24));
        root.setAlignment(Pos.TOP_CENTER);
        return root;
    }

    private static Button button(String id, String text, Runnable action) {
        Button b = new Button(text);
        b.setId(id);
        b.setMinSize(220, 70);
        b.setOnAction(e -> action.run());
        return b;
    }
}
