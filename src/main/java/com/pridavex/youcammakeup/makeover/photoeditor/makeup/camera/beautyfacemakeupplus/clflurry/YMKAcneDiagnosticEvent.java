/*
 * Builds a YMK_Acne_Diagnostic event, version 1, from an operation string. The chained setters add
 * product, routine and duration values and return the same event, so it can be sent after
 * chaining.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.clflurry;

/**
 * Operations on the acne diagnosis result page.
 */
public class YMKAcneDiagnosticEvent extends SimpleEvent {
    private YMKAcneDiagnosticEvent(String operation) {
        super("YMK_Acne_Diagnostic", "1");
        // A null operation is left out, because put skips null values.
        put("operation", operation);
    }

    public static YMKAcneDiagnosticEvent operation(String operation) {
        return new YMKAcneDiagnosticEvent(operation);
    }

    public YMKAcneDiagnosticEvent productId(String id) {
        put("product_id", id);
        return this;
    }

    public YMKAcneDiagnosticEvent routineId(String id) {
        put("routine_id", id);
        return this;
    }

    /** How long the detection took, in milliseconds. */
    public YMKAcneDiagnosticEvent duration(long millis) {
        put("duration", millis);
        return this;
    }
}
