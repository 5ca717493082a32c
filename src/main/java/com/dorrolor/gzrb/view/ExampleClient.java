package com.dorrolor.gzrb.view;

import android.os.Handler;
import android.os.Looper;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * Live-feed websocket client: each text message and the close reason go to the MessageCall on the main thread.
 */
public class ExampleClient extends WebSocketClient {

    public interface MessageCall {
        void Messcall(String message);

        void onClose(String reason);
    }

    private MessageCall call;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ExampleClient(URI serverUri, Draft draft) {
        super(serverUri, draft);
    }

    public void setMessageCall(MessageCall call) {
        this.call = call;
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
    }

    @Override
    public void onMessage(final String message) {
        // Callers touch their list views here, so the call runs on the main thread. Callers set
        // the call before connectBlocking, so no message arrives before it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (call != null) call.Messcall(message);
            }
        });
    }

    @Override
    public void onClose(int code, final String reason, boolean remote) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (call != null) call.onClose(reason);
            }
        });
    }

    @Override
    public void onError(Exception ex) {
        ex.printStackTrace();
    }
}
