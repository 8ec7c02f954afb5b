/*
 * Read-only server entry with no setters; its fields are set only when a reply is parsed or a
 * serialized copy is read back.
 */
package vpn.snake.vpnable.Model;

import java.io.Serializable;

/**
 * A server as the backend sends it inside a ConnectionRequest; the JSON keys are these field
 * names. ovpnFileBody holds the tunnel config handed to V2Ray.
 */
public class Server implements Serializable {
    private int serverId;
    private String title;
    private String ip;
    private String ovpnFileBody;

    public int getServerId() {
        return serverId;
    }

    public String getTitle() {
        return title;
    }

    public String getIp() {
        return ip;
    }

    public String getOvpnFileBody() {
        return ovpnFileBody;
    }
}
