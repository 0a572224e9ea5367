// Stand-in for the maker's community library (com.cyberlink.beautycircle.utility.doserver): the
// one-on-one consultation server's settings and its log. The settings are the server's answer to
// "/init" (see DoServer); with no server loading them fails and they stay empty. Log lines go to
// Android's log.
package com.cyberlink.beautycircle.utility.doserver;

import android.util.Log;

import com.google.gson.Gson;
import com.pf.common.utility.PromisedTask;

import java.io.IOException;

import io.reactivex.Single;

public class DoNetworkManager {
    private static final DoNetworkManager INSTANCE = new DoNetworkManager();

    /** The server's answer to the init call (the same shape under each of its names). */
    public InitResponse config;
    public InitResponse initResponse;
    public InitResponse response;
    public InitResponse settings;

    public static class InitResponse {
        public Misc misc;
        public boolean enableConsult;
        /** Whether a guest must sign in before browsing the consultation page. */
        public boolean loginRequired;
    }

    public static class Misc {
        public AppVer appVer;
        public int minAge;
        public String introCover;
        public String introVideo;
    }

    /** The app versions the service supports. */
    public static class AppVer {
        public String minimum;
    }

    public enum GiftType {
        POU_ENTER_CONSULTATION("enter_consultation", "pou"),
        TCL_END_CALL("end_call", "tcl");

        private final String trigger;
        private final String type;

        GiftType(String trigger, String type) {
            this.trigger = trigger;
            this.type = type;
        }

        public String getTrigger() {
            return trigger;
        }

        public String getType() {
            return type;
        }
    }

    public enum UserRole { USER, BA }

    public static DoNetworkManager getInstance() {
        return INSTANCE;
    }

    public static PromisedTask<?, ?, DoNetworkManager> fetchInit() {
        return new PromisedTask<Void, Void, DoNetworkManager>() {
            @Override
            protected DoNetworkManager run(Void param) throws PromisedTask.TaskError {
                try {
                    INSTANCE.setConfig(new Gson().fromJson(DoServer.get("/init"), InitResponse.class));
                    return INSTANCE;
                } catch (IOException | RuntimeException e) {
                    INSTANCE.setConfig(null);
                    throw new PromisedTask.TaskError(e);
                }
            }
        }.start(null);
    }

    public static PromisedTask<?, ?, DoNetworkManager> load() {
        return fetchInit();
    }

    public static PromisedTask<?, ?, DoNetworkManager> prepare() {
        return fetchInit();
    }

    public static PromisedTask<?, ?, DoNetworkManager> getInstanceAsync() {
        return fetchInit();
    }

    /** Loads the server settings. */
    public Single<DoNetworkManager> loadSettings() {
        return fetchInit().toRx();
    }

    private void setConfig(InitResponse answer) {
        config = answer;
        initResponse = answer;
        response = answer;
        settings = answer;
    }

    public void log(String tag, String message) {
        Log.i(tag, message);
    }

    public void logInfo(String tag, String message) {
        Log.i(tag, message);
    }

    public void logError(String tag, String message) {
        Log.e(tag, message);
    }

    public void logDebug(String tag, String message) {
        Log.d(tag, message);
    }
}
