/*
 * The setting that points the messenger at another server (e.g. a stand-in on this machine):
 * two JAD attributes, read through FileStore.getAppProperty (MicroEmulator passes a JAD with
 * --propertiesjad):
 *   Server-Http:   host:port  every HTTP call goes to http://host:port + the call's own path and
 *                  query (so an https:// address becomes plain http on that host);
 *   Server-Socket: host:port  both socket connections (chat and files) go to socket://host:port.
 * Without an attribute the code's own addresses stand.
 */
package unnamed;

public final class ServerAddress {

    public static final String HTTP_ATTRIBUTE = "Server-Http";
    public static final String SOCKET_ATTRIBUTE = "Server-Socket";

    private ServerAddress() {
    }

    public static String rewrite(String url) {
        String host = FileStore.getAppProperty(HTTP_ATTRIBUTE).trim();
        int start;
        if (host.length() == 0 || url == null || (start = url.indexOf("://")) < 0) {
            return url;
        }
        int end = start + 3;
        while (end < url.length() && url.charAt(end) != '/' && url.charAt(end) != '?') {
            end++;
        }
        return "http://" + host + url.substring(end);
    }

    public static String socket(String fallback) {
        String host = FileStore.getAppProperty(SOCKET_ATTRIBUTE).trim();
        return "socket://" + (host.length() > 0 ? host : fallback);
    }
}
