// Stand-in for the app's web site, which can't be had here; not the real server.
// Serves the files of a folder, and answers the push API (/app/api/getNotification)
// with the news item kept in that folder's push.json, 404 when there is none.
// Takes proxy-form requests too, so http.proxyHost/http.proxyPort can point the
// app's fixed host names at it. Start: java stubs/StubSite.java <port> <folder>
// (port 0 picks a free one); it prints the port it serves on.
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class StubSite {
	public static void main(String[] args) throws Exception {
		Path folder = Path.of(args[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			Path file = folder.resolve(path.equals("/app/api/getNotification") ? "push.json" : path.substring(1));
			boolean found = Files.isRegularFile(file);
			byte[] body = found ? Files.readAllBytes(file) : new byte[0];
			exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.out.println(server.getAddress().getPort());
	}
}
