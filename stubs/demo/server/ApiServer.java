// Stand-in for the servers this app talks to, which can't be had here: one small HTTP server on 127.0.0.1 that plays
// the WeChat OAuth API (sns/oauth2/access_token, sns/oauth2/refresh_token, sns/userinfo) and the game's back end
// (Pay/AllPayMethods). It answers POST and GET alike, from the query.
package demo.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import demo.common.SecurityUtils;
import demo.network.WebApi;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {

    private final HttpServer server;
    private final Map<String, String> codes = new ConcurrentHashMap<>();         // one-time code -> openid
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();  // access token -> openid
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>(); // refresh token -> openid
    private final Map<String, String> nicknames = new ConcurrentHashMap<>();     // openid -> nickname

    public ApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    // points WebApi's back-end and WeChat addresses at this server
    public void serveWebApi() {
        WebApi.API_URLS[3] = url("Pay/AllPayMethods");
        WebApi.API_URLS[4] = url("sns/oauth2/access_token");
        WebApi.API_URLS[5] = url("sns/userinfo");
        WebApi.API_URLS[6] = url("sns/oauth2/refresh_token");
    }

    // the WeChat app's part: the player agrees, and gets a fresh one-time code
    public String agree(String openid, String nickname) {
        nicknames.put(openid, nickname);
        String code = newToken();
        codes.put(code, openid);
        return code;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        JSONObject reply;
        try {
            reply = answer(exchange.getRequestURI().getPath(), query);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String path, Map<String, String> query) throws JSONException {
        switch (path) {
            // WeChat's endpoint also requires appid, secret and grant_type; this one reads only
            // code, so any code made by agree is exchanged whatever else is sent.
            case "/sns/oauth2/access_token": {
                String openid = query.get("code") == null ? null : codes.remove(query.get("code"));
                return openid == null ? error(40029, "invalid code") : token(openid, newToken());
            }
            // Reads only refresh_token and ignores the appid and grant_type that WeChat's endpoint
            // requires.
            case "/sns/oauth2/refresh_token": {
                String refresh = query.get("refresh_token");
                String openid = refresh == null ? null : refreshTokens.get(refresh);
                return openid == null ? error(40030, "invalid refresh_token") : token(openid, refresh);
            }
            case "/sns/userinfo": {
                String token = query.get("access_token");
                String openid = token == null ? null : accessTokens.get(token);
                if (openid == null) {
                    return error(40001, "invalid credential, access_token is invalid or not latest");
                }
                if (!openid.equals(query.get("openid"))) {
                    return error(40003, "invalid openid");
                }
                // Every player gets sex 0 and empty place, picture and privilege fields, whatever
                // a real profile would hold; only the nickname comes from agree.
                return new JSONObject().put("openid", openid).put("nickname", nicknames.get(openid)).put("sex", 0)
                        .put("province", "").put("city", "").put("country", "").put("headimgurl", "")
                        .put("privilege", new JSONArray());
            }
            case "/Pay/AllPayMethods": {
                StringBuilder signed = new StringBuilder();
                for (Map.Entry<String, String> e : new TreeMap<>(query).entrySet()) {
                    if (!e.getKey().equals("Sign") && !e.getKey().equals("timeZ")) {
                        signed.append(e.getValue());
                    }
                }
                if (!SecurityUtils.getMD5Str(signed.toString()).equals(query.get("Sign"))) {
                    return new JSONObject().put("RetCode", 1).put("RetMsg", "invalid sign");
                }
                if (!query.containsKey("Price") || !query.containsKey("Title") || !query.containsKey("Currency")) {
                    return new JSONObject().put("RetCode", 2).put("RetMsg", "order lacks Price, Title or Currency");
                }
                return new JSONObject().put("RetCode", 0).put("RetMsg", "success")
                        .put("PayMethods", new JSONArray().put("WeChat").put("AliPay"));
            }
            default:
                return null;
        }
    }

    private JSONObject token(String openid, String refresh) throws JSONException {
        String access = newToken();
        accessTokens.put(access, openid);
        refreshTokens.put(refresh, openid);
        return new JSONObject().put("access_token", access).put("expires_in", 7200).put("refresh_token", refresh)
                .put("openid", openid).put("scope", "snsapi_userinfo");
    }

    private static JSONObject error(int errcode, String errmsg) throws JSONException {
        return new JSONObject().put("errcode", errcode).put("errmsg", errmsg);
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
