/*
 * Records one connection attempt: the chosen Server, an id and hash, a status string, a tag, and a
 * validation period with a device timestamp. An instance can be held app-wide in
 * MainApplication.connectionRequest, which DisconnectHandler clears on stop.
 */
package vpn.snake.vpnable.Model;

import java.io.Serializable;

/**
 * Java serialization of an instance with a server set also requires Server to be Serializable.
 */
public class ConnectionRequest implements Serializable {
    private String hash;
    private Server server;
    /**
     * New instances start as "OPENED", and setStatus stores any other string without a check.
     */
    private String status = "OPENED";
    private int connectionRequestId;
    private int validationPeriodInMinutes;
    /**
     * A long device timestamp kept beside validationPeriodInMinutes, though nothing here combines
     * the two.
     */
    private long deviceTimeWhenGroupReceived;
    private String tag;

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public Server getServer() {
        return server;
    }

    public void setServer(Server server) {
        this.server = server;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getConnectionRequestId() {
        return connectionRequestId;
    }

    public void setConnectionRequestId(int connectionRequestId) {
        this.connectionRequestId = connectionRequestId;
    }

    public int getValidationPeriodInMinutes() {
        return validationPeriodInMinutes;
    }

    public void setValidationPeriodInMinutes(int validationPeriodInMinutes) {
        this.validationPeriodInMinutes = validationPeriodInMinutes;
    }

    public long getDeviceTimeWhenGroupReceived() {
        return deviceTimeWhenGroupReceived;
    }

    public void setDeviceTimeWhenGroupReceived(long deviceTimeWhenGroupReceived) {
        this.deviceTimeWhenGroupReceived = deviceTimeWhenGroupReceived;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
