package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities;

import org.json.JSONArray;

import java.util.Collection;

/**
 * Encodes a list of guids (or ids, names) as the JSON array text the server takes in one
 * request parameter.
 */
public class GuidListEncoder {
    public static String encode(Collection<?> ids) {
        JSONArray array = new JSONArray();
        if (ids != null) {
            for (Object id : ids) {
                array.put(String.valueOf(id));
            }
        }
        return array.toString();
    }
}
