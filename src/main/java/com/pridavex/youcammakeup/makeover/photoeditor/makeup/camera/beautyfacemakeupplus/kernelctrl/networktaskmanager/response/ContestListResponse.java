/*
 * Turns a contest list reply into Contest2 entries and can turn each entry into ContentValues for
 * a row write. Each entry keeps its source JSON object along with a few fields read from it. The
 * string constructor parses only when the base status is OK. The list constructor wraps entries
 * that are already built.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import android.content.ContentValues;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContestListResponse extends ApiResponse {
    private final List<Contest2> contests = new ArrayList();

    public static class Contest2 {
        private final JSONObject json;
        public final long endDate;
        public final String guid;
        public final String imageUrl;
        public final int contestId;

        /**
         * Every field is read with an opt getter, so a missing key gives an empty string or zero
         * rather than an exception.
         */
        public Contest2(JSONObject jsonObject) {
            this.json = jsonObject;
            this.guid = this.json.optString("guid");
            this.contestId = this.json.optInt("contestId");
            this.imageUrl = this.json.optString("imageURL");
            this.endDate = this.json.optLong("endDate");
        }

        public ContentValues toContentValues() {
            ContentValues contentValues = new ContentValues();
            contentValues.put("ContestId", this.contestId);
            contentValues.put("ContestGUID", this.guid);
            contentValues.put("ContestEndDate", (Long) this.endDate);
            // The whole source object is stored as text, so fields not copied out above can still
            // be read back from the row.
            contentValues.put("JsonString", this.json.toString());
            contentValues.put("Ext_1", "");
            contentValues.put("Ext_2", "");
            return contentValues;
        }
    }

    public ContestListResponse(String responseText) throws IOException, JSONException {
        super(responseText);
        if (this.status != YMKNetworkAPI.ResponseStatus.OK) {
            return;
        }
        JSONArray contestArray = this.json.optJSONArray("contestList");
        // A missing contestList key gives a length of 0, which leaves the list empty rather than
        // failing.
        int length = contestArray != null ? contestArray.length() : 0;
        for (int i = 0; i < length; i++) {
            this.contests.add(new Contest2(contestArray.getJSONObject(i)));
        }
    }

    public ContestListResponse(List<Contest2> list) {
        this.contests.addAll(list);
    }

    public List<Contest2> getContests() {
        return this.contests;
    }
}
