// Stand-in for the maker's common library (com.pf.common): UrlBuilder is RequestUrl under another
// name; its setters return the UrlBuilder for chaining.
package com.pf.common.utility;

public class UrlBuilder extends RequestUrl {
    public UrlBuilder() {
        super();
    }

    public UrlBuilder(String url) {
        super(url);
    }

    @Override
    public UrlBuilder addParam(String name, Object value) {
        super.addParam(name, value);
        return this;
    }

    @Override
    public UrlBuilder addParameter(String name, Object value) {
        return addParam(name, value);
    }

    @Override
    public UrlBuilder addQueryParameter(String name, Object value) {
        return addParam(name, value);
    }

    @Override
    public UrlBuilder appendQueryParameter(String name, Object value) {
        return addParam(name, value);
    }

    @Override
    public UrlBuilder appendQuery(String name, Object value) {
        return addParam(name, value);
    }

    @Override
    public UrlBuilder put(String name, Object value) {
        return setParameter(name, value);
    }

    @Override
    public UrlBuilder setParameter(String name, Object value) {
        super.setParameter(name, value);
        return this;
    }

    @Override
    public UrlBuilder getUrl() {
        return this;
    }
}
