/*
 * Parses a reply of link groups: each group has an id and items that pair a GUID and an item GUID
 * with a Uri. Parsing runs only on an OK status, and getECLinks checks the same condition so
 * callers still get a list when it fails.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import android.net.Uri;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.perfectcorp.model.Model;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

public class GetReplacedECLinkResponse extends ApiResponse {
    // Data Model
    public static class ECLinkItem extends Model {
        public String           guid;
        public String           itemGuid;
        public Uri               link;
    }

    public static class ECLink extends Model {
        public String                       id;
        public ArrayList<ECLinkItem>         items;
    }

    public static class Response extends Model {
        public String                       status;
        public ArrayList<ECLink>             eclinks;
    }

    // Field
    private Response response;

    // Construction function
    public GetReplacedECLinkResponse(String jsonString) throws IOException, JSONException {
        super(jsonString);

        // A non-OK status leaves response null; getECLinks checks for that.
        if (this.status != YMKNetworkAPI.ResponseStatus.OK) {
            return;
        }

        response = Model.parseFromJSON(Response.class, json);
    }

    public ArrayList<ECLink> getECLinks() {
        if (this.status == YMKNetworkAPI.ResponseStatus.OK && response != null) {
            return response.eclinks;
        }
        // Returns a new empty list on each call, so a caller that adds to it changes nothing
        // shared.
        return new ArrayList<>();
    }
}
