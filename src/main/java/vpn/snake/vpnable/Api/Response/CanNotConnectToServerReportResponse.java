/*
 * Holds the reply to the server failure report: a user hash, a list of connection requests and a
 * user id, each with a plain getter and setter.
 */
package vpn.snake.vpnable.Api.Response;

import java.util.ArrayList;

import vpn.snake.vpnable.Model.ConnectionRequest;

public class CanNotConnectToServerReportResponse extends AbstractResponse {
    private String userHash;
    /**
     * The getter hands out this list itself, not a copy, and it is null until set.
     */
    private ArrayList<ConnectionRequest> connectionRequests;
    private int userId;

    public String getUserHash() {
        return userHash;
    }

    public void setUserHash(String userHash) {
        this.userHash = userHash;
    }

    public ArrayList<ConnectionRequest> getConnectionRequests() {
        return connectionRequests;
    }

    public void setConnectionRequests(ArrayList<ConnectionRequest> connectionRequests) {
        this.connectionRequests = connectionRequests;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
