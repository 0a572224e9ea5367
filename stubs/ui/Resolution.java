// Stand-in for the maker's UI library (ui): a camera resolution (width x height); the size itself is w.Size.
package ui;

public class Resolution extends w.Size {
    public Resolution(int width, int height) {
        super(width, height);
    }
}
