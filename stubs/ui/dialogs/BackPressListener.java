// Stand-in for the maker's UI library (ui.dialogs): told when back is pressed; true = handled.
package ui.dialogs;

public interface BackPressListener {
    boolean onBackPressed();
}
