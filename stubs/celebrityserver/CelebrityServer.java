/*
 * Replacement for the music server (CelebrityServer), which can't be had here: a small HTTP server
 * on loopback that answers music/getAllCategories and music/getMusicByCondition from music.json
 * beside this file. Each answer is JSON: status "1" with a message and, when there is any, the
 * data; status "0" with a message for a bad parameter. Image paths are answered as URLs on this
 * server, which has no images, so the app shows its placeholder.
 */
package celebrityserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CelebrityServer {

	private final JSONObject store;

	private CelebrityServer() throws IOException {
		try (InputStream in = CelebrityServer.class.getResourceAsStream("music.json")) {
			store = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/**
	 * Starts the server on 127.0.0.1 at the port given.
	 */
	public static HttpServer start(int port) throws IOException {
		final CelebrityServer server = new CelebrityServer();
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/CelebrityServer/music/getAllCategories", new Action() {
			@Override
			JSONObject answer(Map<String, String> params, String base) {
				return server.getAllCategories(params, base);
			}
		});
		http.createContext("/CelebrityServer/music/getMusicByCondition", new Action() {
			@Override
			JSONObject answer(Map<String, String> params, String base) {
				return server.getMusicByCondition(params, base);
			}
		});
		http.start();
		return http;
	}

	/**
	 * The port is the first argument, or that of the setting music.server.
	 */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0])
				: URI.create(System.getProperty("music.server", "http://127.0.0.1:18080")).getPort();
		start(port);
		System.out.println("CelebrityServer: http://127.0.0.1:" + port + "/CelebrityServer/");
	}

	/**
	 * type: the categories of that type.
	 */
	JSONObject getAllCategories(Map<String, String> params, String base) {
		String type = params.get("type");
		if (type == null || type.isEmpty()) {
			return failure("type is missing");
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject category : store.getJSONArray("categories").toJavaList(JSONObject.class)) {
			if (type.equals(category.getString("type"))) {
				found.add(withImage(category, "catetoryUrl", base));
			}
		}
		return success(found);
	}

	/**
	 * type: the category ids, as "(1,2,3)"; state: the tracks' state; nowpage from 1 and pagesize:
	 * the page of the tracks found.
	 */
	JSONObject getMusicByCondition(Map<String, String> params, String base) {
		String type = params.get("type");
		String state = params.get("state");
		if (type == null || !type.matches("\\(\\d+(,\\d+)*\\)")) {
			return failure("type must be category ids such as (1,2,3)");
		}
		if (state == null || state.isEmpty()) {
			return failure("state is missing");
		}
		int nowpage, pagesize;
		try {
			nowpage = Integer.parseInt(params.get("nowpage"));
			pagesize = Integer.parseInt(params.get("pagesize"));
		} catch (NumberFormatException e) {
			return failure("nowpage and pagesize must be numbers");
		}
		if (nowpage < 1 || pagesize < 1) {
			return failure("nowpage and pagesize start from 1");
		}
		List<String> ids = List.of(type.substring(1, type.length() - 1).split(","));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject music : store.getJSONArray("musics").toJavaList(JSONObject.class)) {
			if (ids.contains(music.getString("categoryId")) && state.equals(music.getString("state"))) {
				found.add(withImage(music, "musicImage", base));
			}
		}
		long from = Math.min((long) (nowpage - 1) * pagesize, found.size());
		return success(found.subList((int) from, (int) Math.min(from + pagesize, found.size())));
	}

	private static JSONObject withImage(JSONObject item, String key, String base) {
		JSONObject copy = new JSONObject(new HashMap<String, Object>(item));
		copy.put(key, base + item.getString(key));
		return copy;
	}

	private static JSONObject success(List<JSONObject> data) {
		JSONObject answer = new JSONObject();
		answer.put("status", "1");
		if (data.isEmpty()) {
			answer.put("message", "没有数据");
		} else {
			answer.put("message", "成功");
			answer.put("data", new JSONArray(new ArrayList<Object>(data)));
		}
		return answer;
	}

	private static JSONObject failure(String message) {
		JSONObject answer = new JSONObject();
		answer.put("status", "0");
		answer.put("message", message);
		return answer;
	}

	/**
	 * Reads the parameters from the query and a form body, and writes the answer as JSON.
	 */
	abstract static class Action implements HttpHandler {

		abstract JSONObject answer(Map<String, String> params, String base);

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			Map<String, String> params = new HashMap<String, String>();
			parse(exchange.getRequestURI().getRawQuery(), params);
			parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
			String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/CelebrityServer/";
			byte[] body = answer(params, base).toJSONString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}

		private static void parse(String form, Map<String, String> params) {
			if (form == null || form.isEmpty()) {
				return;
			}
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
	}
}
