/* Stand-in for the maker's reference-data library: how a menu button is shown. */
package ru.softlogic.reference.menu;

public enum ButtonStatus {
    Active, Blocked, Hidden
}
