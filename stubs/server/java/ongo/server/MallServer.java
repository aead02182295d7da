/*
 * Replacement for the mall backend, which can't be had here: a small HTTP server (JDK HttpServer)
 * on 127.0.0.1 that keeps real state in memory. The catalogue is seeded from stubs/server/mall.json
 * (mall id 3); users, carts, orders and posted services, reviews and loyalty points are created by
 * the calls. Payment is a billing service: its stand-in hands out a payment page but never reports a
 * payment as paid; only test code can mark one paid by writing the public payments state.
 */
package ongo.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Requests enter through handle, which merges query and form parameters into one map and calls
 * route while holding this object's lock, so the lists and maps below change one request at a time
 * even though the executor runs several threads. Every reply map is turned into JSON, and any {H}
 * in that text becomes the base URL the client used, so data can carry {H} in place of the
 * server's address.
 */
public class MallServer {
    /**
     * A relative path, resolved against the working directory, so the server must be started from
     * the project root or load fails with an IOException.
     */
    static final String SEED = "stubs/server/mall.json";
    /**
     * LONG_OR_DOUBLE makes whole numbers in seed and request JSON come back as Long rather than
     * Double, so ids print without a fraction; str still trims a trailing .0 from values that do
     * arrive as doubles.
     */
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    static final Type MAP = new TypeToken<Map<String, Object>>() { }.getType();
    /**
     * The order fields that hold one pipe-separated entry per item; items splits exactly these.
     */
    static final String[] ITEM_KEYS = {"OrderItemId", "OrderItemName", "OrderItemQuantity", "OrderItemMRP", "OrderItemSubTotal"};

    /** Every job (catalogue, variants, orders, posted services), as sent on the wire. */
    public final List<Map<String, Object>> jobs = new ArrayList<>();
    /** User records (jobs of type macidinfo). */
    public final List<Map<String, Object>> users = new ArrayList<>();
    /** Service-cart lines {id, userId, jobId, subJobId, SubMRP, quantity}. */
    public final List<Map<String, Object>> cart = new ArrayList<>();
    /** Reviews {commentId, comment, rating, time, postedBy_Name, postedBy_Id, Job_Id, disabled, logo}. */
    public final List<Map<String, Object>> comments = new ArrayList<>();
    /** Loyalty activities per lower-case e-mail: {name, time, value, itemCode}. */
    public final Map<String, List<Map<String, Object>>> loyalty = new LinkedHashMap<>();
    /** Payments by id; "status" stays "Pending" (unpaid). Only a test may set it to "Completed". */
    public final Map<String, Map<String, Object>> payments = new LinkedHashMap<>();
    /** Last OTP handed out per mobile number. */
    public final Map<String, String> otps = new HashMap<>();
    /** Uploaded files by name, served at /uploads/name. */
    public final Map<String, byte[]> uploads = new HashMap<>();
    /** Mails the server would have sent {to, subject, body} (forgotten password). */
    public final List<Map<String, Object>> mails = new ArrayList<>();
    /**
     * Read from the seed; jobs and users without a createdById get it, and getJobs answers only
     * for this mall.
     */
    public long mallId;

    /**
     * The parsed seed; besides jobs and users it supplies mallName, userdetails, plushDetails,
     * jobStatuses, nextStatuses and loyaltyPoints, read on each request that needs them.
     */
    Map<String, Object> seed;
    /**
     * One counter shared by jobs, users, cart lines, comments, payments and unnamed uploads, so
     * none of them gets an id another already has; load raises it past the largest seeded id and
     * it never starts below 1000.
     */
    long nextId = 1000;
    final SecureRandom random = new SecureRandom();
    HttpServer http;
    ExecutorService pool;

