/*
 * Each request is parsed by query, and the path decides the handler: paths ending in /geturl go to
 * geturl, and paths ending in /variety_all.php go to api by act. A null answer is sent as 404 with
 * an empty body, and a failing request is printed and its exchange closed. Every answer is read
 * from the static data that start loads once, so start must run before the first request. Lookups
 * walk the whole data each time: episode searches every show's episodes by coverid, and parts
 * flattens every episode's parts. sub_channel counts pages from 0, so with a page_size of 10, page
 * 2 holds items 20 to 29. month lists distinct yyyy-MM prefixes newest first, and images are flat
 * 48×32 PNGs whose hue comes from the id's hash.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's video API server and the geturl service, which can't be reached here:
 * one HTTP server on 127.0.0.1:80 (stubs/hosts points both host names at it) that computes every
 * answer from stubs/server/data.json. Unknown ids and acts get 404.
 */
public class VideoServer {

    private static JSONObject data;

    /** Starts the server once per JVM; later calls, from any class loader, do nothing. */
    public static synchronized void start() throws Exception {
        if (System.getProperty("stub.videoserver") != null) {
            return;
        }
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", VideoServer::handle);
        server.start();
        System.setProperty("stub.videoserver", "started");
    }

    private static void handle(HttpExchange exchange) {
        try {
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            String path = exchange.getRequestURI().getPath();
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + path;
            Object answer = null;
            if (path.endsWith("/geturl")) {
                answer = geturl(q.get("vid"), "xml".equals(q.get("otype")));
            } else if (path.endsWith("/variety_all.php")) {
                answer = api(q, base);
            }
            byte[] body = answer instanceof byte[] ? (byte[]) answer
                    : answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    private static Object api(Map<String, String> q, String base) throws Exception {
        String act = String.valueOf(q.get("act"));
        switch (act) {
            case "channel":
                return data.getJSONObject("channels").optJSONArray(q.get("cid"));
            case "sub_channel": {
                List<JSONObject> shows = shows(q.get("channel"));
                if (shows == null) {
                    return null;
                }
                int size = data.getInt("page_size");
                int from = Integer.parseInt(q.get("page")) * size;
                JSONArray page = new JSONArray();
                for (int i = from; i < Math.min(from + size, shows.size()); i++) {
                    page.put(shows.get(i));
                }
                return page;
            }
            case "sub_channel_image":
                return isShow(q.get("channel_id")) || episode(q.get("channel_id")) != null ? image(q.get("channel_id")) : null;
            case "month": {
                JSONArray episodes = episodes(q.get("cid"));
                if (episodes == null) {
                    return null;
                }
                TreeSet<String> months = new TreeSet<String>();
                for (int i = 0; i < episodes.length(); i++) {
                    months.add(episodes.getJSONObject(i).getString("date").substring(0, 7));
                }
                JSONArray answer = new JSONArray();
                for (String month : months.descendingSet()) {
                    answer.put(new JSONObject().put("month", month)
                            .put("month_str", month.substring(0, 4) + "年" + Integer.parseInt(month.substring(5)) + "月"));
                }
                return answer;
            }
            case "list": {
                JSONArray episodes = episodes(q.get("cid"));
                if (episodes == null) {
                    return null;
                }
                JSONArray answer = new JSONArray();
                for (int i = 0; i < episodes.length(); i++) {
                    JSONObject e = episodes.getJSONObject(i);
                    if (e.getString("date").startsWith(q.get("month") + "-")) {
                        answer.put(new JSONObject().put("coverid", e.getString("coverid")).put("actor", e.getString("actor"))
                                .put("date", e.getString("date")).put("sectitle", e.getString("sectitle"))
                                .put("image", base + "?act=sub_channel_image&channel_id=" + e.getString("coverid")));
                    }
                }
                return answer;
            }
            case "url": {
                JSONObject e = episode(q.get("id"));
                if (e == null) {
                    return null;
                }
                JSONArray parts = e.getJSONArray("parts");
                JSONArray answer = new JSONArray();
                for (int i = 0; i < parts.length(); i++) {
                    JSONObject p = parts.getJSONObject(i);
                    List<String> mobile = addresses(p, true);
                    answer.put(new JSONObject().put("title", p.getString("title")).put("vid", p.getString("vid"))
                            .put("url_pc", addresses(p, false).get(0))
                            .put("url_mobile", mobile.isEmpty() ? "null" : mobile.get(0)));
                }
                return answer;
            }
            default:
                return null;
        }
    }

    /** geturl's XML: one url element for each of the part's addresses, none when it has none. */
    private static String geturl(String vid, boolean mobile) throws Exception {
        for (JSONObject part : parts()) {
            if (part.getString("vid").equals(vid)) {
                StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><root><vl>");
                for (String address : addresses(part, mobile)) {
                    xml.append("<vi><url>").append(address).append("</url><urlbk>").append(address).append("</urlbk></vi>");
                }
                return xml.append("</vl></root>").toString();
            }
        }
        return null;
    }

    /** A part's addresses, one on each of the data's cdn hosts; no mobile ones where "mobile" is false. */
    private static List<String> addresses(JSONObject part, boolean mobile) throws Exception {
        List<String> list = new ArrayList<String>();
        if (mobile && !part.optBoolean("mobile", true)) {
            return list;
        }
        JSONArray cdn = data.getJSONArray("cdn");
        for (int i = 0; i < cdn.length(); i++) {
            list.add("http://" + cdn.getString(i) + "/" + part.getString("vid") + (mobile ? ".mp4" : ".flv"));
        }
        return list;
    }

    /** A channel's shows: listed, or {"name", "count"} for count numbered ones. */
    private static List<JSONObject> shows(String channel) throws Exception {
        Object entry = data.getJSONObject("shows").opt(String.valueOf(channel));
        List<JSONObject> list = new ArrayList<JSONObject>();
        if (entry instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) entry).length(); i++) {
                list.add(((JSONArray) entry).getJSONObject(i));
            }
        } else if (entry instanceof JSONObject) {
            JSONObject numbered = (JSONObject) entry;
            for (int i = 1; i <= numbered.getInt("count"); i++) {
                list.add(new JSONObject().put("channel_id", channel + i).put("channel_name", numbered.getString("name") + " " + i));
            }
        } else {
            return null;
        }
        return list;
    }

    private static boolean isShow(String id) throws Exception {
        for (Iterator<String> channels = data.getJSONObject("shows").keys(); channels.hasNext(); ) {
            for (JSONObject show : shows(channels.next())) {
                if (show.getString("channel_id").equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A show's episodes: none for a show without any, null for an unknown id. */
    private static JSONArray episodes(String show) throws Exception {
        JSONArray episodes = data.getJSONObject("episodes").optJSONArray(String.valueOf(show));
        return episodes != null ? episodes : isShow(show) ? new JSONArray() : null;
    }

    private static List<JSONObject> allEpisodes() throws Exception {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONObject episodes = data.getJSONObject("episodes");
        for (Iterator<String> shows = episodes.keys(); shows.hasNext(); ) {
            String show = shows.next();
            for (int i = 0; i < episodes.getJSONArray(show).length(); i++) {
                list.add(episodes.getJSONArray(show).getJSONObject(i));
            }
        }
        return list;
    }

    private static JSONObject episode(String coverid) throws Exception {
        for (JSONObject e : allEpisodes()) {
            if (e.getString("coverid").equals(coverid)) {
                return e;
            }
        }
        return null;
    }

    private static List<JSONObject> parts() throws Exception {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject e : allEpisodes()) {
            for (int i = 0; i < e.getJSONArray("parts").length(); i++) {
                list.add(e.getJSONArray("parts").getJSONObject(i));
            }
        }
        return list;
    }

    /** A small PNG in a colour computed from the id. */
    private static byte[] image(String id) throws Exception {
        BufferedImage image = new BufferedImage(48, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((id.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.putIfAbsent(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }
}
