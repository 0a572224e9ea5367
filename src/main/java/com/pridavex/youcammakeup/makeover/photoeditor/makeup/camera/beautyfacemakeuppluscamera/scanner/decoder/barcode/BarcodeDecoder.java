package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluscamera.scanner.decoder.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads barcodes and QR codes from camera preview frames with ZXing.
 */
public final class BarcodeDecoder {
    private final MultiFormatReader reader = new MultiFormatReader();
    private final double ratio;

    private BarcodeDecoder(Builder builder) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (!builder.formats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, builder.formats);
        }
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
        ratio = builder.ratio;
    }

    /** Barcode formats by name (such as "EAN_13"); unknown names are skipped. */
    public static Collection<BarcodeFormat> toFormats(Iterable<String> names) {
        List<BarcodeFormat> formats = new ArrayList<>();
        if (names == null) {
            return formats;
        }
        for (String name : names) {
            try {
                formats.add(BarcodeFormat.valueOf(name.trim().toUpperCase(Locale.US)));
            } catch (IllegalArgumentException e) {
                // not a barcode format name
            }
        }
        return formats;
    }

    /**
     * Reads a code from a camera preview frame (NV21: the luminance plane comes first). Only the
     * centred part of the frame given by the ratio is searched. Returns null when no code is found.
     */
    public synchronized String decode(byte[] yuv, int width, int height) {
        int cropWidth = (int) Math.round(width * ratio);
        int cropHeight = (int) Math.round(height * ratio);
        int left = (width - cropWidth) / 2;
        int top = (height - cropHeight) / 2;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, left, top, cropWidth, cropHeight, false);
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (NotFoundException | IllegalArgumentException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    public static final class Builder {
        private Collection<BarcodeFormat> formats = new ArrayList<>();
        private double ratio = 1.0;

        /** The formats to look for; empty means every format. */
        public Builder setFormats(Collection<BarcodeFormat> formats) {
            this.formats = formats == null ? new ArrayList<BarcodeFormat>() : formats;
            return this;
        }

        /** Share (0..1] of the frame width and height, around its centre, that is searched. */
        public Builder setRatio(double ratio) {
            this.ratio = Math.max(0.1, Math.min(1.0, ratio));
            return this;
        }

        public BarcodeDecoder build() {
            return new BarcodeDecoder(this);
        }
    }
}
