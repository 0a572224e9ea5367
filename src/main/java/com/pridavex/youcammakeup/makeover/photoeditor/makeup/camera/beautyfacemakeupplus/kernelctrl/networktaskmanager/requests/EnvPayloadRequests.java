/*
 * Sends a payload together with an environment name and parses the reply into ApiResponse,
 * rethrowing any construction failure unchecked.
 */
package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.requests;

import com.cyberlink.uma.internal.ThrowableUtils;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.YMKNetworkAPI;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager.response.ApiResponse;
import com.pf.common.network.ResponseConverter;
import com.pf.common.utility.HttpRequest;

import java.util.Objects;

public final class EnvPayloadRequests {

    public static com.pf.common.network.RequestProvider envTask(
            final String payload,
            final String env) {
        return () -> buildEnvRequest(payload, env);
    }

    /**
     * Only the two given values go into the request; neither basic nor common parameters are
     * appended.
     */
    private static HttpRequest buildEnvRequest(String payload,
            String env) {
        final HttpRequest request = new HttpRequest(
                YMKNetworkAPI.getEnvPayloadUrl());
        request.addParam("payload", payload);
        request.addParam("env", env);
        return request;
    }

    public static ResponseConverter<ApiResponse> envParser() {
        return body -> parseEnvResponse(body);
    }

    private static ApiResponse parseEnvResponse(String body) {
        try{
            return new ApiResponse(body);
        } catch (Throwable e) {
            // A parse failure is rethrown unchecked, and requireNonNull makes sure a throw happens
            // even if the helper returned null.
            throw Objects.requireNonNull(ThrowableUtils.unchecked(e));
        }
    }
}
