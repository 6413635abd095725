// Small local replacement for the pattern-recovery service that ConfirmPatternActivityV2 calls, which can't be had
// here. GET /recover.php?email=E&content=C makes the recovery link LINK_BASE + C, keeps the mail it would send to E
// (mails(), and printed), and answers "true" ("false" without an e-mail or content). Run it alone with
//   java stubs/recover/RecoverService.java [port]
// and point the app at it with the system property recover.url=http://127.0.0.1:PORT/recover.php.
package recover;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RecoverService {

    /** The link that SetPatternActivityV2's intent filter opens. */
    public static final String LINK_BASE = "https://recover-service.example/recover/";

    private final HttpServer server;
    private final List<String> mails = new CopyOnWriteArrayList<>();

    public RecoverService(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/recover.php", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            String email = query.getOrDefault("email", "");
            String content = query.getOrDefault("content", "");
            boolean sent = !email.isEmpty() && !content.isEmpty();
            if (sent) {
                String mail = "To: " + email + "\nSubject: Gratitude Journal pattern recovery\n\n"
                        + "Open this link on your phone within five minutes to set a new pattern:\n" + LINK_BASE + content;
                mails.add(mail);
                System.out.println(mail);
            }
            byte[] body = String.valueOf(sent).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The mails sent so far, oldest first. */
    public List<String> mails() {
        return mails;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        RecoverService service = new RecoverService(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Recovery service on http://127.0.0.1:" + service.port() + "/recover.php");
    }
}
