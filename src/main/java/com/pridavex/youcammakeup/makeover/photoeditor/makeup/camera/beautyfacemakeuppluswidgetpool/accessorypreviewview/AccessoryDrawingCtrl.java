package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeuppluswidgetpool.accessorypreviewview;

import com.cyberlink.youcammakeup.jniproxy.AccessoryMask;
import com.pf.ymk.model.BeautyMode;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The placement (mask) of each accessory the photo editor can put on a face, while the user moves
 * it and after.
 */
public final class AccessoryDrawingCtrl {
    private static final Map<AccessoryType, AccessoryDrawingCtrl> INSTANCES = new EnumMap<>(AccessoryType.class);
    /** Masks kept after each finished drag, by accessory. */
    private static final Map<AccessoryType, AccessoryMask> SAVED_MASKS = new EnumMap<>(AccessoryType.class);
    private static WeakReference<AccessoryView> viewRef = new WeakReference<>(null);

    private final AccessoryType type;
    private AccessoryMask mask;
    private boolean active;

    private AccessoryDrawingCtrl(AccessoryType type) {
        this.type = type;
    }

    /** The accessories of a photo-editor mode (earrings are two, one per ear). */
    public static List<AccessoryType> getAccessoryTypes(BeautyMode mode) {
        List<AccessoryType> types = new ArrayList<>();
        for (AccessoryType t : AccessoryType.values()) {
            if (t.mode == mode) {
                types.add(t);
            }
        }
        return types;
    }

    public static synchronized AccessoryDrawingCtrl getInstance(AccessoryType type) {
        AccessoryDrawingCtrl ctrl = INSTANCES.get(type);
        if (ctrl == null) {
            ctrl = new AccessoryDrawingCtrl(type);
            INSTANCES.put(type, ctrl);
        }
        return ctrl;
    }

    /** The (first) accessory of a mode. */
    public static AccessoryDrawingCtrl getInstance(BeautyMode mode) {
        List<AccessoryType> types = getAccessoryTypes(mode);
        if (types.isEmpty()) {
            throw new IllegalArgumentException("no accessory for " + mode);
        }
        return getInstance(types.get(0));
    }

    public static AccessoryDrawingCtrl getAccessoryByType(AccessoryType type) {
        return getInstance(type);
    }

    public static AccessoryDrawingCtrl getAccessoryByMode(BeautyMode mode) {
        return getInstance(mode);
    }

    /** The view the accessories are moved on; null when the panel closes. */
    public static void setAccessoryView(AccessoryView view) {
        viewRef = new WeakReference<>(view);
    }

    public static synchronized void saveMask(AccessoryType type, AccessoryMask mask) {
        if (mask == null) {
            SAVED_MASKS.remove(type);
        } else {
            SAVED_MASKS.put(type, mask);
        }
    }

    public static synchronized AccessoryMask getSavedMask(AccessoryType type) {
        return SAVED_MASKS.get(type);
    }

    /** Forgets every accessory's mask and state. */
    public static synchronized void resetAll() {
        for (AccessoryDrawingCtrl ctrl : INSTANCES.values()) {
            ctrl.mask = null;
            ctrl.active = false;
        }
        SAVED_MASKS.clear();
        clearDrawing();
    }

    /** Hides the frame on the accessory view. */
    public static void clearDrawing() {
        AccessoryView view = viewRef.get();
        if (view != null) {
            view.hideFrame();
        }
    }

    /** An accessory was put on the photo: the view shows it again. */
    public static void onAccessoryApplied() {
        AccessoryView view = viewRef.get();
        if (view != null) {
            view.invalidate();
        }
    }

    /** An accessory was taken off the photo. */
    public static void onAccessoryRemoved() {
        clearDrawing();
    }

    public AccessoryType getType() {
        return type;
    }

    /** The mask (placement) of the accessory; made on first use. */
    public synchronized AccessoryMask getMask() {
        if (mask == null) {
            AccessoryMask saved = getSavedMask(type);
            mask = saved != null ? saved : new AccessoryMask();
        }
        return mask;
    }

    /** The mask while the accessory is being moved, else the saved one. */
    public synchronized AccessoryMask getDrawingMask() {
        return active ? getMask() : (getSavedMask(type) != null ? getSavedMask(type) : getMask());
    }

    /** Forgets this accessory's placement. */
    public synchronized void clear() {
        mask = null;
        active = false;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    /** Redraws the accessory view. */
    public void refresh() {
        AccessoryView view = viewRef.get();
        if (view != null) {
            view.invalidate();
        }
    }

    /** The accessories the editor can place, with their editor mode. */
    public enum AccessoryType {
        LEFT_EARRING(BeautyMode.EARRINGS),
        RIGHT_EARRING(BeautyMode.EARRINGS),
        EYE_WEAR(BeautyMode.EYE_WEAR),
        HAT(BeautyMode.HAT),
        HAIR_BAND(BeautyMode.HAIR_BAND),
        NECKLACE(BeautyMode.NECKLACE);

        public final BeautyMode mode;

        AccessoryType(BeautyMode mode) {
            this.mode = mode;
        }
    }
}
