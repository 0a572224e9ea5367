/*
 * Builds a parsed Response model (expiry time, IP and refusal reason) on top of the ApiResponse
 * base, and maps an activation status to a localized message. The constructor hands the text to
 * the base first and then reads the inherited json object. getStatusMessage is static and needs no
 * instance.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.Globals;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.R;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.perfectcorp.model.Model;
import com.pf.common.utility.LocaleUtils2;

import java.io.IOException;
import java.text.SimpleDateFormat;

import org.json.JSONException;

public class BrandActivationResponse extends ApiResponse {
    private Response response;

    public BrandActivationResponse(String jsonString) throws IOException, JSONException {
        super(jsonString);

        // Runs after super(jsonString), which sets the inherited json field that this reads.
        response = Model.parseFromJSON(Response.class, json);
    }

    public long getExpiredDate() {
        return response.expiredDate;
    }

    public String getIp() {
        return response.ip;
    }

    /** Why an activation was refused (the product it is not allowed for); may be null. */
    public String getReason() {
        return response.reason;
    }

    public static String getStatusMessage(YMKNetworkAPI.ResponseStatus status,
                                           long expiredDate,
                                           String productName) {
        switch (status) {
            case NOTFOUND: {
                return Globals.getContext().getString(R.string.camera_activation_message_not_found);
            }
            case EXPIRED: {
                // Formatting a long through format(Object) treats it as milliseconds since the
                // epoch; the pattern gives year/month/day, then 24-hour hours:minutes:seconds in
                // the app's locale.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", LocaleUtils2.getLocale());
                String expiredDateString = simpleDateFormat.format(expiredDate);
                // The expired-message resource must hold a format placeholder to receive the date
                // text.
                return String.format(Globals.getContext().getString(R.string.camera_activation_message_expired), expiredDateString);
            }
            case EXCEEDLIMITATION: {
                return Globals.getContext().getString(R.string.camera_activation_message_exceed_limitation);
            }
            case NOTALLOWED: {
                // The product name goes on its own line after the message; a null name is appended
                // as the text "null".
                return Globals.getContext().getString(R.string.camera_activation_message_not_allowed) + "\n" + productName;
            }
        }
        // Every other status, including OK, gives an empty string.
        return "";
    }

    public static class Response extends Model {
        public long             expiredDate;
        public String           ip;
        public String           reason;
    }
}
