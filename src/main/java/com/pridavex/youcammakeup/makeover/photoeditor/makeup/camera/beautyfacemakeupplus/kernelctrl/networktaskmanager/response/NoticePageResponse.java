/*
 * Builds one page of notices, optionally placed after notices the caller already holds. The
 * constructor passes the cached collection to loadNotices. On an OK status, loadNotices copies the
 * cache, appends each parsed entry of "notices", and records the total count and paging cursor.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.database.ymk.notice.NoticeEntity;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pf.common.utility.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticePageResponse extends ApiResponse
{
    private static final String TAG = "ao";
    Collection<NoticeEntity> notices;
    private long totalCount;
    private long latestCursor;

    /**
     * Leaves notices null and both counters 0, with the OK status that the base default
     * constructor sets.
     */
    public NoticePageResponse()
    {
    }

    public NoticePageResponse(String responseText) throws IOException, JSONException
    {
        this(responseText, null);
    }

    public NoticePageResponse(String responseText, Collection<NoticeEntity> caches) throws IOException, JSONException
    {
        super(responseText);
        // startIndex only signals whether the cache has entries; a null or empty cache gives 0,
        // and nothing is copied.
        int startIndex = caches != null ? caches.size() : 0;
        loadNotices(caches, startIndex);
    }

    private void loadNotices(Collection<NoticeEntity> caches, int startIndex) throws IOException, JSONException
    {
        // A non-OK reply yields null notices and a totalCount of -1, and latestCursor stays 0.
        if( this.status != YMKNetworkAPI.ResponseStatus.OK ){
            this.notices = null;
            this.totalCount = -1;
            return;
        }

        JSONObject respJson = this.json;
        JSONArray noticesJson = respJson.getJSONArray("notices");
        this.notices = new ArrayList<NoticeEntity>();
        if (startIndex != 0) {
            // Cached notices come first, so 20 cached and 10 new entries give 30 notices, with the
            // new ones at positions 20 to 29.
            this.notices.addAll(caches);
        }

        for( int i = 0; i < noticesJson.length(); ++i ){
            try{
                JSONObject noticeJson = (JSONObject) noticesJson.get(i);
                NoticeEntity notice = new NoticeEntity(noticeJson);
                notices.add(notice);
            }catch( Exception e ){
                Log.d(TAG, "parse notice metadata exception", e);
            }
        }

        this.totalCount = respJson.getInt("totalCount");
        this.latestCursor = respJson.optLong("latestCursor");
    }

    public Collection<NoticeEntity> getNotices()
    {
        return notices;
    }

    public long getTotalCount()
    {
        return totalCount;
    }

    /** The paging cursor the server returned with this page (0 when absent). */
    public long getLatestCursor()
    {
        return latestCursor;
    }
}
