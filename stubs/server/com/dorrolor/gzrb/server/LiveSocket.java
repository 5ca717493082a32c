// Live feed of the stand-in for the app's API server: clients of /websocket/live?businessid=<newsid> get each new live entry.
package com.dorrolor.gzrb.server;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

class LiveSocket extends WebSocketServer {
    private final Map<String, Set<WebSocket>> clients = new HashMap<>();
    /** Address of the HTTP side as the client reached this server, for the URLs in pushed entries. */
    private final Map<WebSocket, String> bases = new HashMap<>();
    private final int httpPort;
    volatile Exception failure;

    LiveSocket(int port, int httpPort) {
        super(new InetSocketAddress(port));
        this.httpPort = httpPort;
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        URI uri = URI.create(handshake.getResourceDescriptor());
        if (!"/websocket/live".equals(uri.getPath())) {
            conn.close(CloseFrame.POLICY_VALIDATION, "unknown path");
            return;
        }
        String id = "";
        if (uri.getRawQuery() != null) {
            for (String kv : uri.getRawQuery().split("&")) {
                if (kv.startsWith("businessid=")) id = decode(kv.substring(11));
            }
        }
        String host = handshake.getFieldValue("Host");
        host = host == null || host.isEmpty() ? "127.0.0.1" : host.replaceFirst(":\\d+$", "");
        synchronized (this) {
            Set<WebSocket> set = clients.get(id);
            if (set == null) clients.put(id, set = new LinkedHashSet<>());
            set.add(conn);
            bases.put(conn, "http://" + host + ":" + httpPort);
        }
    }

    @Override
    public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
        for (Set<WebSocket> set : clients.values()) set.remove(conn);
        bases.remove(conn);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        // nothing is read from clients
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) failure = ex;
        else System.out.println("websocket error: " + ex);
    }

    /** Sends the JSON text to every client of businessid; returns how many got it. */
    synchronized int push(String businessid, String json) {
        Set<WebSocket> set = clients.get(businessid);
        if (set == null) return 0;
        int n = 0;
        for (WebSocket conn : set) {
            if (!conn.isOpen()) continue;
            conn.send(json.replace(Store.HOST, bases.get(conn)));
            n++;
        }
        return n;
    }

    synchronized int count(String businessid) {
        Set<WebSocket> set = clients.get(businessid);
        int n = 0;
        if (set != null) for (WebSocket conn : set) if (conn.isOpen()) n++;
        return n;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
