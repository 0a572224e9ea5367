/*
 * A plain Model, not derived from ApiResponse, holding a status string and a list of result
 * strings.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.perfectcorp.model.Model;

import java.util.ArrayList;

public class GetSubscriptionIdsResponse extends Model {
    // Model
    public ArrayList<String>     result;
    public String                status;
}
