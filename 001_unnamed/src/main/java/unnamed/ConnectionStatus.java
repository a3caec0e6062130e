/*
 * The state of the last HTTP connection as HttpClient sets it: 200 when a reply could be read,
 * 201 when the network failed.
 */
package unnamed;

public final class ConnectionStatus {

    private static ConnectionStatus instance = null;
    private int status = 200;

    private ConnectionStatus() {
    }

    public static synchronized ConnectionStatus getInstance() {
        if (instance == null) {
            instance = new ConnectionStatus();
        }
        return instance;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final int getStatus() {
        return status;
    }
}
