// Stand-in for the maker's common library (com.pf.common): Bitmaps.
package com.pf.common.utility;

public class Bitmaps {
    public static class BitmapFileWriter {
    }
    public static class Encoder {
    }
    public static class Encoders {
    }
    public static class Writers {
    }
}
