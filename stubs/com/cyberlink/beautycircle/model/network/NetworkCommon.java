// Stand-in for the maker's community library (com.cyberlink.beautycircle.model.network): types
// shared by its server APIs and its requests. The community server's address is a setting (the
// "address" of the "NetworkCommon" preferences); while it is empty there is no server and every
// request fails ("no server"). A request first gets the server's settings (see NetworkManager),
// then asks address + path with the parameters as its query; the JSON answer is read into the
// caller's answer type. The calls that no job reaches fail at once (noServer).
package com.cyberlink.beautycircle.model.network;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.perfectcorp.model.Model;
import com.pf.common.AppContext;
import com.pf.common.utility.PromisedTask;
import com.cyberlink.beautycircle.utility.doserver.DoServer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public final class NetworkCommon {
    /** Reads the server's addresses (a file's, an avatar's) as Uris. */
    static final Gson GSON = new GsonBuilder()
            .registerTypeHierarchyAdapter(Uri.class, (JsonDeserializer<Uri>) (json, type, context) -> Uri.parse(json.getAsString()))
            .create();

    private NetworkCommon() {
    }

    /** A page of results: the items and the total count. */
    public static class NetworkResult<T> extends Model {
        public ArrayList<T> results;
        public Integer totalSize;
    }

    /** The community server's address, or "" when there is none. */
    public static String getAddress() {
        return AppContext.get().getSharedPreferences("NetworkCommon", Context.MODE_PRIVATE).getString("address", "");
    }

    public static void setAddress(String address) {
        AppContext.get().getSharedPreferences("NetworkCommon", Context.MODE_PRIVATE).edit().putString("address", address).commit();
    }

    /** A started task that fails: there is no server to answer. */
    public static <R> PromisedTask<Void, Void, R> noServer() {
        return new PromisedTask<Void, Void, R>() {
            @Override
            protected R run(Void param) throws PromisedTask.TaskError {
                throw new PromisedTask.TaskError(new IOException("no server"));
            }
        }.start(null);
    }

    /**
     * A started task asking path (with the file as the body of a POST, or a GET with none) and the
     * parameters (name, value, name, value ...) for an answer of the type.
     */
    static <R> PromisedTask<Void, Void, R> request(String path, File body, Class<R> answerType, Object... parameters) {
        return new PromisedTask<Void, Void, R>() {
            @Override
            protected R run(Void param) throws PromisedTask.TaskError {
                try {
                    String address = getAddress();
                    NetworkManager.loadSettings(address);
                    return GSON.fromJson(DoServer.ask(address, path, body, parameters), answerType);
                } catch (IOException | RuntimeException e) {
                    throw new PromisedTask.TaskError(e);
                }
            }
        }.start(null);
    }
}
