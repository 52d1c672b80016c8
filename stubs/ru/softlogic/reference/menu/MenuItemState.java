/* Stand-in for the maker's reference-data library: the current state of a menu item. */
package ru.softlogic.reference.menu;

public class MenuItemState {
    private final ButtonStatus buttonStatus;

    public MenuItemState(ButtonStatus buttonStatus) { this.buttonStatus = buttonStatus; }
    public ButtonStatus getButtonStatus() { return buttonStatus; }
}
