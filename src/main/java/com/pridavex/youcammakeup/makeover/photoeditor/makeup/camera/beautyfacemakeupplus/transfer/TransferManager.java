/*
 * Offers a manager, obtained only through create(), whose connection, lifecycle and per-transfer
 * methods have empty bodies, together with a Transfer type that has no members.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.transfer;

import android.net.Uri;

/**
 * Transfer manager whose operations are all no-ops.
 */
public final class TransferManager {
    /**
     * Returns a new transfer; the arguments are not used.
     */
    public Transfer newTransfer(Uri uri, String dstUri, String logFolder) {
        // Each call returns a distinct empty Transfer, so two transfers never compare equal by
        // identity.
        return new Transfer();
    }

    public void complete(Transfer transfer) {
    }

    public void pause() {
    }

    public void cancel(Transfer transfer) {
    }

    public void resume() {
    }

    public void connect() {
    }

    public void disconnect() {
    }

    public void start(Transfer transfer) {
    }

    public void end(Transfer transfer) {
    }

    public static TransferManager create() {
        return new TransferManager();
    }

    /**
     * The private constructor makes create() the only way to obtain an instance, and each call
     * returns a new one.
     */
    private TransferManager() {
    }

    public static final class Transfer {
    }
}
