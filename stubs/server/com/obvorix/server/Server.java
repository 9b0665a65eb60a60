// Replacement of the app's HTTP backend (the paths in api/Urls.java), for tests and the start:
// JDK HttpServer, state in memory loaded from stubs/server/seed.json, every answer computed from that
// state and from what the app sent. Routes live in the *Routes classes beside this one.
package com.obvorix.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.cryptonode.jncryptor.AES256JNCryptor;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Server {

	/** A route answers the result of the envelope, or throws Fail for code 0 and a message. */
	public interface Route {
		Object handle(Request request) throws Exception;
	}

	public static class Fail extends RuntimeException {
		public Fail(String message) {
			super(message);
		}
	}

	/** What the app sent: query, form and decrypted params in one map, the doctor of the token. */
	public static class Request {
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<>();
		public final Map<String, String> headers = new HashMap<>();
		public byte[] body;
		public JSONObject doctor;

		Request(String path) {
			this.path = path;
		}

		public String param(String key) {
			String value = params.get(key);
			if (value == null) {
				throw new Fail("缺少参数" + key);
			}
			return value;
		}

		public String param(String key, String otherwise) {
			String value = params.get(key);
			return value == null ? otherwise : value;
		}

		public int intParam(String key) {
			try {
				return Integer.parseInt(param(key).trim());
			} catch (NumberFormatException e) {
				throw new Fail("参数" + key + "错误");
			}
		}

		public double doubleParam(String key) {
			try {
				return Double.parseDouble(param(key).trim());
			} catch (NumberFormatException e) {
				throw new Fail("参数" + key + "错误");
			}
		}

		/** The doctor named by doctorId, else the one of the token. */
		public JSONObject doctor() throws Exception {
			if (params.containsKey("doctorId")) {
				return state.find("doctors", "doctorId", intParam("doctorId"));
			}
			if (doctor == null) {
				throw new Fail("请先登录");
			}
			return doctor;
		}
	}

	public static State state;
	static final Map<String, Route> routes = new HashMap<>();
	private static HttpServer httpServer;
	private static String seedPath;
	/** token → doctorId */
	static final Map<String, Integer> tokens = new HashMap<>();
	/** deviceId → aesKey */
	static final Map<String, String> devices = new HashMap<>();

	public static void route(String path, Route route) {
		routes.put(path, route);
	}

	/**
	 * Starts on the port of obvorix.baseUrl and (re)loads the seed. Each Robolectric sandbox (one per graphics mode) loads
	 * this class anew: the sandbox whose test starts takes the port over from the server of another (kept in the system
	 * properties, which all share).
	 */
	public static synchronized void start() throws Exception {
		URI base = URI.create(System.getProperty("obvorix.baseUrl", "http://127.0.0.1:18080"));
		seedPath = System.getProperty("obvorix.seed", "stubs/server/seed.json");
		reset();
		if (httpServer == null) {
			AccountRoutes.register();
			WorkRoutes.register();
			PatientRoutes.register();
			MineRoutes.register();
			ClinicRoutes.register();
			FileRoutes.register();
		}
		Object running = System.getProperties().get("obvorix.server");
		if (httpServer == null || running != httpServer) {
			if (running != null) {
				((HttpServer) running).stop(0);
			}
			httpServer = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
			System.getProperties().put("obvorix.server", httpServer);
			httpServer.createContext("/", Server::handle);
			httpServer.start();
		}
	}

	/** Back to the seed: every test starts from the same state. */
	public static synchronized void reset() throws Exception {
		state = new State(new JSONObject(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8)));
		tokens.clear();
		devices.clear();
	}

	public static String baseUrl() {
		return System.getProperty("obvorix.baseUrl", "http://127.0.0.1:18080");
	}

	private static void handle(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath();
			Request request = new Request(path);
			request.body = readAll(exchange.getRequestBody());
			for (String name : new String[] {"deviceId", "token", "Content-Type"}) {
				String value = exchange.getRequestHeaders().getFirst(name);
				request.headers.put(name, value == null ? "" : value);
			}
			parseForm(exchange.getRequestURI().getRawQuery(), request.params);
			if (request.headers.get("Content-Type").startsWith("application/x-www-form-urlencoded")) {
				parseForm(new String(request.body, StandardCharsets.UTF_8), request.params);
			}
			System.out.println("[server] " + exchange.getRequestMethod() + " " + path + " " + request.params);
			Route route = routes.get(path);
			if (route == null && path.startsWith("/files/")) {
				route = routes.get("/files/");
			}
			JSONObject envelope = new JSONObject();
			if (route == null) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			synchronized (Server.class) {
				try {
					Object result;
					if (!path.contains("/open/") && !path.startsWith("/m/system/") && !path.startsWith("/files/") && !path.startsWith("/qiniu/")) {
						Integer doctorId = tokens.get(request.headers.get("token"));
						if (doctorId == null) {
							throw new Fail("登录已失效，请重新登录");
						}
						request.doctor = state.find("doctors", "doctorId", doctorId);
					}
					if (request.params.containsKey("params")) {
						decrypt(request);
					}
					result = route.handle(request);
					if (result instanceof byte[]) {
						byte[] bytes = (byte[]) result;
						exchange.sendResponseHeaders(200, bytes.length);
						exchange.getResponseBody().write(bytes);
						exchange.close();
						return;
					}
					envelope.put("code", 1).put("message", "成功").put("result", result == null ? "" : result);
				} catch (Fail e) {
					envelope.put("code", 0).put("message", e.getMessage()).put("result", "");
				}
			}
			byte[] bytes = envelope.toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				exchange.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			exchange.close();
		}
	}

	/** params is RNCryptor v3 text (Base64) made with the aesKey this device was handed. */
	private static void decrypt(Request request) throws Exception {
		String aesKey = devices.get(request.headers.get("deviceId"));
		if (aesKey == null) {
			throw new Fail("设备未注册");
		}
		byte[] data = Base64.getMimeDecoder().decode(request.params.remove("params"));
		String plain;
		try {
			plain = new String(new AES256JNCryptor().decryptData(data, aesKey.toCharArray()), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new Fail("参数解密失败");
		}
		parseForm(plain, request.params);
	}

	static void parseForm(String raw, Map<String, String> into) throws Exception {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	static String newToken(int doctorId) {
		String token = UUID.randomUUID().toString();
		tokens.put(token, doctorId);
		return token;
	}

	/** Runs the replacement server alone: java ... com.obvorix.server.Server */
	public static void main(String[] args) throws Exception {
		start();
		System.out.println("[server] listening on " + baseUrl());
	}

	static JSONArray array(Object... items) {
		JSONArray array = new JSONArray();
		for (Object item : items) {
			array.put(item);
		}
		return array;
	}
}
