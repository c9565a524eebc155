// Stand-in station: an ICY server on 127.0.0.1. Ten times a second it sends 1024 bytes of
// silence and a metadata block, with the next title each second. Args: PORT TITLE...
package station;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.LockSupport;

public class RadioStation {
    public static HttpServer start(int port, String... titles) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("icy-metaint", "1024");
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int block = 0; ; block++) {
                    String title = block % 10 == 0 ? "StreamTitle='" + titles[block / 10 % titles.length] + "';" : "";
                    byte[] metadata = title.getBytes(StandardCharsets.UTF_8);
                    out.write(new byte[1024]);
                    out.write((metadata.length + 15) / 16);
                    out.write(Arrays.copyOf(metadata, (metadata.length + 15) / 16 * 16));
                    out.flush();
                    LockSupport.parkNanos(100_000_000);
                }
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
    }
}
