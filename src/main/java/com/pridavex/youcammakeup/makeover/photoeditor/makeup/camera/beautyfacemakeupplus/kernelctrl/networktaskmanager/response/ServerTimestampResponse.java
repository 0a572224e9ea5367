/*
 * Response type that carries a server timestamp as a string and returns it as held, which may be
 * null.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

public class ServerTimestampResponse extends ApiResponse {
    private String timestamp;

    /** The server's time of the reply. */
    public String getTimestamp() {
        return timestamp;
    }

}
