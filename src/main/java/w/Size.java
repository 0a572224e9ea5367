/*
 * An immutable width and height compared by value, so two sizes with the same numbers are equal
 * and hash alike.
 */
package w;

/**
 * A width and a height.
 */
public class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Size)) {
            return false;
        }
        Size other = (Size) o;
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        // For example, 3 by 4 gives 3 times 31 plus 4, which is 97.
        return width * 31 + height;
    }

    @Override
    public String toString() {
        // Prints, for example, 1920x1080.
        return width + "x" + height;
    }
}
