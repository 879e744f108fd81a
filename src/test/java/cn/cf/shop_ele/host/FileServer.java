/*
 * Serves a generated byte array over HTTP on a free localhost port, so download code can be tested
 * for resumed requests, downloads paused midway and connections closed early. The constructor
 * fills the data and starts the server at once. Tests build request URLs with url and release any
 * paused answer with stop.
 */
package cn.cf.shop_ele.host;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A file on this machine's HTTP: /file.apk (ranges honoured), anything else 404. With a gate, the
 * first answer stops after half the file until the gate opens. /cut.apk announces the whole file
 * and closes after half.
 */
public class FileServer {

	/**
	 * Filled with a fixed pattern, so a given size always produces the same bytes.
	 */
	public final byte[] data;
	public final CountDownLatch gate = new CountDownLatch(1);
	private final HttpServer server;
	/**
	 * Volatile because it is read and cleared on the server's handler thread, so only the first
	 * gated request ever pauses.
	 */
	private volatile boolean gated;

	public FileServer(int size, boolean gated) throws IOException {
		this.gated = gated;
		data = new byte[size];
		for (int i = 0; i < size; i++) {
			data[i] = (byte) (i * 31);
		}
		// Binding to port 0 lets the system pick a free port; url reads the port back.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			boolean cut = exchange.getRequestURI().getPath().equals("/cut.apk");
			if (!cut && !exchange.getRequestURI().getPath().equals("/file.apk")) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			int from = 0;
			String range = exchange.getRequestHeaders().getFirst("Range");
			if (range != null) {
				// All non-digits are removed from the header, so "bytes=100-" gives from = 100 and
				// a reply of 206 carrying data.length - 100 bytes.
				from = Integer.parseInt(range.replaceAll("\\D", ""));
			}
			exchange.sendResponseHeaders(from > 0 ? 206 : 200, data.length - from);
			OutputStream out = exchange.getResponseBody();
			try {
				if (cut) {
					// Announces the full remaining length but writes only the first half, so the
					// client sees the connection close early.
					out.write(data, 0, data.length / 2);
				} else if (this.gated) {
					this.gated = false;
					// Writes the first half and flushes it so the client receives it, then waits
					// up to 10 s for the gate. This gated reply ignores any Range offset.
					out.write(data, 0, data.length / 2);
					out.flush();
					gate.await(10, TimeUnit.SECONDS);
					out.write(data, data.length / 2, data.length - data.length / 2);
				} else {
					out.write(data, from, data.length - from);
				}
			} catch (InterruptedException e) {
				throw new IOException(e);
			} finally {
				exchange.close();
			}
		});
		server.start();
	}

	public String url(String path) {
		// Uses the port the server actually bound, since it was chosen by the system.
		return "http://localhost:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		// Opening the gate first releases a handler that is still waiting, so stopping does not
		// hang on it.
		gate.countDown();
		server.stop(0);
	}
}
