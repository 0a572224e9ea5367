/*
 * Parses a pages array into Page records keyed by id. Lookups of an absent id get a shared EMPTY
 * page instead of null. PageLookup offers the same lookup over either a response's map or any
 * given map, and fromResponse reads the response's map directly.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response;

import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;

import java.io.IOException;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageListResponse extends ApiResponse {
    private Map<String, Page> pages;

    public static class Page {
        static final Page EMPTY = new Page(new JSONObject());
        public final String id;
        public final JSONObject json;
        public final URI url;
        public final String zipUrl;

        public Page(JSONObject json) {
            this.json = json;
            this.id = json.optString("id", "0");
            // Fallbacks keep a page without keys usable: id becomes "0", and url gets a fixed
            // default that URI.create can parse.
            this.url = URI.create(json.optString("pageURL", "http://none"));
            this.zipUrl = json.optString("pageZipURL");
        }
    }

    public static final class PageLookup {
        private final Map<String, Page> pagesById;

        private PageLookup(Map<String, Page> map) {
            this.pagesById = Objects.requireNonNull(map);
        }

        public Page getPage(String id) {
            // Returns the shared EMPTY page for an unknown id; its fields all hold the constructor
            // defaults.
            return !this.pagesById.containsKey(id) ? Page.EMPTY : this.pagesById.get(id);
        }

        public static PageLookup fromResponse(PageListResponse pageListResponse) {
            return new PageLookup(pageListResponse.pages);
        }

        public static PageLookup fromMap(Map<String, Page> map) {
            return new PageLookup(map);
        }
    }

    public PageListResponse(String responseText) throws IOException, JSONException {
        super(responseText);
        if (this.status != YMKNetworkAPI.ResponseStatus.OK) {
            // A non-OK status gets an empty map, so getPage returns EMPTY for every id.
            this.pages = Collections.emptyMap();
            return;
        }
        JSONArray pageArray = this.json.optJSONArray("pages");
        if (pageArray != null) {
            this.pages = new HashMap(pageArray.length());
            for (int i = 0; i < pageArray.length(); i++) {
                JSONObject pageJson = pageArray.optJSONObject(i);
                if (pageJson != null) {
                    // The key is read without Page's "0" fallback, so a page missing its id is
                    // keyed differently from the id it reports. A repeated id keeps the last page.
                    this.pages.put(pageJson.optString("id"), new Page(pageJson));
                }
            }
        }
    }

    public Page getPage(String id) {
        return !this.pages.containsKey(id) ? Page.EMPTY : this.pages.get(id);
    }
}
