/*
 * Builds a mail-sending request from a sender, receivers, a subject and a text, and reads the
 * reply as untyped JSON. createRequest and createParser only delegate to mailTask and mailParser,
 * so both entry points produce the same request and converter.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.google.gson.reflect.TypeToken;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.utilities.GuidListEncoder;
import com.pf.common.json.GsonHolder;
import com.pf.common.network.ResponseConverter;
import com.pf.common.utility.HttpRequest;

import java.util.Collection;

public final class MailSendRequests {

    /** The mail request: sender, receivers, subject and text. */
    public static com.pf.common.network.RequestProvider createRequest(String sender, Collection<String> receivers, String subject, String text) {
        return mailTask(sender, receivers, subject, text);
    }

    public static com.pf.common.network.ResponseConverter<Object> createParser() {
        return mailParser();
    }

    public static com.pf.common.network.RequestProvider mailTask(final String sender, final Collection<String> receivers,
            final String subject, final String text) {
        return () -> buildMailRequest(sender, receivers, subject, text);
    }

    /**
     * All receivers are packed into one parameter value by GuidListEncoder rather than added as
     * repeated keys.
     */
    private static HttpRequest buildMailRequest(String sender, Collection receivers,
            String subject, String text) {
        final HttpRequest request = new HttpRequest(YMKNetworkAPI.getSendMailUrl());
        request.addParam("sender", sender);
        request.addParam("receviers", GuidListEncoder.encode(receivers));
        request.addParam("subject", subject);
        request.addParam("text", text);
        return request;
    }

    public static com.pf.common.network.ResponseConverter<Object> mailParser() {
        // With Object as the target type, Gson returns its generic form: JSON objects become maps
        // and arrays become lists.
        return new ResponseConverter.JsonConverter<Object>(GsonHolder.gson, new TypeToken<Object>() {});
    }
}
