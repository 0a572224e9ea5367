// Stand-in for the maker's common library (com.pf.common): a request URL with its query parameters, in order.
package com.pf.common.utility;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.AbstractMap;

public class RequestUrl {
    private String base;
    private final List<Map.Entry<String, String>> params = new ArrayList<>();

    public RequestUrl() {
        this("");
    }

    /** The URL may already carry a query; its parameters are kept. */
    public RequestUrl(String url) {
        String u = url == null ? "" : url;
        int q = u.indexOf('?');
        base = q < 0 ? u : u.substring(0, q);
        if (q >= 0) {
            Uri parsed = Uri.parse("http://x/?" + u.substring(q + 1));
            for (String name : parsed.getQueryParameterNames()) {
                for (String value : parsed.getQueryParameters(name)) {
                    params.add(new AbstractMap.SimpleEntry<>(name, value));
                }
            }
        }
    }

    /** Adds a parameter (a repeated name is sent once per value); null values are left out. */
    public RequestUrl addParam(String name, Object value) {
        if (value != null) {
            params.add(new AbstractMap.SimpleEntry<>(name, String.valueOf(value)));
        }
        return this;
    }

    public RequestUrl addParameter(String name, Object value) {
        return addParam(name, value);
    }

    public RequestUrl addQueryParameter(String name, Object value) {
        return addParam(name, value);
    }

    public RequestUrl appendQueryParameter(String name, Object value) {
        return addParam(name, value);
    }

    public RequestUrl appendQuery(String name, Object value) {
        return addParam(name, value);
    }

    public RequestUrl put(String name, Object value) {
        return setParameter(name, value);
    }

    /** Sets a parameter, replacing any values it had. */
    public RequestUrl setParameter(String name, Object value) {
        params.removeIf(e -> e.getKey().equals(name));
        return addParam(name, value);
    }

    /** The first value of a parameter, or null. */
    public String getParameter(String name) {
        for (Map.Entry<String, String> e : params) {
            if (e.getKey().equals(name)) {
                return e.getValue();
            }
        }
        return null;
    }

    public String getQueryParameter(String name) {
        return getParameter(name);
    }

    /** The parameters in order. */
    public List<Map.Entry<String, String>> getParameters() {
        return params;
    }

    public String getBaseUrl() {
        return base;
    }

    /** The "uid" parameter. */
    public String getUid() {
        return getParameter("uid");
    }

    public RequestUrl getUrl() {
        return this;
    }

    /** The query part, encoded, without "?". */
    public String getQuery() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(Uri.encode(e.getKey())).append('=').append(Uri.encode(e.getValue()));
        }
        return sb.toString();
    }

    /** The whole URL with its query. */
    public String build() {
        String query = getQuery();
        return query.isEmpty() ? base : base + '?' + query;
    }

    public String buildUrl() {
        return build();
    }

    public String toUrlString() {
        return build();
    }

    @Override
    public String toString() {
        return build();
    }
}
