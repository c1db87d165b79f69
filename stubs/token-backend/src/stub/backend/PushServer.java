/*
 * The push channel of the backend stand-in (TokenBackend): a loopback WebSocket server (Java-WebSocket, as the JDK
 * has none) on the port after the HTTP port. A wallet connects with its session; the backend pushes it JSON messages.
 */
package stub.backend;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;

final class PushServer extends WebSocketServer {

    private final TokenBackend backend;

    PushServer(TokenBackend backend, int port) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        this.backend = backend;
        setReuseAddr(true);
    }

    @Override
    public void onOpen(WebSocket connection, ClientHandshake handshake) {
        String authorization = handshake.getFieldValue("Authorization");
        TokenBackend.Wallet wallet = authorization == null ? null : backend.sessions.get(authorization.replace("Bearer ", ""));
        if (wallet == null) {
            connection.close(4401, "No session");
            return;
        }
        wallet.language = handshake.getFieldValue("Accept-Language");
        connection.setAttachment(wallet);
    }

    @Override
    public void onMessage(WebSocket connection, String message) {
        TokenBackend.Wallet wallet = connection.getAttachment();
        if (wallet == null) return;
        Map<String, Object> values = Json.parseObject(message);
        switch (String.valueOf(values.get("type"))) {
            case "language": wallet.language = String.valueOf(values.get("language")); break;
            case "cancel_pending": backend.cancelPending(wallet); break;
            default: break;
        }
    }

    /** Sends the message to each connection of the wallet; false if it has none. */
    boolean push(TokenBackend.Wallet wallet, String message) {
        boolean sent = false;
        for (WebSocket connection : getConnections()) {
            if (connection.getAttachment() == wallet && connection.isOpen()) {
                connection.send(message);
                sent = true;
            }
        }
        return sent;
    }

    @Override
    public void onClose(WebSocket connection, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket connection, Exception ex) {
    }

    @Override
    public void onStart() {
    }
}
