// A small program standing in, on one local port, for the servers that the app calls and that
// cannot be had here: the content service (SOAP at /Service.asmx: getNoteByType, getFamousNote,
// AddFanKui) with its notes in notes.json and the pictures they name under /files/, and plain
// stand-ins for the Tuling chat API (/openapi/api) and the weather API (/?app=weather.today),
// which the JVM's proxy setting (http.proxyHost, http.proxyPort) sends here.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    private static final String DATA = "stubs/stubserver/";
    /**
     * Unlike a real SOAP service, the method is read with a regex rather than an XML parser: it is
     * the first element inside Body, and any namespace prefix is dropped.
     */
    private static final Pattern SOAP_METHOD = Pattern.compile("<(?:\\w+:)?Body[^>]*>\\s*<(?:\\w+:)?(\\w+)");
    /**
     * Only flat elements holding plain text are matched as parameters, and the closing tag must
     * repeat the same local name.
     */
    private static final Pattern SOAP_PARAM = Pattern.compile("<(?:\\w+:)?(\\w+)(?:\\s[^>]*)?>([^<]*)</(?:\\w+:)?\\1>");
    private static final Pattern ROUTE = Pattern.compile("(\\p{IsHan}+?)到(\\p{IsHan}+?)(?:的|火车|飞机|航班|$)");
    private static final String[] WEATHERS = { "晴", "多云", "阴", "小雨", "阵雨" };
    private static final String[] WINDS = { "北风", "东北风", "东风", "东南风", "南风", "西风" };
    private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

    /** The feedback texts that AddFanKui stored, oldest first. */
    public final List<String> feedback = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, Integer> served = new HashMap<String, Integer>();
    private final HttpServer server;

    /** Starts serving on port of 127.0.0.1; 0 picks a free port. */
    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/Service.asmx", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                soap(exchange);
            }
        });
        server.createContext("/files/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                file(exchange);
            }
        });
        server.createContext("/openapi/api", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                tuling(exchange);
            }
        });
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                weather(exchange);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The content service's address, for Myapplication.serviceUrl. */
    public String serviceUrl() {
        return base() + "/Service.asmx";
    }

    public void stop() {
        server.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + getPort();
    }

    private void soap(HttpExchange exchange) throws IOException {
        String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
        Matcher method = SOAP_METHOD.matcher(body);
        if (!method.find()) {
            send(exchange, 400, "text/plain", "not a SOAP request");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        Matcher param = SOAP_PARAM.matcher(body.substring(method.end()));
        while (param.find()) {
            params.put(param.group(1), unescape(param.group(2)));
        }
        String name = method.group(1);
        String result;
        try {
            if (name.equals("getNoteByType")) {
                result = nextNote(params.get("type"));
            } else if (name.equals("getFamousNote")) {
                // Famous notes come from the same notes.json, taken from those whose note_type is
                // 名言.
                result = nextNote("名言");
            } else if (name.equals("AddFanKui")) {
                feedback.add(params.get("fk_content"));
                // Stores the text and always answers "1", without any checks.
                result = "1";
            } else {
                send(exchange, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Client</faultcode>"
                        + "<faultstring>no method " + escape(name) + "</faultstring></soap:Fault>"));
                return;
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(exchange, 200, "text/xml; charset=utf-8", envelope("<" + name + "Response xmlns=\"http://tempuri.org/\"><"
                + name + "Result>" + escape(result) + "</" + name + "Result></" + name + "Response>"));
    }

    /** The next note of this type, in turn, as a JSON array of one; "[]" when there is none. */
    private synchronized String nextNote(String type) throws IOException, JSONException {
        // The notes file is read again on every call, so edits show up without a restart. The
        // {base} placeholder becomes this server's address, so the picture links point back to
        // /files/ here.
        String data = new String(Files.readAllBytes(new File(DATA + "notes.json").toPath()), "UTF-8");
        JSONArray notes = new JSONArray(data.replace("{base}", base()));
        List<JSONObject> ofType = new ArrayList<JSONObject>();
        for (int i = 0; i < notes.length(); i++) {
            if (notes.getJSONObject(i).getString("note_type").equals(type)) {
                ofType.add(notes.getJSONObject(i));
            }
        }
        if (ofType.isEmpty()) {
            return "[]";
        }
        // Each type has its own counter, so notes are handed out in turn. With three notes of one
        // type, calls return indexes 0, 1, 2, 0.
        Integer count = served.get(type);
        served.put(type, count == null ? 1 : count + 1);
        return new JSONArray().put(ofType.get((count == null ? 0 : count) % ofType.size())).toString();
    }

    private void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        File file = new File(DATA + "files/" + name);
        // Refusing names with "/" or ".." keeps lookups inside the files folder itself.
        if (name.contains("/") || name.contains("..") || !file.isFile()) {
            send(exchange, 404, "text/plain", "no file " + name);
            return;
        }
        String type = name.endsWith(".gif") ? "image/gif" : name.endsWith(".png") ? "image/png" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private void tuling(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String info = query.get("info");
        try {
            // A missing info or key still gets HTTP 200, with code 40002 in the body.
            JSONObject reply = info == null || query.get("key") == null
                    ? new JSONObject().put("code", 40002).put("text", "请求内容info为空")
                    : tulingReply(info);
            send(exchange, 200, "application/json; charset=utf-8", reply.toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private JSONObject tulingReply(String info) throws JSONException, IOException {
        Matcher route = ROUTE.matcher(info);
        boolean routed = route.find();
        String from = routed ? route.group(1) : "北京";
        String to = routed ? route.group(2) : "上海";
        // Replies are made up rather than looked up. The seed comes from the question's hash, so
        // the same question always gives the same trains or flights; for example, a train
        // departure hour is 6 + seed % 14, which falls between 6 and 19.
        int seed = Math.abs(info.hashCode());
        JSONObject reply = new JSONObject();
        JSONArray list = new JSONArray();
        if (info.contains("火车")) {
            reply.put("code", 305000).put("text", "亲，已帮你找到" + from + "到" + to + "的列车信息");
            for (int i = 0; i < 2; i++) {
                int hour = 6 + (seed + i * 5) % 14;
                list.put(new JSONObject().put("trainnum", "G" + (100 + (seed + i * 37) % 900) + "(高铁)")
                        .put("start", from).put("terminal", to)
                        .put("starttime", String.format(Locale.US, "%02d:%02d", hour, (seed + i) % 60))
                        .put("endtime", String.format(Locale.US, "%02d:%02d", hour + 5, (seed + i * 7) % 60))
                        .put("detailurl", "http://touch.qunar.com/h5/train").put("icon", ""));
            }
        } else if (info.contains("飞机") || info.contains("航班")) {
            reply.put("code", 306000).put("text", "亲，已帮你找到" + from + "到" + to + "的航班信息");
            for (int i = 0; i < 2; i++) {
                int hour = 7 + (seed + i * 4) % 12;
                list.put(new JSONObject().put("flight", "CA" + (1000 + (seed + i * 53) % 9000)).put("route", from + "-" + to)
                        .put("starttime", String.format(Locale.US, "%02d:%02d", hour, (seed + i) % 60))
                        .put("endtime", String.format(Locale.US, "%02d:%02d", hour + 2, (seed + i * 11) % 60))
                        .put("state", "计划").put("detailurl", "http://touch.qunar.com/h5/flight").put("icon", ""));
            }
        } else if (info.contains("菜谱") || info.contains("怎么做")) {
            String dish = info.replace("的菜谱", "").replace("菜谱", "").replace("怎么做", "").trim();
            reply.put("code", 308000).put("text", "亲，已帮你找到" + dish + "的菜谱");
            list.put(new JSONObject().put("name", dish).put("info", dish + "的做法").put("icon", "")
                    .put("detailurl", "http://m.xiachufang.com/search/?keyword=" + URLEncoder.encode(dish, "UTF-8")));
        } else if (info.contains("新闻")) {
            reply.put("code", 302000).put("text", "亲，已帮你找到" + info);
            list.put(new JSONObject().put("article", info + "：今日要闻" + (1 + seed % 9) + "则").put("source", "新闻网")
                    .put("icon", "").put("detailurl", "http://news.baidu.com/ns?word=" + URLEncoder.encode(info, "UTF-8")));
        } else if (info.contains("图片") || info.contains("链接")) {
            return reply.put("code", 200000).put("text", "亲，已帮你找到" + info)
                    .put("url", "http://image.baidu.com/search/index?word=" + URLEncoder.encode(info, "UTF-8"));
        } else if (info.contains("你好") || info.contains("您好")) {
            return reply.put("code", 100000).put("text", info + "！我是你的聊天机器人，有什么可以帮你？");
        } else if (info.contains("几点") || info.contains("时间")) {
            return reply.put("code", 100000).put("text", "现在是" + new SimpleDateFormat("HH:mm", Locale.US).format(Calendar.getInstance().getTime()));
        } else {
            return reply.put("code", 100000).put("text", "你说的是“" + info + "”，能再多说一点吗？");
        }
        return reply.put("list", list);
    }

    private void weather(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String city = query.get("weaid");
        // The "/" context catches every path not claimed by another context, so any request other
        // than weather.today gets a 404.
        if (!"weather.today".equals(query.get("app")) || city == null) {
            send(exchange, 404, "text/plain", "not found");
            return;
        }
        Calendar today = Calendar.getInstance();
        // The made-up weather depends only on the city and the day of the year, so it stays the
        // same for a whole day. The low is 0 to 19, and the high is 5 to 12 above it.
        int seed = Math.abs((city + today.get(Calendar.DAY_OF_YEAR)).hashCode());
        int low = seed % 20;
        int high = low + 5 + seed % 8;
        try {
            JSONObject result = new JSONObject().put("weaid", city).put("citynm", city)
                    .put("days", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(today.getTime()))
                    .put("week", WEEK[today.get(Calendar.DAY_OF_WEEK) - 1])
                    .put("temperature", high + "℃/" + low + "℃").put("temperature_curr", (low + high) / 2 + "℃")
                    .put("weather", WEATHERS[seed % WEATHERS.length]).put("wind", WINDS[seed % WINDS.length])
                    .put("winp", (1 + seed % 5) + "级").put("weather_icon", base() + "/files/weather.png")
                    .put("weather_icon1", base() + "/files/weather.png");
            send(exchange, 200, "application/json; charset=utf-8",
                    new JSONObject().put("success", "1").put("result", result).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String unescape(String text) {
        Matcher entity = Pattern.compile("&(#x?)?(\\w+);").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (entity.find()) {
            String name = entity.group(2);
            String c = entity.group(1) != null ? new String(Character.toChars(Integer.parseInt(name, entity.group(1).length() == 2 ? 16 : 10)))
                    : name.equals("lt") ? "<" : name.equals("gt") ? ">" : name.equals("quot") ? "\"" : name.equals("apos") ? "'" : "&";
            entity.appendReplacement(sb, Matcher.quoteReplacement(c));
        }
        return entity.appendTail(sb).toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes("UTF-8"));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
