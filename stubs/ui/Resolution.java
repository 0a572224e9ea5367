// Stand-in for the maker's UI library (ui): a camera resolution (width x height).
package ui;

public class Resolution extends Size {
    public Resolution(int width, int height) {
        super(width, height);
    }
}
