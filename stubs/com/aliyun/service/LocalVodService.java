/*
 * Stand-in for the Aliyun video service (vod GetPlayInfo, mts PlayInfo), which cannot be reached
 * from here: a local HTTP server that checks each request's HMAC-SHA1 signature against the access
 * keys it is given and answers with the streams of the videos it holds. A run points
 * BaseRequest.endpointFormat at endpointFormat().
 */
package com.aliyun.service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers each request with HTTP 200, even refusals, whose status goes only into the body's
 * StatusCode and ResponseStr fields, whereas the Aliyun API sends its errors with the HTTP status
 * and Code and Message fields; beyond key, signature, expired token and known video it checks
 * nothing, not the Timestamp or SignatureNonce the real service requires, and every stream gets
 * the same fixed duration, frame size, bitrate, size and frame rate instead of the video's own.
 */
public class LocalVodService {
    private final HttpServer server;
    private final Map<String, String> secrets = new ConcurrentHashMap<>();
    private final Map<String, JSONArray> videos = new ConcurrentHashMap<>();
    private final Set<String> expiredTokens = ConcurrentHashMap.newKeySet();
    /** The parameters of each request received, in order. */
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());

    public LocalVodService() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void addKey(String accessKeyId, String accessKeySecret) {
        secrets.put(accessKeyId, accessKeySecret);
    }

    /** Adds one stream of a video (or media id). */
    public void addStream(String videoId, String definition, String format, String url) {
        try {
            videos.computeIfAbsent(videoId, id -> new JSONArray()).put(new JSONObject()
                    .put("Definition", definition).put("Format", format).put("PlayURL", url)
                    .put("Duration", 60).put("Width", 1280).put("Height", 720).put("Bitrate", 1500)
                    .put("Size", 1000000).put("Fps", 25).put("StreamType", "video").put("Encrypt", 0));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Requests carrying this security token are refused as expired from now on. */
    public void expireToken(String securityToken) {
        expiredTokens.add(securityToken);
    }

    public String endpointFormat() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new TreeMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        requests.add(params);
        String answer;
        try {
            answer = answer(params).put("RequestId", UUID.randomUUID().toString()).toString();
        } catch (Exception e) {
            answer = "{}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(Map<String, String> params) throws Exception {
        String secret = secrets.get(String.valueOf(params.get("AccessKeyId")));
        if (secret == null) {
            return error(404, "InvalidAccessKeyId.NotFound");
        }
        if (!sign(params, secret).equals(params.get("Signature"))) {
            return error(400, "SignatureDoesNotMatch");
        }
        if (expiredTokens.contains(params.get("SecurityToken"))) {
            return error(403, "SecurityToken.Expired");
        }
        String id = "GetPlayInfo".equals(params.get("Action")) ? params.get("VideoId")
                : "PlayInfo".equals(params.get("Action")) ? params.get("MediaId") : null;
        JSONArray streams = id == null ? null : videos.get(id);
        if (streams == null) {
            return error(404, "InvalidVideo.NotFound");
        }
        return new JSONObject()
                .put("VideoBase", new JSONObject().put("VideoId", id).put("Title", id).put("Duration", 60).put("Status", "Normal"))
                .put("PlayInfoList", new JSONObject().put("PlayInfo", streams));
    }

    private static JSONObject error(int status, String message) throws Exception {
        return new JSONObject().put("StatusCode", status).put("ResponseStr", message);
    }

    /** The signature of the other parameters: HMAC-SHA1 under secret + "&" of the canonical query. */
    private static String sign(Map<String, String> params, String secret) throws Exception {
        List<String> pairs = new ArrayList<>();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (!param.getKey().equals("Signature")) {
                pairs.add(encode(param.getKey()) + "=" + encode(param.getValue()));
            }
        }
        Collections.sort(pairs);
        String stringToSign = "GET&" + encode("/") + "&" + encode(String.join("&", pairs));
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec((secret + "&").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(stringToSign.getBytes(StandardCharsets.UTF_8)));
    }

    private static String encode(String value) throws Exception {
        return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }
}
