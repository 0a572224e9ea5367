package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.kernelctrl.networktaskmanager;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test aid: the maker's server as a test writes it, on 127.0.0.1. Each path answers the bytes the
 * test put for it (404 otherwise) and every asked URL is kept. Start sets the app's server address,
 * close clears it.
 */
public final class ReplyServer implements AutoCloseable {
    public final Map<String, byte[]> replies = new ConcurrentHashMap<>();
    public final List<String> asked = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public ReplyServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(exchange.getRequestURI().toString());
            byte[] body = replies.get(path);
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        YMKNetworkAPI.setServerAddress(address());
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Answers the service's path (as /service/V2/name) with the text. */
    public ReplyServer reply(String name, String text) {
        replies.put("/service/V2/" + name, text.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    /** Whether a request went to the service's path. */
    public boolean wasAsked(String name) {
        for (String url : asked) {
            if (url.startsWith("/service/V2/" + name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void close() {
        server.stop(0);
        YMKNetworkAPI.setServerAddress("");
    }
}
