// Stand-in for the maker's UI library (ui.dialogs): the busy-indicator texts (the indicator itself
// is the app's). Each text is the app's string resource of that name, or its "processing" text.
package ui.dialogs;

import android.content.Context;

public final class BusyIndicatorDialog {
    private BusyIndicatorDialog() {
    }

    public enum Text {
        PROCESSING("processing"),
        ACCESSORY("accessory_processing"),
        KAI_EYEBROW("kai_eyebrow_processing");

        public final int stringResId;

        Text(String name) {
            int id = stringId(name);
            stringResId = id != 0 ? id : stringId("processing");
        }
    }

    static int stringId(String name) {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app != null ? app.getResources().getIdentifier(name, "string", app.getPackageName()) : 0;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return 0;
        }
    }
}
