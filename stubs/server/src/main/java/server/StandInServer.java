/*
 * A stand-in for the messenger's server, for tests and tries on one machine: one JDK-only program
 * bound to 127.0.0.1 with an HTTP side (Http) and a socket side (Sock) over one in-memory store
 * (Store; catalogues seeded from /seed.json, uploads kept as files). It holds no key of its own:
 * the keys the client is given for a test are handed to it at start.
 *
 *   java -cp stubs/server/target/classes server.StandInServer --http 18080 --socket 18081
 *        [--keys apiKey,secret,sharedKey,seed] [--data DIR]
 *
 * apiKey/secret check the HTTP `sig`; sharedKey is the key of the socket hello, the kind-2 body mix
 * and the login body; seed is the password key's seed (KeyProvider's keys one to four). It prints
 * "READY http=<port> socket=<port> data=<dir>" once both sides listen, and "CODE <phone> <code>" for
 * each activation code it sends. It stops when killed.
 */
package server;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

public final class StandInServer {

    private StandInServer() {
    }

    @SuppressWarnings("unchecked")
    public static void main(String[] args) throws Exception {
        int http = -1, socket = -1;
        String[] keys = {"", "", "", ""};
        Path data = null;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--http": http = Integer.parseInt(args[i + 1]); break;
                case "--socket": socket = Integer.parseInt(args[i + 1]); break;
                case "--data": data = Paths.get(args[i + 1]); break;
                case "--keys":
                    String[] k = args[i + 1].split(",", -1);
                    System.arraycopy(k, 0, keys, 0, Math.min(4, k.length));
                    break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        if (http < 0 || socket < 0) {
            System.err.println("usage: StandInServer --http PORT --socket PORT [--keys apiKey,secret,sharedKey,seed] [--data DIR]");
            System.exit(2);
        }
        data = data == null ? Files.createTempDirectory("standin") : Files.createDirectories(data);
        String seed = new String(Http.readAll(StandInServer.class.getResourceAsStream("/seed.json")), "UTF-8");
        Store store = new Store(keys, http, data.toAbsolutePath(), (Map<String, Object>) Json.parse(seed));
        store.sock = new Sock(store, socket);
        Http front = new Http(store, http);
        store.sock.start();
        front.start();
        System.out.println("READY http=" + http + " socket=" + socket + " data=" + data.toAbsolutePath());
        System.out.flush();
        Thread.currentThread().join();
    }
}
