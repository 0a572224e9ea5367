// Stand-in for the maker's UI library (ui.dialogs): the back-press listener under the name its
// Kotlin callers use.
package ui.dialogs;

public interface BackPressedListener extends BackPressListener {
}
