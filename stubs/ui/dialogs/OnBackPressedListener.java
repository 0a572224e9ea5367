// Stand-in for the maker's UI library (ui.dialogs): the back-press listener under its other name.
package ui.dialogs;

public interface OnBackPressedListener extends BackPressListener {
}