    /**
     * Loads the seed before binding, so a missing or bad seed fails before any port is taken; an
     * IOException from either step is rethrown unchecked. Port 0 lets the system pick a free port,
     * which url then reports.
     */
    public static MallServer start(int port) {
        MallServer s = new MallServer();
        try {
            s.load();
            // Bound to the loopback address, so only clients on this machine can reach it; a
            // backlog of 0 means the system default.
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Daemon threads, so request threads left running do not keep the JVM alive.
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "mall-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        // A single context for every path; route does the dispatch.
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    /**
     * stop(0) closes at once without waiting for exchanges in flight, then the pool's threads are
     * interrupted.
     */
    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /**
     * Uses the port actually bound, which differs from the argument when start was given 0.
     */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public static void main(String[] args) {
        MallServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("Mall server listening on " + s.url());
    }

    // ---------------------------------------------------------------- seed data

    @SuppressWarnings("unchecked")
    void load() throws IOException {
        // Read as UTF-8 into a generic map, so its numbers are Long or Double under the
        // LONG_OR_DOUBLE policy.
        seed = GSON.fromJson(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8), MAP);
        mallId = ((Number) seed.get("mallId")).longValue();
        // The seed groups jobs by type name; each key becomes the jobTypeName of the jobs under
        // it.
        Map<String, List<Map<String, Object>>> byType = (Map<String, List<Map<String, Object>>>) seed.get("jobs");
        for (Map.Entry<String, List<Map<String, Object>>> e : byType.entrySet()) {
            for (Map<String, Object> j : e.getValue()) {
                jobs.add(seedJob(j, e.getKey()));
                // Variants under a job's CreatedSubJobs become jobs of their own, of type
                // Variants, pointing back at the parent through jobTypeId; the same map objects
                // stay in the parent's list, so a change to one shows in both.
                Object subs = j.get("CreatedSubJobs");
                if (subs instanceof List) {
                    for (Map<String, Object> v : (List<Map<String, Object>>) subs) {
                        // putIfAbsent, so a variant's own Name wins over the parent's.
                        v.putIfAbsent("Name", j.get("Name"));
                        v.putIfAbsent("jobTypeId", str(j.get("id")));
                        jobs.add(seedJob(v, "Variants"));
                    }
                }
            }
        }
        for (Map<String, Object> u : (List<Map<String, Object>>) seed.get("users")) {
            users.add(seedJob(u, "macidinfo"));
        }
        // nextId ends one above the largest seeded job or user id, or at 1000 if that is higher;
        // e.g. a highest id of 1204 gives 1205. Every seeded job and user needs a numeric id, or
        // the cast or longValue throws and the load fails.
        for (Map<String, Object> j : jobs) nextId = Math.max(nextId, ((Number) j.get("id")).longValue() + 1);
        for (Map<String, Object> j : users) nextId = Math.max(nextId, ((Number) j.get("id")).longValue() + 1);
    }

    Map<String, Object> seedJob(Map<String, Object> j, String type) {
        // Defaults are filled only where the seed left a field out, so seeded values always win.
        j.putIfAbsent("jobTypeName", type);
        j.putIfAbsent("createdById", mallId);
        j.putIfAbsent("createdByFullName", seed.get("mallName"));
        // Letters of the type in upper case followed by the id, e.g. type Variants with id 57
        // gives VARIANTS57.
        j.putIfAbsent("ItemCode", type.replaceAll("[^A-Za-z]", "").toUpperCase(Locale.ROOT) + j.get("id"));
        j.putIfAbsent("Current_Job_Status", "Active");
        for (String k : new String[] {"startDate", "endDate"}) {
            // A date written as a day offset and a time, e.g. "+3 18:00" or "-1 9:30", is moved
            // relative to today and rewritten in the EEE MMM dd yyyy HH:mm:ss form; any other
            // value, a missing one included (str gives ""), is left as it is. An hour above 23
            // throws from atTime and aborts the load.
            Matcher m = Pattern.compile("([+-]\\d+) (\\d{1,2}):(\\d\\d)").matcher(str(j.get(k)));
            if (m.matches()) { // seed dates relative to today: "+3 18:00"
                j.put(k, DateTimeFormatter.ofPattern("EEE MMM dd yyyy HH:mm:ss", Locale.ENGLISH).format(LocalDate.now()
                        .plusDays(Long.parseLong(m.group(1).replace("+", ""))).atTime(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)))));
            }
        }
        return j;
    }

    // ---------------------------------------------------------------- HTTP

    static class Raw {
        /**
         * A reply route has already encoded; handle sends it as is instead of turning it into
         * JSON.
         */
        int code; String type; byte[] data;
        Raw(int code, String type, byte[] data) { this.code = code; this.type = type; this.data = data; }
    }

    void handle(HttpExchange ex) throws IOException {
        Raw raw;
        try {
            // Read once up front, so both the form parser and upload work from the same bytes.
            byte[] body = ex.getRequestBody().readAllBytes();
            String ctype = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            // The body is parsed after the query into the same map, so a body field overrides a
            // query field of the same name; multipart bodies are left for upload to split.
            if (ctype == null || !ctype.startsWith("multipart/")) parse(new String(body, StandardCharsets.UTF_8), p);
            // Links in replies use the address from the Host header, that is, whatever name the
            // client reached the server by; without the header the bound address is used.
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = host == null ? url() : "http://" + host;
            Object reply;
            // All state is plain lists and maps, so route runs under this object's lock; JSON
            // encoding and the write happen outside it.
            synchronized (this) {
                reply = route(ex.getRequestURI().getRawPath(), p, body, ctype, base);
            }
            // {H} anywhere in the JSON text, inside stored strings too, is replaced by the base
            // URL.
            raw = reply instanceof Raw ? (Raw) reply : new Raw(200, "application/json; charset=utf-8",
                    GSON.toJson(reply).replace("{H}", base).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            raw = new Raw(500, "application/json; charset=utf-8", GSON.toJson(map("status", "0", "msg", e.toString())).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", raw.type);
        // -1 tells HttpServer there is no body; 0 would instead announce a chunked body of unknown
        // length.
        ex.sendResponseHeaders(raw.code, raw.data.length == 0 ? -1 : raw.data.length);
        ex.getResponseBody().write(raw.data);
        ex.close();
    }

    Object route(String path, Map<String, String> p, byte[] body, String ctype, String base) throws IOException, WriterException {
        // 24 is the length of "/TestPaymentGateway/pay/", so what remains is the payment id.
        if (path.startsWith("/TestPaymentGateway/pay/")) return payPage(path.substring(24), base);
        if (path.equals("/TestPaymentGateway/paymentOrderResponse")) return paymentResult(p);
        // 9 is the length of "/uploads/"; an unknown upload name falls through the checks below
        // and ends at the 404 default.
        if (path.startsWith("/uploads/") && uploads.containsKey(path.substring(9))) {
            String type = URLConnection.guessContentTypeFromName(path);
            return new Raw(200, type == null ? "application/octet-stream" : type, uploads.get(path.substring(9)));
        }
        // Any name under /images/ gets a generated picture, so catalogue image links need no
        // files.
        if (path.startsWith("/images/")) return image(path.substring(8));
        // /qr/<userId>.png serves the QR code of that user's macId; an unknown user id falls
        // through to the 404 default.
        Map<String, Object> qrUser = path.startsWith("/qr/") ? userById(path.substring(4).replace(".png", "")) : null;
        if (qrUser != null) return qr(str(qrUser.get("macId")));
        // Paths outside /Services/ switch on the empty string and so reach the 404 default.
        switch (path.startsWith("/Services/") ? path.substring(10) : "") {
            case "getJobs": return getJobs(p);
            case "createUser": return createUser(p);
            case "login": return login(p);
            case "forgotPassword": return forgotPassword(p);
            case "changePassword": return changePassword(p);
            case "getMobileOtp": return otp(arg(p, "mobileNo"), false);
            case "getForgotOtp": return otp(arg(p, "mobileNo"), true);
            case "resetPassword": return resetPassword(p);
            case "updateMultipleProperties": return updateProperties(p);
            case "uploadFile": return upload(p, body, ctype, base);
            case "getCart": return getCart(p);
            case "addToCart": return addToCart(p);
            case "deleteCart": return deleteCart(p);
            case "deleteCartItems": return deleteCartItems(p);
            // Falls through: placeOrder and postService share post.
            case "placeOrder":
            case "postService": return post(p);
            case "changeJobStatus": return changeJobStatus(p);
            case "payeeUserDetails": return payee(p, base);
            case "postComment": return postComment(p);
            case "getJobComments": return getJobComments(p);
            case "addLoyaltyActivity": return addLoyalty(p);
            case "getLoyaltyCard": return loyaltyCard(p, base);
            default: return new Raw(404, "application/json", "{\"status\":\"0\",\"msg\":\"Unknown path\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Lenient k=v&k=v parsing. The app sends some bodies unencoded (spaces, raw JSON with only '#'
     * as %23): such text keeps its '+' and only %XX is decoded; a piece that does not start with a
     * key belongs to the previous value (an '&' inside the text).
     */
    static void parse(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        // A space, brace or double quote means the text was not form-encoded, so '+' is then kept
        // literally instead of being read as a space.
        boolean rawText = s.contains(" ") || s.contains("{") || s.contains("\"");
        String key = null;
        StringBuilder val = null;
        for (String part : s.split("&")) {
            int eq = part.indexOf('=');
            // A piece starts a new parameter only when the text before '=' is an identifier; e.g.
            // json={"x":"a&b"}&type=Order splits into json={"x":"a, then b"}, which has no '=' and
            // is glued back with its '&', then type=Order. Pieces before the first key and empty
            // pieces are dropped.
            if (eq > 0 && part.substring(0, eq).trim().matches("[A-Za-z_][A-Za-z0-9_]*")) {
                // The previous parameter is stored only when the next key appears, since later
                // pieces may still belong to it; a repeated key keeps its last value.
                if (key != null) p.put(key, decode(val.toString(), rawText).trim());
                key = part.substring(0, eq).trim();
                val = new StringBuilder(part.substring(eq + 1));
            } else if (key != null && !part.isEmpty()) {
                val.append('&').append(part);
            }
        }
        if (key != null) p.put(key, decode(val.toString(), rawText).trim());
    }

    static String decode(String s, boolean rawText) {
        // Bytes are collected rather than chars, so a run of %XX escapes forms one UTF-8
        // character, e.g. %C3%A9 gives é; a '%' not followed by two hex digits is kept literally.
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && s.substring(i + 1, i + 3).matches("[0-9A-Fa-f]{2}")) {
                b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c == '+' && !rawText) {
                b.write(' ');
            } else {
                // Other characters are re-encoded as UTF-8, a surrogate pair taken as one code
                // point so characters outside the BMP survive.
                int cp = s.codePointAt(i);
                byte[] u = new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8);
                b.write(u, 0, u.length);
                i += Character.charCount(cp) - 1;
            }
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> map(Object... kv) {
        // Arguments alternate key and value; insertion order is kept, so replies list fields as
        // written. An odd count throws ArrayIndexOutOfBoundsException.
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Text of a value; whole numbers without ".0". */
    static String str(Object o) {
        // e.g. 12.0 gives "12" and 12.5 gives "12.5"; null gives "", so a missing field compares
        // as empty text.
        if (o instanceof Number && ((Number) o).doubleValue() == Math.rint(((Number) o).doubleValue())) {
            return Long.toString(((Number) o).longValue());
        }
        return o == null ? "" : o.toString();
    }

    /** A parameter, "" when missing or the text "null". */
    static String arg(Map<String, String> p, String k) {
        String v = p.get(k);
        // So a client sending the text null is treated like one that sent nothing.
        return v == null || v.equals("null") ? "" : v;
    }

    static String now(String pattern) {
        // English locale, so month and day names do not depend on the host's locale.
        return DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH).format(LocalDateTime.now());
    }

    Map<String, Object> byId(String id, boolean withUsers) {
        // A client may send 42.0 for 42; the suffix is stripped so it matches. Jobs are searched
        // first, and users only when withUsers is true and no job has the id.
        String want = str(id.replaceAll("\\.0$", "").trim());
        for (Map<String, Object> j : jobs) if (str(j.get("id")).equals(want)) return j;
        if (withUsers) for (Map<String, Object> u : users) if (str(u.get("id")).equals(want)) return u;
        return null;
    }

    /** The user whose e-mail (any case) or mobile number is key. */
    Map<String, Object> user(String key) {
        // An empty key matches nobody, even a user whose mobile is empty; otherwise the first
        // match in insertion order wins.
        if (key.isEmpty()) return null;
        for (Map<String, Object> u : users) {
            if (key.equalsIgnoreCase(str(u.get("Email"))) || key.equals(str(u.get("mobile")))) return u;
        }
        return null;
    }

    Map<String, Object> userById(String id) {
        // Exact text match; unlike byId, a trailing .0 is not stripped.
        for (Map<String, Object> u : users) if (str(u.get("id")).equals(id)) return u;
        return null;
    }

    Map<String, Object> list(List<Map<String, Object>> page, int total) {
        // The envelope of every listing reply: totalNumRecords counts all matches before paging,
        // count only this page, and userdetails is copied from the seed into each.
        return map("status", "1", "totalNumRecords", total, "count", page.size(), "jobs", page, "userdetails", seed.get("userdetails"));
    }

    // ---------------------------------------------------------------- jobs query

    Map<String, Object> getJobs(Map<String, String> p) {
        String type = arg(p, "type");
        List<Map<String, Object>> found = new ArrayList<>();
        String mall = arg(p, "mallId");
        // A request for another mall gets an empty list with status 1, not an error.
        if (!mall.isEmpty() && !str(mall.replaceAll("\\.0$", "")).equals(str(mallId))) return list(found, 0);
        // PrefferedJobs, a comma-separated id list, takes precedence over type: jobs come back in
        // the order given, duplicates included, ids not found are skipped, and users are never
        // returned this way.
        if (!arg(p, "PrefferedJobs").isEmpty()) {
            for (String id : arg(p, "PrefferedJobs").split(",")) {
                Map<String, Object> j = id.trim().isEmpty() ? null : byId(id, false);
                if (j != null) found.add(j);
            }
        } else if (!type.isEmpty()) {
            // Type macidinfo searches the users and every other type the jobs; with neither
            // PrefferedJobs nor type the list is empty.
            for (Map<String, Object> j : "macidinfo".equalsIgnoreCase(type) ? users : jobs) {
                if (matches(j, p, type)) found.add(j);
            }
        }
        // A missing or zero pageSize returns everything; otherwise pages start at 1, e.g. 25
        // matches with pageSize 10 and pageNo 3 give items 20 to 24, and a page past the end is
        // empty. A non-numeric value throws and becomes a 500.
        int size = arg(p, "pageSize").isEmpty() ? 0 : Integer.parseInt(arg(p, "pageSize"));
        int pageNo = arg(p, "pageNo").isEmpty() ? 1 : Math.max(1, Integer.parseInt(arg(p, "pageNo")));
        List<Map<String, Object>> page = size <= 0 ? found
                : found.subList(Math.min(found.size(), (pageNo - 1) * size), Math.min(found.size(), pageNo * size));
        // Copied because subList is only a view of found.
        Map<String, Object> r = list(new ArrayList<>(page), found.size());
        // Each widget found, not just those on the page, gets a tab of the jobs whose type name
        // equals its Name or Display_Name, ignoring case, keyed by its Name.
        if (type.equalsIgnoreCase("Widgets")) {
            Map<String, Object> widgetJobs = new LinkedHashMap<>();
            for (Map<String, Object> w : found) {
                List<Map<String, Object>> tab = new ArrayList<>();
                for (Map<String, Object> j : jobs) {
                    String t = str(j.get("jobTypeName"));
                    if (t.equalsIgnoreCase(str(w.get("Name"))) || t.equalsIgnoreCase(str(w.get("Display_Name")))) tab.add(j);
                }
                widgetJobs.put(str(w.get("Name")), tab);
            }
            r.put("widgets", found);
            r.put("widgetJobs", widgetJobs);
        }
        if (type.equalsIgnoreCase("Mall")) r.put("plushDetails", seed.get("plushDetails"));
        return r;
    }

    boolean matches(Map<String, Object> j, Map<String, String> p, String type) {
        // The filters combine with AND; an empty parameter switches its filter off.
        if (!type.equalsIgnoreCase(str(j.get("jobTypeName")))) return false;
        String kw = arg(p, "keyWord");
        // keyWord hits on a case-insensitive substring of Name, or on any other string field whose
        // whole text equals it ignoring case, password excepted; e.g. keyWord shoe matches a Name
        // of Running Shoes but another field only if it reads exactly shoe.
        if (!kw.isEmpty()) {
            boolean hit = str(j.get("Name")).toLowerCase(Locale.ROOT).contains(kw.toLowerCase(Locale.ROOT));
            for (Map.Entry<String, Object> e : j.entrySet()) {
                hit |= !e.getKey().equals("password") && e.getValue() instanceof String && kw.equalsIgnoreCase((String) e.getValue());
            }
            if (!hit) return false;
        }
        // Up to four reference filters, refTypeProperty and refId with no suffix or 1, 2, 3; the
        // property must equal the id or end in "(id)", e.g. refId 12 matches a value of Shoes
        // (12).
        for (String n : new String[] {"", "1", "2", "3"}) {
            String prop = arg(p, "refTypeProperty" + n), id = arg(p, "refId" + n);
            if (prop.isEmpty() || id.isEmpty()) continue;
            String v = str(j.get(prop));
            if (!v.equals(id) && !v.endsWith("(" + id + ")")) return false;
        }
        if (!arg(p, "consumerId").isEmpty() && !arg(p, "consumerId").equals(str(j.get("consumerId")))) return false;
        if (!arg(p, "consumerEmail").isEmpty() && !arg(p, "consumerEmail").equalsIgnoreCase(str(j.get("consumerEmail")))) return false;
        // createdById may arrive as 7.0 and is compared without the .0.
        String by = arg(p, "createdById").replaceAll("\\.0$", "");
        return by.isEmpty() || by.equals(str(j.get("createdById")));
    }

    // ---------------------------------------------------------------- users

    Map<String, Object> userReply(Map<String, Object> u, String msg) {
        String id = str(u.get("id"));
        // The same user fields go out under several names (id and UserId, Email as emailId, Image
        // as userImagePath), so each caller can read the name it expects; macIdJobId needs a
        // numeric id and throws otherwise.
        return map("status", "1", "msg", msg, "UserId", id, "id", id, "macId", u.get("macId"),
                "macIdJobId", ((Number) u.get("id")).longValue(), "firstName", str(u.get("firstName")),
                "lastName", str(u.get("lastName")), "fullName", str(u.get("fullName")), "Name", str(u.get("Name")),
                "emailId", str(u.get("Email")), "mobile", str(u.get("mobile")), "address", str(u.get("address")),
                "city", str(u.get("city")), "state", str(u.get("state")), "country", str(u.get("country")),
                "gender", str(u.get("gender")), "organization", seed.get("mallName"), "orgId", str(mallId),
                "Image", str(u.get("Image")), "userImagePath", str(u.get("Image")), "userBannerPath", str(u.get("userBannerPath")));
    }

    static Map<String, Object> fail(String msg) {
        // status 0, with the message both as msg and as error.
        return map("status", "0", "msg", msg, "error", msg);
    }

    String token(int n) {
        StringBuilder b = new StringBuilder();
        while (b.length() < n) b.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31)));
        return b.toString();
    }

    Map<String, Object> createUser(Map<String, String> p) {
        String email = arg(p, "userEmailId"), mobile = arg(p, "mobileNo"), pw = arg(p, "password");
        // With isLoginWithFB true, a known e-mail logs that user in instead of failing.
        boolean social = "true".equalsIgnoreCase(arg(p, "isLoginWithFB"));
        if (email.isEmpty()) return fail("E-mail id is required");
        Map<String, Object> u = user(email);
        if (u != null && social) return userReply(u, "Logged in");
        // A known e-mail or mobile number is refused; an empty mobile matches nobody in user, so
        // several users may register without one.
        if (u != null || user(mobile) != null) return fail("User already registered");
        // A sign-up with isLoginWithFB may omit the password and gets a random 10-character one.
        if (pw.isEmpty() && !social) return fail("Password is required");
        String first = arg(p, "firstName").isEmpty() ? arg(p, "Name") : arg(p, "firstName");
        // Taken from the shared counter, so a new user never gets a job's id.
        long id = nextId++;
        // The number goes in as both mobile and mobileNo; macId is 12 hex digits from the low 48
        // bits of a random long, and it is what the loyalty QR code encodes.
        u = map("id", id, "createdById", mallId, "createdByFullName", seed.get("mallName"), "jobTypeName", "macidinfo",
                "ItemCode", "MACIDINFO" + id, "Email", email, "mobile", mobile, "mobileNo", mobile,
                "password", pw.isEmpty() ? token(10) : pw, "firstName", first, "lastName", arg(p, "lastName"),
                "Name", arg(p, "Name").isEmpty() ? first : arg(p, "Name"),
                "fullName", arg(p, "fullName").isEmpty() ? (first + " " + arg(p, "lastName")).trim() : arg(p, "fullName"),
                "address", arg(p, "address"), "Image", arg(p, "filePath"), "userBannerPath", arg(p, "userBannerPath"),
                "gender", arg(p, "gender"), "macId", String.format("%012x", random.nextLong() & 0xffffffffffffL),
                "Current_Job_Status", "Active", "createdOn", now("HH:mm MMM dd, yyyy"));
        users.add(u);
        return userReply(u, "Registered successfully");
    }

    Map<String, Object> login(Map<String, String> p) {
        // email takes precedence; when it is empty the mobile number is the key, which user also
        // checks against e-mails. An unknown user and a wrong password give the same message.
        Map<String, Object> u = user(arg(p, "email").isEmpty() ? arg(p, "mobileNo") : arg(p, "email"));
        if (u == null || !str(u.get("password")).equals(arg(p, "password"))) return fail("Invalid email or password");
        // Only the exact status Active may log in.
        if (!"Active".equals(u.get("Current_Job_Status"))) return fail("You are an inactive user");
        return userReply(u, "Logged in successfully");
    }

    Map<String, Object> otp(String mobile, boolean registered) {
        // registered is true in the forgot-password flow, which serves known numbers only. The OTP
        // is four digits with leading zeros, e.g. 42 gives 0042; it goes back in the reply and
        // into otps, where a new request replaces the old.
        if (mobile.isEmpty()) return map("status", "0", "message", "Mobile number is required");
        if (registered && user(mobile) == null) return map("status", "0", "message", "Mobile number is not registered");
        String otp = String.format("%04d", random.nextInt(10000));
        otps.put(mobile, otp);
        return map("status", "1", "message", "OTP sent to " + mobile, "OTP", otp);
    }

    Map<String, Object> resetPassword(Map<String, String> p) {
        // Sets any non-empty password for the e-mail given; replies carry result rather than msg.
        Map<String, Object> u = user(arg(p, "email"));
        if (u == null) return map("status", "0", "result", "User not found");
        if (arg(p, "password").isEmpty()) return map("status", "0", "result", "Password is required");
        u.put("password", arg(p, "password"));
        return map("status", "1", "result", "Password changed successfully");
    }

    Map<String, Object> forgotPassword(Map<String, String> p) {
        Map<String, Object> u = user(arg(p, "email"));
        // Failure here has status -1.
        if (u == null || arg(p, "email").isEmpty()) return map("status", "-1", "result", "E-mail id is not registered");
        // The password is replaced at once by an 8-character token, and the would-be mail is kept
        // in mails, where a test can read the temporary password.
        String temp = token(8);
        u.put("password", temp);
        mails.add(map("to", u.get("Email"), "subject", "Your temporary password",
                "body", "Your temporary password is " + temp + ". Please change it after signing in."));
        return map("status", "1", "result", "A temporary password has been sent to " + u.get("Email"));
    }

    Map<String, Object> changePassword(Map<String, String> p) {
        Map<String, Object> u = user(arg(p, "email"));
        // Checks run in order and the first that fails gives the message: unknown user, then a
        // cPassword that differs from the stored one, then an nPassword that is empty or differs
        // from nrPassword.
        String msg = u == null ? "User not found"
                : !str(u.get("password")).equals(arg(p, "cPassword")) ? "Current password is wrong"
                : arg(p, "nPassword").isEmpty() || !arg(p, "nPassword").equals(arg(p, "nrPassword")) ? "New passwords do not match" : null;
        if (msg == null) u.put("password", arg(p, "nPassword"));
        String status = msg == null ? "1" : "-1";
        msg = msg == null ? "Password changed successfully" : msg;
        // The outcome is sent twice, at the top and inside myHashMap.
        return map("status", status, "msg", msg, "myHashMap", map("status", status, "msg", msg));
    }

    Map<String, Object> updateProperties(Map<String, String> p) {
        // withUsers is true, so this call edits a user's profile as well as a job.
        Map<String, Object> j = byId(arg(p, "jobId"), true);
        if (j == null) return fail("Job not found");
        JsonElement json;
        try {
            json = JsonParser.parseString(arg(p, "jsonString"));
        } catch (RuntimeException e) {
            return fail("jsonString is not JSON");
        }
        if (!json.isJsonObject()) return fail("jsonString is not a JSON object");
        // Each non-null field of the object replaces or adds a field; a JSON null leaves the old
        // value, so a field cannot be cleared this way.
        for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
            if (!e.getValue().isJsonNull()) j.put(e.getKey(), value(e.getValue()));
        }
        // For users, mobile follows mobileNo and fullName is rebuilt from first and last name,
        // e.g. Ann with an empty last name gives Ann.
        if ("macidinfo".equals(j.get("jobTypeName"))) {
            if (j.containsKey("mobileNo")) j.put("mobile", j.get("mobileNo"));
            j.put("fullName", (str(j.get("firstName")) + " " + str(j.get("lastName"))).trim());
        }
        return map("status", "1", "msg", "Updated");
    }

    /** A JSON value as the wire wants it: plain values as text, lists and objects kept. */
    static Object value(JsonElement e) {
        // e.g. 5 and true become "5" and "true"; arrays and objects become lists and maps whose
        // numbers follow the LONG_OR_DOUBLE policy.
        return e.isJsonPrimitive() ? e.getAsString() : GSON.fromJson(e, Object.class);
    }

    /**
     * FIELD needs a ';' or space before name=, so it does not match inside filename=.
     */
    static final Pattern FIELD = Pattern.compile("[; ]name=\"([^\"]*)\""), FILE = Pattern.compile("filename=\"([^\"]*)\"");

    Map<String, Object> upload(Map<String, String> p, byte[] body, String ctype, String base) {
        // Without a multipart Content-Type the whole body is taken as the file.
        byte[] data = body;
        String original = "";
        if (ctype != null && ctype.startsWith("multipart/") && ctype.contains("boundary=")) {
            // The boundary is cut from the Content-Type and given the two leading dashes that each
            // delimiter line in the body starts with.
            String boundary = "--" + ctype.substring(ctype.indexOf("boundary=") + 9).replaceAll("[\";].*|\"", "");
            data = null;
            // ISO-8859-1 maps each byte to one char and back, so file bytes survive the trip
            // through a String unchanged.
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
                // A part's headers end at the first blank line; pieces without one, such as the
                // preamble and the closing dashes, are skipped.
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h), content = part.substring(h + 4);
                // The CRLF before the next delimiter belongs to the delimiter, not to the content.
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                Matcher file = FILE.matcher(head), field = FIELD.matcher(head);
                // A part with a filename is the file, the last such part winning; other named
                // parts become parameters, decoded as UTF-8, so one of them can set fileName.
                if (file.find()) {
                    original = file.group(1);
                    data = content.getBytes(StandardCharsets.ISO_8859_1);
                } else if (field.find()) {
                    p.put(field.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }
        if (data == null || data.length == 0) return fail("No file received");
        // fileName wins over the uploaded name; characters other than letters, digits, dot,
        // underscore and dash become '_', e.g. my photo.png gives my_photo.png, which also keeps
        // '/' out of the name.
        String name = (arg(p, "fileName").isEmpty() ? original : arg(p, "fileName")).replaceAll("[^A-Za-z0-9._-]", "_");
        if (name.isEmpty()) name = "file" + nextId++;
        // A name without a dot takes the original file's extension, or .jpg; e.g. fileName avatar
        // with original pic.png gives avatar.png. An upload under a name already stored replaces
        // it.
        if (!name.contains(".")) name += original.contains(".") ? original.substring(original.lastIndexOf('.')) : ".jpg";
        uploads.put(name, data);
        return map("status", "1", "url", base + "/uploads/" + name);
    }

    /** A plain placeholder picture for the catalogue's image links. */
    static Raw image(String name) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        // The hue comes from the name's hash, so a given name always gets the same colour of 96 by
        // 96 square.
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        return png(img);
    }

    /** The loyalty card's QR code of this text (the user's qrCode). */
    static Raw qr(String text) throws IOException, WriterException {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        // Each cell of the matrix the writer returns becomes one black or white pixel.
        for (int x = 0; x < m.getWidth(); x++) for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
        return png(img);
    }

    /** The picture as a PNG reply. */
    static Raw png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Raw(200, "image/png", out.toByteArray());
    }

    // ---------------------------------------------------------------- cart

    List<Map<String, Object>> cartOf(String userId) {
        List<Map<String, Object>> lines = new ArrayList<>();
        // Returns the stored line maps themselves, so changing a returned line changes the cart;
        // addToCart relies on this.
        for (Map<String, Object> c : cart) if (userId.equals(c.get("userId"))) lines.add(c);
        return lines;
    }

    Map<String, Object> getCart(Map<String, String> p) {
        List<Map<String, Object>> lines = cartOf(arg(p, "userId"));
        // No paging: the total is the number of lines.
        return list(lines, lines.size());
    }

    Map<String, Object> addToCart(Map<String, String> p) {
        // quantity defaults to 1.
        String userId = arg(p, "userId"), qty = arg(p, "quantity").isEmpty() ? "1" : arg(p, "quantity");
        if (userId.isEmpty()) return fail("userId is required");
        // jobId must name a job; users are not looked up.
        Map<String, Object> j = byId(arg(p, "jobId"), false);
        if (j == null) return fail("Job not found");
        // One line per user and job: adding a job already in the cart replaces its quantity rather
        // than adding to it, e.g. adding 2 then 3 leaves 3, and the first subJobId stays.
        for (Map<String, Object> c : cartOf(userId)) {
            if (c.get("jobId").equals(str(j.get("id")))) {
                c.put("quantity", qty);
                return map("status", "1", "id", c.get("id"), "msg", "Cart updated");
            }
        }
        // Line ids come from the shared counter but are stored as text, which deleteCart and
        // deleteCartItems compare against; SubMRP is the job's MRP at the time of adding.
        Map<String, Object> line = map("id", str(nextId++), "userId", userId, "jobId", str(j.get("id")),
                "subJobId", arg(p, "subJobId"), "SubMRP", str(j.get("MRP")), "quantity", qty, "Name", str(j.get("Name")));
        cart.add(line);
        return map("status", "1", "id", line.get("id"), "msg", "Added to cart");
    }

    Map<String, Object> deleteCart(Map<String, String> p) {
        // Only a line with both this id and this user's id is removed.
        boolean gone = cart.removeIf(c -> c.get("userId").equals(arg(p, "userId")) && c.get("id").equals(arg(p, "id")));
        return gone ? map("status", "1", "msg", "Deleted") : fail("Cart item not found");
    }

    Map<String, Object> deleteCartItems(Map<String, String> p) {
        // ids may be separated by '|' or ','; the reply has status 1 even when it counts 0 lines
        // removed.
        List<String> ids = Arrays.asList(arg(p, "ids").split("[|,]"));
        int before = cart.size();
        cart.removeIf(c -> c.get("userId").equals(arg(p, "userId")) && ids.contains((String) c.get("id")));
        return map("status", "1", "msg", (before - cart.size()) + " items deleted");
    }

    // ---------------------------------------------------------------- orders, posts, statuses

    @SuppressWarnings("unchecked")
    List<Map<String, Object>> next(String status) {
        // Status_Id is the 1-based position of the name in jobStatuses, e.g. the third name gets
        // "3", and a name missing from it gets "0"; a status with no nextStatuses entry gives an
        // empty list.
        List<Object> names = (List<Object>) seed.get("jobStatuses");
        List<Map<String, Object>> out = new ArrayList<>();
        Object to = ((Map<String, Object>) seed.get("nextStatuses")).get(status);
        if (to != null) for (Object n : (List<Object>) to) out.add(map("Status_Id", str(names.indexOf(n) + 1), "Status_Name", n));
        return out;
    }

    /** placeOrder and postService: one job of the given type per element of json.list. */
    Map<String, Object> post(Map<String, String> p) {
        String type = arg(p, "type"), email = arg(p, "consumerEmail");
        JsonElement json;
        try {
            json = JsonParser.parseString(arg(p, "json"));
        } catch (RuntimeException e) {
            json = null;
        }
        // Without a type, or with json lacking a non-empty list, nothing is stored.
        if (type.isEmpty() || json == null || !json.isJsonObject() || !json.getAsJsonObject().has("list")
                || !json.getAsJsonObject().get("list").isJsonArray() || json.getAsJsonObject().getAsJsonArray("list").size() == 0) {
            return map("status", "0", "myHashMap", map("status", "0", "failed", "type and a json list are required"));
        }
        // The buyer is found by consumerEmail; an unknown e-mail still gets its jobs, credited to
        // the mall with the e-mail as creator name.
        Map<String, Object> buyer = user(email), j = null;
        for (JsonElement e : json.getAsJsonObject().getAsJsonArray("list")) {
            long id = nextId++;
            // Each element gets a fresh id; its own fields are copied over these defaults and may
            // replace any of them, but the status fields are set after, so every new job starts as
            // Requested.
            j = map("id", id, "createdById", buyer == null ? mallId : buyer.get("id"),
                    "createdByFullName", buyer == null ? email : buyer.get("fullName"), "jobTypeName", type,
                    "ItemCode", type.replaceAll("[^A-Za-z]", "").toUpperCase(Locale.ROOT) + id, "category", arg(p, "category"),
                    "dt", arg(p, "dt"), "consumerEmail", email, "consumerId", buyer == null ? "" : str(buyer.get("id")),
                    "createdOn", now("HH:mm MMM dd, yyyy"));
            if (e.isJsonObject()) for (Map.Entry<String, JsonElement> f : ((JsonObject) e).entrySet()) j.put(f.getKey(), value(f.getValue()));
            // An OrderItemId sent as a plain value is stored as text by value and split into
            // items; one sent as an array is kept as it came.
            if (j.get("OrderItemId") instanceof String) items(j);
            j.put("Current_Job_Status", "Requested");
            j.put("Next_Job_Statuses", next("Requested"));
            jobs.add(j);
        }
        // The reply describes the last job created; msg reads Order placed when that job carries
        // OrderItemId.
        String msg = j.containsKey("OrderItemId") ? "Order placed" : "Job Saved";
        return map("status", "1", "id", j.get("id"), "Current_Job_Status", "Requested", "Next_Job_Statuses", j.get("Next_Job_Statuses"),
                "msg", msg, "myHashMap", map("status", "1", "message", msg, "id", str(j.get("id"))));
    }

    /** Splits the app's "a`x|b`y" item lists into one sub-job per item (the backtick part is dropped). */
    static void items(Map<String, Object> j) {
        Map<String, List<String>> cols = new HashMap<>();
        for (String k : ITEM_KEYS) {
            List<String> vals = new ArrayList<>();
            // Split with limit -1 keeps empty trailing entries, so a|b| gives three items; the
            // backtick and all after it are dropped from each entry, e.g. 12`x gives 12.
            for (String v : str(j.get(k)).split("\\|", -1)) vals.add(v.replaceAll("`.*", "").trim());
            cols.put(k, vals);
        }
        // The item count comes from OrderItemId; shorter columns are padded with "", and only
        // columns the order has are copied.
        int n = cols.get("OrderItemId").size();
        List<Map<String, Object>> subs = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            Map<String, Object> s = new LinkedHashMap<>();
            for (String k : ITEM_KEYS) if (j.containsKey(k)) s.put(k, i < cols.get(k).size() ? cols.get(k).get(i) : "");
            s.put("Current_Job_Status", "Requested");
            subs.add(s);
        }
        // With one item the fields stay plain text; with several they become lists.
        for (String k : ITEM_KEYS) if (j.containsKey(k)) j.put(k, n > 1 ? cols.get(k) : cols.get(k).get(0));
        j.put("CreatedSubJobs", subs);
        j.putIfAbsent("PaymentMode", "Cash on delivery");
        j.putIfAbsent("Date", now("dd-MMM-yyyy"));
        j.putIfAbsent("Time", now("hh:mm a"));
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> changeJobStatus(Map<String, String> p) {
        Map<String, Object> j = byId(arg(p, "jobId"), false);
        String to = null;
        // op is a Status_Id offered from the job's current status, e.g. "3"; any other op, or an
        // unknown job, changes nothing.
        if (j != null) for (Map<String, Object> s : next(str(j.get("Current_Job_Status")))) if (s.get("Status_Id").equals(arg(p, "op"))) to = str(s.get("Status_Name"));
        String msg = j == null ? "Job not found" : to == null ? "This status change is not allowed" : "Status changed to " + to;
        // Both failures answer status 0.
        if (to == null) return map("status", "0", "msg", msg, "myHashMap", map("status", "0", "message", msg));
        j.put("Current_Job_Status", to);
        j.put("Next_Job_Statuses", next(to));
        // Every item of an order moves to the order's new status.
        if (j.get("CreatedSubJobs") instanceof List) {
            for (Object s : (List<Object>) j.get("CreatedSubJobs")) if (s instanceof Map) ((Map<String, Object>) s).put("Current_Job_Status", to);
        }
        return map("status", "1", "msg", msg, "Current_Job_Status", to, "myHashMap", map("status", "1", "message", msg));
    }

    // ---------------------------------------------------------------- payment stand-in (never paid)

    Map<String, Object> payee(Map<String, String> p, String base) {
        double amount;
        try {
            // The amount must parse as a number above 0; text that is not a number counts as 0.
            amount = Double.parseDouble(arg(p, "amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) return fail("A valid amount is required");
        // PAY followed by the shared counter, e.g. PAY1042.
        String pid = "PAY" + nextId++;
        // The amount is kept as the text sent, and status starts as Pending; no route changes it.
        payments.put(pid, map("id", pid, "amount", arg(p, "amount"), "name", arg(p, "name"), "email", arg(p, "email"),
                "phone", arg(p, "phone"), "description", arg(p, "description"), "status", "Pending", "createdOn", now("HH:mm MMM dd, yyyy")));
        // The payment page is on this server, under the base the client used.
        String url = base + "/TestPaymentGateway/pay/" + pid;
        return map("status", "1", "payment_url", url, "myHashMap", map("status", "1", "id", pid, "payment_url", url));
    }

    Raw payPage(String pid, String base) {
        Map<String, Object> pay = payments.get(pid);
        // An unknown id gives a 404 page; stored text is escaped before it enters the HTML, and
        // the link leads to paymentOrderResponse with the payment id.
        String html = pay == null ? "<html><body><h3>Unknown payment</h3></body></html>"
                : "<html><body><h3>Payment " + pid + "</h3><p>" + esc(pay.get("description")) + "</p><p>Amount: " + esc(pay.get("amount"))
                + "</p><p>Status: " + ("Completed".equals(pay.get("status")) ? "paid" : "not paid (this test gateway takes no payments)")
                + "</p><p><a href=\"" + base + "/TestPaymentGateway/paymentOrderResponse?payment_id=" + pid + "\">Back to the shop</a></p></body></html>";
        return new Raw(pay == null ? 404 : 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static String esc(Object o) {
        // & is replaced first, so the entities added after it are not escaped again; quotes are
        // left as they are, so the result is for element text only.
        return str(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Unpaid unless a test set the payment's status to "Completed"; an unpaid answer carries no myHashMap. */
    Map<String, Object> paymentResult(Map<String, String> p) {
        // payment_id is read first, then id.
        String pid = arg(p, "payment_id").isEmpty() ? arg(p, "id") : arg(p, "payment_id");
        Map<String, Object> pay = payments.get(pid);
        // An unknown payment and an unpaid one both answer Failed; only a completed one carries
        // the amount.
        if (pay == null || !"Completed".equals(pay.get("status"))) {
            return map("status", "Failed", "payment_id", pid, "message", pay == null ? "Unknown payment" : "Payment not completed");
        }
        return map("status", "Completed", "payment_id", pid, "amount", pay.get("amount"),
                "myHashMap", map("id", pid, "status", "Completed", "amount", pay.get("amount")));
    }

    // ---------------------------------------------------------------- reviews

    Map<String, Object> postComment(Map<String, String> p) {
        String jobId = arg(p, "jobId"), userId = arg(p, "userId");
        if (jobId.isEmpty() || userId.isEmpty()) return fail("jobId and userId are required");
        Map<String, Object> u = userById(userId), c = null;
        // With a commentId the user's own comment is edited; an id belonging to another user's
        // comment counts as not found.
        if (!arg(p, "commentId").isEmpty()) {
            for (Map<String, Object> x : comments) if (x.get("commentId").equals(arg(p, "commentId")) && x.get("postedBy_Id").equals(userId)) c = x;
            if (c == null) return fail("Comment not found");
        } else {
            // A new comment takes its name and image from the user at creation; an unknown user id
            // still posts, with both empty.
            c = map("commentId", str(nextId++), "Job_Id", jobId, "postedBy_Id", userId,
                    "postedBy_Name", u == null ? "" : str(u.get("fullName")), "logo", u == null ? "" : str(u.get("Image")), "disabled", "false");
            comments.add(c);
        }
        c.put("comment", arg(p, "comment"));
        c.put("rating", arg(p, "rating"));
        // Each post or edit restamps the time.
        c.put("time", now("MM/dd/yyyy hh:mm:ss a"));
        Map<String, Object> job = byId(jobId, false);
        // The job's overallRating is recomputed from all its comments after each post.
        if (job != null) job.put("overallRating", average(jobId, "Job_Id"));
        return map("status", "1", "id", c.get("commentId"), "userId", userId, "fullname", c.get("postedBy_Name"),
                "comment", c.get("comment"), "rating", c.get("rating"), "date", c.get("time"), "disabled", c.get("disabled"));
    }

    /**
     * Averages the ratings of comments whose key field equals id, to one decimal with a dot
     * whatever the locale; non-numeric ratings are skipped and none at all gives 0.0, e.g. 4, 5
     * and an empty rating give 4.5. Serves both per job (Job_Id) and per poster (postedBy_Id).
     */
    String average(String id, String key) {
        double sum = 0;
        int n = 0;
        for (Map<String, Object> c : comments) {
            if (!id.equals(c.get(key))) continue;
            try {
                sum += Double.parseDouble(str(c.get("rating")));
                n++;
            } catch (NumberFormatException ignored) { }
        }
        return n == 0 ? "0.0" : String.format(Locale.ROOT, "%.1f", sum / n);
    }

    Map<String, Object> getJobComments(Map<String, String> p) {
        String jobId = arg(p, "jobId");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> c : comments) if (jobId.equals(c.get("Job_Id"))) found.add(c);
        Map<String, Object> job = byId(jobId, false);
        int favourites = 0;
        // Favourites counts Products Favorite activities whose itemCode is the job's ItemCode,
        // across all users; one user favouriting twice counts twice.
        for (List<Map<String, Object>> acts : loyalty.values()) {
            for (Map<String, Object> a : acts) {
                if (job != null && "Products Favorite".equals(a.get("name")) && str(job.get("ItemCode")).equals(a.get("itemCode"))) favourites++;
            }
        }
        return map("status", "1", "comments", found,
                "insights", map("Reviews", str(found.size()), "Rating", average(jobId, "Job_Id"), "Favourites", str(favourites)));
    }

    // ---------------------------------------------------------------- loyalty

    @SuppressWarnings("unchecked")
    Map<String, Object> addLoyalty(Map<String, String> p) {
        String email = arg(p, "email"), activity = arg(p, "activity");
        // userId is used only when no e-mail is given, and then supplies the user's e-mail.
        Map<String, Object> u = email.isEmpty() ? userById(arg(p, "userId")) : null;
        if (u != null) email = str(u.get("Email"));
        if (email.isEmpty() || activity.isEmpty()) return fail("email and activity are required");
        // Points come from the seed's loyaltyPoints by activity name; an activity not listed there
        // is still recorded, worth 0.
        Object points = ((Map<String, Object>) seed.get("loyaltyPoints")).get(activity);
        String value = points == null ? "0" : str(points);
        // Keyed by lower-case e-mail, so one user's activities gather whatever case the client
        // sends.
        loyalty.computeIfAbsent(email.toLowerCase(Locale.ROOT), k -> new ArrayList<>())
                .add(map("name", activity, "time", now("MMM dd, yyyy hh:mm:ss a"), "value", value, "itemCode", arg(p, "itemCode")));
        return map("status", "1", "points", value);
    }

    Map<String, Object> loyaltyCard(Map<String, String> p, String base) {
        String email = arg(p, "email");
        List<Map<String, Object>> acts = loyalty.getOrDefault(email.toLowerCase(Locale.ROOT), new ArrayList<>());
        double total = 0;
        // currentPoints is the sum as a double, e.g. 10 and 5 give 15.0, and loyaltyPoints the
        // same sum cut to a whole number, 15; redeemPoints is always 0.
        for (Map<String, Object> a : acts) total += Double.parseDouble(str(a.get("value")));
        // averageRating is the mean of every rating this user has posted. An unknown e-mail still
        // gets a card with its activities, the e-mail itself as qrCode, and a QR link with no id,
        // which route answers with 404.
        Map<String, Object> u = user(email);
        String id = u == null ? "" : str(u.get("id"));
        return map("status", "1", "currentPoints", String.valueOf(total), "redeemPoints", "0", "loyaltyPoints", str((long) total),
                "averageRating", u == null ? "0.0" : average(id, "postedBy_Id"), "count", str(acts.size()),
                "qrCode", u == null ? email : str(u.get("macId")), "qrCodeImagePath", base + "/qr/" + id + ".png",
                "jobinstances", List.of(map("actvities", acts)));
    }
}
