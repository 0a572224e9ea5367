package com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.videoconsultation;

import com.cyberlink.beautycircle.utility.doserver.DoNetworkManager;
import com.pridavex.youcammakeup.makeover.photoeditor.makeup.camera.beautyfacemakeupplus.ScreenTexts;
import com.cyberlink.beautycircle.utility.doserver.DoServer;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The tests' consultation server on 127.0.0.1: each path answers the JSON the test gives; others 404. */
final class ConsultationServer implements AutoCloseable {
    static final String INIT = "{\"enableConsult\":true,\"misc\":{\"appVer\":{\"minimum\":\"1.0\"},\"minAge\":0}}";

    private final HttpServer server;
    /** The requests asked, path and query. */
    final List<String> asked = new CopyOnWriteArrayList<>();

    ConsultationServer(String... pathsAndReplies) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        for (int i = 0; i + 1 < pathsAndReplies.length; i += 2) {
            byte[] reply = pathsAndReplies[i + 1].getBytes(StandardCharsets.UTF_8);
            server.createContext(pathsAndReplies[i], exchange -> {
                asked.add(exchange.getRequestURI().toString());
                exchange.sendResponseHeaders(200, reply.length);
                exchange.getResponseBody().write(reply);
                exchange.close();
            });
        }
        server.start();
        DoServer.setAddress("http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** A brand of the brand list, open all day with an advisor free. */
    static String brand(long id, String name) {
        return "{\"id\":" + id + ",\"brand\":{\"id\":" + id + ",\"name\":\"" + name + "\"},\"availableCount\":1,"
                + "\"serviceTime\":\"Mon-Sun, 00:00-23:59\"}";
    }

    @Override
    public void close() {
        DoServer.setAddress("");
        server.stop(0);
        // The loaded settings are kept for the process: left, a later test would see this server's.
        // They are cleared once the loads still running have stored what they were answered.
        ScreenTexts.awaitIdle();
        DoNetworkManager settings = DoNetworkManager.getInstance();
        settings.config = settings.initResponse = settings.response = settings.settings = null;
    }
}
