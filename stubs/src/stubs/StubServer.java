// Stand-in, not the real platform: one small server for the hosts the app names (see the class
// comment and README.md), run on this machine.
package stubs;

import com.caucho.hessian.io.SerializerFactory;
import com.caucho.hessian.server.HessianSkeleton;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.vee.platform.domain.co.Shop;
import com.vee.platform.service.BrowserService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform hosts the app talks to (stubs/hosts points their names at this
 * machine): stats.example (stats posts), images.example:8080 and platform.shop.example:8080
 * (images), update.browser.example:8080 (version list and update file) and
 * bk.browser.example:6635 (BrowserService over Hessian). Files come from a data folder
 * (stubs/data); shops from its shops.txt.
 */
public class StubServer {

	public static final int[] PORTS = { 80, 8080, 6635 };

	private static StubServer running;

	/** Every stats post: the path, then its form fields. */
	public final List<Map<String, String>> statsPosts = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private final List<HttpServer> servers = new ArrayList<HttpServer>();
	private volatile File dataDir;

	public StubServer(File dataDir) {
		this.dataDir = dataDir;
	}

	/**
	 * The one server of this JVM, started on first use.
	 */
	public static synchronized StubServer startOnce(File dataDir) throws IOException {
		if (running == null) {
			running = new StubServer(dataDir);
			running.start();
		}
		running.dataDir = dataDir;
		running.statsPosts.clear();
		return running;
	}

	public void start() throws IOException {
		final HessianSkeleton skeleton = new HessianSkeleton(new ShopService(), BrowserService.class);
		for (int port : PORTS) {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			server.createContext("/", exchange -> {
				try {
					handle(exchange, skeleton);
				} catch (Exception e) {
					e.printStackTrace();
					exchange.sendResponseHeaders(500, -1);
				} finally {
					exchange.close();
				}
			});
			server.start();
			servers.add(server);
		}
	}

	public void stop() {
		for (HttpServer server : servers) {
			server.stop(0);
		}
	}

	private void handle(HttpExchange exchange, HessianSkeleton skeleton) throws Exception {
		String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
		if (path.startsWith("/platform-guide/hessian/browserService")) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			skeleton.invoke(exchange.getRequestBody(), out, new SerializerFactory(getClass().getClassLoader()));
			exchange.getResponseHeaders().set("Content-Type", "x-application/hessian");
			send(exchange, 200, out.toByteArray());
		} else if (path.startsWith("/userstatnew/")) {
			Map<String, String> post = new LinkedHashMap<String, String>();
			post.put("path", path);
			String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
			for (String pair : body.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					post.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
			statsPosts.add(post);
			System.out.println("stats post " + post);
			send(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8));
		} else {
			File file = new File(dataDir, path).getCanonicalFile();
			if (!file.getPath().startsWith(dataDir.getCanonicalPath()) || !file.isFile()) {
				send(exchange, 404, new byte[0]);
				return;
			}
			byte[] data = Files.readAllBytes(file.toPath());
			String range = exchange.getRequestHeaders().getFirst("Range");
			if (range != null && range.matches("bytes=\\d+-")) {
				int from = Integer.parseInt(range.substring(6, range.length() - 1));
				if (from >= data.length) {
					send(exchange, 416, new byte[0]);
					return;
				}
				byte[] rest = new byte[data.length - from];
				System.arraycopy(data, from, rest, 0, rest.length);
				exchange.getResponseHeaders().set("Content-Range",
						"bytes " + from + "-" + (data.length - 1) + "/" + data.length);
				send(exchange, 206, rest);
			} else {
				send(exchange, 200, data);
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	/**
	 * BrowserService from the data folder's shops.txt (name|imgUrl|url a line).
	 */
	private class ShopService implements BrowserService {
		public List getShops() {
			List<Shop> shops = new ArrayList<Shop>();
			try {
				for (String line : Files.readAllLines(new File(dataDir, "shops.txt").toPath(), StandardCharsets.UTF_8)) {
					String[] fields = line.split("\\|");
					if (line.startsWith("#") || fields.length < 3) {
						continue;
					}
					Shop shop = new Shop();
					shop.setName(fields[0]);
					shop.setImgUrl(fields[1]);
					shop.setUrl(fields[2]);
					shops.add(shop);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return shops;
		}
	}

	public static void main(String[] args) throws Exception {
		File data = new File(args.length > 0 ? args[0] : "stubs/data");
		new StubServer(data).start();
		System.out.println("stand-in platform serving " + data.getAbsolutePath() + " on ports 80, 8080, 6635");
	}
}
