// Stand-in for the maker's community library (com.cyberlink.beautycircle.utility.doserver): the
// requests to the one-on-one consultation server. Its address is a setting (the "address" of the
// "DoServer" preferences); while it is empty there is no server and every request fails. A request
// is a GET of address + path with the parameters as its query; the JSON answer is read into the
// caller's answer type.
package com.cyberlink.beautycircle.utility.doserver;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.common.io.ByteStreams;
import com.google.gson.Gson;
import com.pf.common.AppContext;
import com.pf.common.utility.PromisedTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class DoServer {
    private static final Gson GSON = new Gson();

    private DoServer() {
    }

    /** The consultation server's address, or "" when there is none. */
    public static String getAddress() {
        return AppContext.get().getSharedPreferences("DoServer", Context.MODE_PRIVATE).getString("address", "");
    }

    public static void setAddress(String address) {
        AppContext.get().getSharedPreferences("DoServer", Context.MODE_PRIVATE).edit().putString("address", address).commit();
    }

    /** A started task asking path with the parameters (name, value, name, value ...) for an answer of the type. */
    public static <R> PromisedTask<Void, Void, R> request(String path, Type answerType, Object... parameters) {
        return new PromisedTask<Void, Void, R>() {
            @Override
            protected R run(Void param) throws PromisedTask.TaskError {
                try {
                    return GSON.fromJson(DoServer.get(path, parameters), answerType);
                } catch (IOException | RuntimeException e) {
                    throw new PromisedTask.TaskError(e);
                }
            }
        }.start(null);
    }

    /** The answer's text; fails without a server or on an answer other than 200. */
    public static String get(String path, Object... parameters) throws IOException {
        String address = getAddress();
        if (TextUtils.isEmpty(address)) {
            throw new IOException("no consultation server");
        }
        return ask(address, path, null, parameters);
    }

    /**
     * The text a server at the address answers to path with the parameters (name, value, name,
     * value ...) as its query: a POST of the file as the body, or a GET with none; fails without an
     * address or on an answer other than 200. The community library's requests ask through it too.
     */
    public static String ask(String address, String path, File body, Object... parameters) throws IOException {
        if (TextUtils.isEmpty(address)) {
            throw new IOException("no server");
        }
        Uri.Builder uri = Uri.parse(address + path).buildUpon();
        for (int i = 0; i + 1 < parameters.length; i += 2) {
            if (parameters[i + 1] != null) {
                uri.appendQueryParameter(String.valueOf(parameters[i]), String.valueOf(parameters[i + 1]));
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
        try {
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    Files.copy(body.toPath(), out);
                }
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(path + ": " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
