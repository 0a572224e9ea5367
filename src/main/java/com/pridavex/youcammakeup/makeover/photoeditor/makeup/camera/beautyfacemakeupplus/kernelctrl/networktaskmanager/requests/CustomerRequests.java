/*
 * Builds the customer icon list URL, joining the customer IDs into one comma-separated value, and
 * supplies a converter that creates a CustomerIconListResponse from the response text. The join
 * happens inside get(), so the collection is read each time a URL is built.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.cyberlink.uma.internal.Exceptions;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.CustomerIconListResponse;
import com.pf.common.network.ResponseConverter;
import com.pf.common.network.UrlProvider;
import com.pf.common.utility.UrlBuilder;

import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;

public final class CustomerRequests {
    public static UrlProvider customersRequest(final Collection<String> customerIds) {
        return new UrlProvider() {
            @Override
            public UrlBuilder get() {
                final UrlBuilder request;
                request = new UrlBuilder(YMKNetworkAPI.getCustomerUrl());
                // The parameter is added even for an empty collection, with an empty value.
                request.addParameter("customerIds", joinWithCommas(customerIds));
                return request;
            }
        };
    }

    static ResponseConverter<CustomerIconListResponse> customersParser() {
        return new ResponseConverter<CustomerIconListResponse>() {
            @Override
            public CustomerIconListResponse convert(final String json) {
                return parse(json);
            }

            public CustomerIconListResponse parse(final String json) {
                try {
                    return new CustomerIconListResponse(json);
                } catch (Throwable t) {
                    // Rethrows any constructor failure through Exceptions.propagate;
                    // requireNonNull makes sure the throw gets a non-null exception.
                    throw Objects.requireNonNull(Exceptions.propagate(t));
                }
            }
        };
    }

    private static String joinWithCommas(final Collection<String> ids) {
        // An empty collection returns "" before iterator.next() is reached, since that call would
        // otherwise throw. A null collection fails on size().
        if(ids.size() <= 0) {
            return  "";
        }
        Iterator<String> iterator = ids.iterator();
        StringBuilder joined = new StringBuilder();
        // The first element is written without a comma, so separators fall only between items: a,
        // b, c gives "a,b,c", and a single item gives just itself.
        joined.append(iterator.next());
        while (iterator.hasNext()) {
            joined.append(",");
            joined.append(iterator.next());
        }
        return joined.toString();
    }
}
