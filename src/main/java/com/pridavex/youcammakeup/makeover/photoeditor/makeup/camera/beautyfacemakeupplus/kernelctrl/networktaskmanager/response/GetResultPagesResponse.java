/*
 * Parses a result-pages reply into action entries, each holding articles with URLs, author, text
 * and a deep link, and lets the reply be stored as a cache entry. Callers pass key items to
 * setCacheKeys; getCacheId and toCache then derive the id from AccountManager's user id plus those
 * items. Parsing is skipped on a non-OK status, which leaves resultItems null.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import android.net.Uri;

import com.cyberlink.beautycircle.utility.AccountManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.perfectcorp.model.Cache;
import com.perfectcorp.model.Model;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class GetResultPagesResponse extends ApiResponse implements Cache.Cacheable {
    // Data-model
    public static class ArticleItem extends Model {
        public Uri                          url;
        public Uri                          avatar;
        public String                       userName;
        public String                       description;
        public String                       title;
        public Uri                          deeplink;
    }

    public static class ResultListItem extends Model {
        public String                       action;
        public String                       actionTip;
        public ArrayList<ArticleItem>        items;
    }

    // Field
    private List<ResultListItem>        resultItems;

    // Cache
    private Iterable<String>           cacheKeyItems;

    // Construction function
    public GetResultPagesResponse(String jsonString) throws IOException, JSONException {
        super(jsonString);

        if (this.status != YMKNetworkAPI.ResponseStatus.OK) {
            return;
        }

        // A missing or non-array "resultList" throws JSONException.
        this.resultItems = Model.parseFromJSONArray(ResultListItem.class, json.getJSONArray("resultList"));
    }

    public List<ResultListItem> getResultItems() {
        return resultItems;
    }

    // Service for Cache.Cacheable
    public void setCacheKeys(Iterable<String> value) {
        // Stores the iterable itself, which is iterated again on every getCacheId call, so it must
        // still hold the same items then.
        cacheKeyItems = value;
    }

    @Override
    public String getCacheId() {
        // If setCacheKeys was never called, the key has only the prefix and the user id.
        return GetResultPagesResponse.buildCacheKey(cacheKeyItems);
    }

    public static String buildCacheKey(Iterable<String> items) {
        // Example: user id 42 with items "a" and "b" gives "ListPostByLookAct_42_a_b", and null
        // items give "ListPostByLookAct_42". Items are appended in iteration order, so the same
        // items in another order give a different key.
        StringBuilder builder = new StringBuilder("ListPostByLookAct_");
        builder.append(AccountManager.getUserId());

        if (items != null) {
            for (String item : items) {
                builder.append("_");
                builder.append(item);
            }
        }
        return builder.toString();
    }

    @Override
    public Cache toCache() {
        Cache cache = new Cache();
        cache.id = this.getCacheId();
        cache.type = getClass().getName();
        // lastModified records when toCache runs, not when the reply arrived.
        cache.lastModified = new Date();
        // The stored data is the raw reply text from the base class, not the parsed items.
        cache.data = this.responseText;

        return cache;
    }
}
