// Replacement for the app's API server (the hosts under .example that the code names), which cannot be reached.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * The app's API server, run in this JVM on 127.0.0.1 for the tests and the start program.
 *
 * <p>Start: {@code StubServer.start()} (once per class loader, and each Robolectric sandbox has its own: every call
 * points the JVM's proxy settings at this loader's server again, so call it in each test's set-up),
 * {@code StubServer.reset()} reloads the seed ({@code seed.json} next to this class) for test isolation,
 * {@code StubServer.state()} is the in-memory data the answers are computed from (users, questions, replies, praises,
 * notices with read marks, uploads, feedback, verify codes, locations, error reports, search counts, the served
 * version; {@code state().failing} holds path endings that are answered with HTTP 500). Seeded logins (phone /
 * password): 13800000001 / 123456 (小美), 13800000002 / 654321 (阿强), 13800000003 / doctor123 (李医生, the expert),
 * 13800000004 / 888888 (林晓), 13800000005 / 000000 (小新, nothing asked or answered).
 *
 * <p>How the app reaches it: every URL in the app names some host under {@code .example} (several hosts, one API).
 * {@code http.proxyHost/http.proxyPort} send each plain-HTTP request here, and it is served by its path alone
 * ({@code HttpURLConnection} and Glide 3 honour these settings). The one {@code https://} URL (the login in
 * {@code ui.activity.SplashActivity}) arrives at {@code https.proxyHost/https.proxyPort} as {@code CONNECT host:443}: a
 * small relay answers {@code 200 Connection established} and pipes the bytes to an {@code HttpsServer} with the same
 * handler, whose certificate is made at start for {@link #HTTPS_HOSTS} and trusted through
 * {@code HttpsURLConnection.setDefaultSSLSocketFactory}.
 *
 * <p>Requests: forms come as {@code application/x-www-form-urlencoded} or {@code multipart/form-data} (files); a
 * repeated field counts with its last value; the query string ({@code ?<millis>}) adds nothing. Answers are JSON in
 * UTF-8 with the envelope {@code {"result":0|code, "info":"text", ...}}; the shape of each endpoint is written next to
 * it in {@link StubApi}. Files (seeded pictures, uploads, the APK, version.txt, the rule page) are served by path.
 */
public final class StubServer {

	/** Origin used in every URL the server hands out (SeekingBeautyUrl.URL). */
	public static final String BASE = "http://backend.example";
	/** Hosts reached by https:// URLs in the app; the certificate names them. */
	public static final String[] HTTPS_HOSTS = { "pad.sample-host.example" };

	private static StubServer running;

	private final StubState state = new StubState();
	private final StubApi api = new StubApi(state);
	private final OnezApi onez = new OnezApi(state);
	private HttpServer http;
	private HttpsServer https;
	private ServerSocket relay;
	private SSLContext clientTls;

	private StubServer() {
	}

	/** Starts the server (or returns the running one) and points the JVM's proxy settings at it. */
	public static synchronized StubServer start() {
		if (running == null) {
			StubServer server = new StubServer();
			server.open();
			running = server;
		}
		running.pointProxies();
		return running;
	}

	/** Reloads the seed state. */
	public static synchronized void reset() {
		start().state.reset();
		start().onez.reset();
	}

	/** The in-memory state the answers are computed from. */
	public static StubState state() {
		return start().state;
	}

	/** The onez server (onez.php, its QR images and files) and its in-memory data. */
	public static OnezApi onez() {
		return start().onez;
	}

	/** Port of the plain-HTTP server (the http proxy port). */
	public int port() {
		return http.getAddress().getPort();
	}

	/** Port of the CONNECT relay (the https proxy port). */
	public int httpsProxyPort() {
		return relay.getLocalPort();
	}

	private void pointProxies() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(httpsProxyPort()));
		HttpsURLConnection.setDefaultSSLSocketFactory(clientTls.getSocketFactory());
	}

	/**
	 * Opens the sockets from a daemon thread: the servers' dispatcher threads inherit that, so they never keep the
	 * JVM alive.
	 */
	private void open() {
		final Exception[] failure = new Exception[1];
		Thread opener = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					openSockets();
				} catch (Exception e) {
					failure[0] = e;
				}
			}
		}, "stubserver-open");
		opener.setDaemon(true);
		opener.start();
		try {
			opener.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (failure[0] != null) {
			throw new IllegalStateException("stub server could not start", failure[0]);
		}
	}

	private void openSockets() throws Exception {
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		ExecutorService workers = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stubserver");
			t.setDaemon(true);
			return t;
		});

		http = HttpServer.create(new InetSocketAddress(loopback, 0), 64);
		http.createContext("/", this::handle);
		http.setExecutor(workers);
		http.start();

		https = HttpsServer.create(new InetSocketAddress(loopback, 0), 64);
		https.setHttpsConfigurator(new HttpsConfigurator(makeTls()));
		https.createContext("/", this::handle);
		https.setExecutor(workers);
		https.start();

		relay = new ServerSocket(0, 64, loopback);
		Thread acceptor = new Thread(() -> {
			while (!relay.isClosed()) {
				try {
					final Socket client = relay.accept();
					workers.execute(() -> tunnel(client));
				} catch (IOException e) {
					// closed
				}
			}
		}, "stubserver-connect");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/**
	 * Makes a self-signed certificate for the https hosts with the JDK's keytool, serves it, and builds the client
	 * context that trusts exactly that certificate. Both ends use the TLS provider the run prefers: under Robolectric
	 * that is Conscrypt, and the JDK's own TLS classes fail to initialise once Conscrypt comes first.
	 */
	private SSLContext makeTls() throws Exception {
		char[] pass = "stubserver".toCharArray();
		Path dir = Files.createTempDirectory("stubserver");
		Path store = dir.resolve("server.p12");
		StringBuilder san = new StringBuilder("SAN=");
		for (int i = 0; i < HTTPS_HOSTS.length; i++) {
			san.append(i == 0 ? "" : ",").append("dns:").append(HTTPS_HOSTS[i]);
		}
		String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
		Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048",
				"-validity", "3650", "-dname", "CN=" + HTTPS_HOSTS[0], "-ext", san.toString(), "-storetype", "PKCS12",
				"-keystore", store.toString(), "-storepass", new String(pass), "-keypass", new String(pass))
				.redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (p.waitFor() != 0) {
			throw new IOException("keytool failed: " + out);
		}
		KeyStore keys = KeyStore.getInstance("PKCS12", "SUN");
		try (InputStream in = Files.newInputStream(store)) {
			keys.load(in, pass);
		}
		Files.delete(store);
		Files.delete(dir);

		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(keys, pass);
		SSLContext server = SSLContext.getInstance("TLS");
		server.init(kmf.getKeyManagers(), null, null);

		final X509Certificate cert = (X509Certificate) keys.getCertificate("stub");
		X509TrustManager trustOurs = new X509TrustManager() {
			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				if (chain == null || chain.length == 0 || !chain[0].equals(cert)) {
					throw new CertificateException("not the stub server's certificate");
				}
			}

			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				throw new CertificateException("no client certificates");
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[] { cert };
			}
		};
		clientTls = SSLContext.getInstance("TLS");
		clientTls.init(null, new TrustManager[] { trustOurs }, null);
		return server;
	}

	/** The https proxy: answers CONNECT and pipes the connection to the TLS server. */
	private void tunnel(Socket client) {
		try (Socket c = client) {
			InputStream in = c.getInputStream();
			String head = readHead(in);
			if (!head.startsWith("CONNECT ")) {
				c.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n"
						.getBytes(StandardCharsets.ISO_8859_1));
				return;
			}
			try (Socket upstream = new Socket(https.getAddress().getAddress(), https.getAddress().getPort())) {
				c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				c.getOutputStream().flush();
				Thread back = new Thread(() -> pipe(upstream, c), "stubserver-tunnel");
				back.setDaemon(true);
				back.start();
				pipe(c, upstream);
				back.join();
			}
		} catch (Exception e) {
			// the client went away
		}
	}

	private static String readHead(InputStream in) throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1) {
			head.write(b);
			byte[] h = head.toByteArray();
			int n = h.length;
			if (n >= 4 && h[n - 4] == '\r' && h[n - 3] == '\n' && h[n - 2] == '\r' && h[n - 1] == '\n') {
				break;
			}
		}
		return head.toString(StandardCharsets.ISO_8859_1);
	}

	/** Copies from one socket to the other; the end of either side closes both. */
	private static void pipe(Socket from, Socket to) {
		byte[] buf = new byte[16384];
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				out.flush();
			}
		} catch (IOException e) {
			// closed
		} finally {
			try {
				from.close();
				to.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}

	/** Serves one request (proxied or direct, http or https) by its path. */
	private void handle(HttpExchange exchange) throws IOException {
		try {
			byte[] body = exchange.getRequestBody().readAllBytes();
			Form form = Form.parse(exchange.getRequestURI().getRawQuery(),
					exchange.getRequestHeaders().getFirst("Content-Type"), body);
			String path = exchange.getRequestURI().getPath();
			StubApi.Answer reply = OnezApi.serves(path) ? onez.serve(path, form) : api.serve(path, form);
			exchange.getResponseHeaders().set("Content-Type", reply.type);
			exchange.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply.bytes);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			byte[] bytes = new com.google.gson.Gson().toJson(StubApi.fail(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(500, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		} finally {
			exchange.close();
		}
	}

	/** A request's fields: the last value of each repeated field, and the uploaded files. */
	public static final class Form {
		public final Map<String, String> values = new LinkedHashMap<>();
		public final Map<String, Upload> files = new LinkedHashMap<>();

		public static final class Upload {
			public final String fileName;
			public final byte[] bytes;

			Upload(String fileName, byte[] bytes) {
				this.fileName = fileName;
				this.bytes = bytes;
			}
		}

		public String get(String name) {
			return values.get(name);
		}

		/** The field as sent, or "" when it is missing. */
		public String raw(String name) {
			String v = values.get(name);
			return v == null ? "" : v;
		}

		/** The field trimmed, or "" when it is missing. */
		public String text(String name) {
			String v = values.get(name);
			return v == null ? "" : v.trim();
		}

		public int number(String name, int missing) {
			try {
				return Integer.parseInt(text(name));
			} catch (NumberFormatException e) {
				return missing;
			}
		}

		public long longNumber(String name, long missing) {
			try {
				return Long.parseLong(text(name));
			} catch (NumberFormatException e) {
				return missing;
			}
		}

		static Form parse(String rawQuery, String contentType, byte[] body) {
			Form form = new Form();
			form.urlEncoded(rawQuery);
			String type = contentType == null ? "" : contentType.toLowerCase();
			if (type.startsWith("multipart/form-data")) {
				form.multipart(boundary(contentType), body);
			} else if (body.length > 0) {
				form.urlEncoded(new String(body, StandardCharsets.UTF_8));
			}
			return form;
		}

		private void urlEncoded(String text) {
			if (text == null || text.isEmpty()) {
				return;
			}
			for (String pair : text.split("&")) {
				if (pair.isEmpty()) {
					continue;
				}
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}

		private static String boundary(String contentType) {
			for (String part : contentType.split(";")) {
				String p = part.trim();
				if (p.toLowerCase().startsWith("boundary=")) {
					String b = p.substring("boundary=".length());
					return b.startsWith("\"") && b.endsWith("\"") ? b.substring(1, b.length() - 1) : b;
				}
			}
			return "";
		}

		private void multipart(String boundary, byte[] body) {
			byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int at = indexOf(body, delimiter, 0);
			while (at >= 0) {
				int start = at + delimiter.length;
				if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
					break; // closing delimiter
				}
				start += 2; // CRLF after the delimiter
				int next = indexOf(body, delimiter, start);
				if (next < 0) {
					break;
				}
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				if (headEnd < 0 || headEnd > next) {
					break;
				}
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				int contentEnd = Math.max(headEnd + 4, next - 2); // CRLF before the next delimiter
				byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, contentEnd);
				part(head, content);
				at = next;
			}
		}

		private void part(String head, byte[] content) {
			String name = null;
			String fileName = null;
			for (String line : head.split("\r\n")) {
				if (line.toLowerCase().startsWith("content-disposition:")) {
					name = attribute(line, "name");
					fileName = attribute(line, "filename");
				}
			}
			if (name == null) {
				return;
			}
			if (fileName != null) {
				files.put(name, new Upload(fileName, content));
			} else {
				values.put(name, new String(content, StandardCharsets.UTF_8));
			}
		}

		private static String attribute(String line, String attr) {
			for (String piece : line.split(";")) {
				String p = piece.trim();
				if (p.startsWith(attr + "=")) {
					String v = p.substring(attr.length() + 1);
					return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
				}
			}
			return null;
		}

		private static int indexOf(byte[] hay, byte[] needle, int from) {
			outer:
			for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
				for (int j = 0; j < needle.length; j++) {
					if (hay[i + j] != needle[j]) {
						continue outer;
					}
				}
				return i;
			}
			return -1;
		}
	}
}
