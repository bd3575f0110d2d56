/*
 * SalonServer stands in for the salon admin app's JSON backend, which is not available.
 *
 * It serves the paths the app calls under /salon/admin/ (the app keeps the path and only swaps scheme, host
 * and port). Data is kept in memory in tables of JSON objects that start from seed.json next to this file.
 * Form POSTs (application/x-www-form-urlencoded, UTF-8) and multipart uploads are parsed here. Uploaded
 * files and generated reports are served back from <baseUrl>uploads/<name>, and so are the seed's "uploads"
 * (name, type, base64), which seed rows name as "uploads/<name>". Replies are
 * {"status":"success", ...} or {"status":"error","errormessage":"..."}. An unknown path answers HTTP 404, and so
 * does the base address itself for any form but the password reset (email alone).
 * The login OTP is printed on standard output ("OTP for <number>: <otp>"), in place of an SMS, and so is the
 * password reset link ("Password reset link for <email>: <link>"), in place of an email.
 *
 * Run alone: java -cp <gson.jar> stubs/server/salonstub/SalonServer.java <port>   (0 = any free port)
 * In tests:  SalonServer s = SalonServer.start(0); ... s.baseUrl() ... s.stop();
 */
package salonstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class SalonServer {
    private static final String PREFIX = "/salon/admin/";
    private static final int PAGE_SIZE = 10;
    /** Request fields that are never stored in a row. */
    private static final Set<String> NOT_STORED = Set.of("id", "user_agent", "csrf_new_salon", "user_type", "password");
    private static final String[] STATIC_LISTS = {"country_list", "country_code", "quantity_list", "status_list", "service_lists"};
    private static final String[] STATUS_TABLES = {"users", "staff", "categories", "products", "services", "offers"};
    private static final String[] DAYS = {"sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"};
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private ExecutorService executor;
    private int nextId = 1;
    private int nextFile = 1;

    interface Route {
        JsonObject handle(Req r);
    }

    /** A failed check; answered as status "error" with this message. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String message) {
            super(message);
        }
    }

    record Upload(String name, String type, byte[] bytes) {
    }

    static class Req {
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, Upload> files = new LinkedHashMap<>();

        String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        String need(String key, String label) {
            if (get(key).isEmpty()) throw new Fail("Please enter " + label);
            return get(key);
        }
    }

    // ---- test surface ----

    public static SalonServer start(int port) throws IOException {
        SalonServer s = new SalonServer();
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.load();
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "SalonServer");
            t.setDaemon(true);
            return t;
        });
        s.server.setExecutor(s.executor);
        s.server.createContext("/", s::exchange);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The OTP last sent to a number ("+919876543210", "91-9876543210" or "9876543210"), or null. */
    public synchronized String lastOtp(String mobile) {
        String digits = digits(mobile);
        if (otps.containsKey(digits)) return otps.get(digits);
        for (Map.Entry<String, String> e : otps.entrySet()) if (e.getKey().endsWith(digits)) return e.getValue();
        return null;
    }

    /** A copy of one stored row, or null. */
    public synchronized JsonObject find(String table, String id) {
        JsonObject row = row(table, id);
        return row == null ? null : row.deepCopy();
    }

    /** Copies of all rows of a table. */
    public synchronized JsonArray list(String table) {
        return copies(table(table));
    }

    /** Test setup: merges the row's fields into the stored row with the same id, or adds it. */
    public synchronized void put(String table, JsonObject row) {
        JsonObject stored = row.has("id") ? row(table, row.get("id").getAsString()) : null;
        if (stored == null) {
            stored = new JsonObject();
            stored.addProperty("id", newId());
            table(table).add(stored);
        }
        for (Map.Entry<String, JsonElement> e : row.entrySet()) stored.add(e.getKey(), e.getValue().deepCopy());
    }

    public static void main(String[] args) throws IOException {
        SalonServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("SalonServer listening on " + s.baseUrl());
        System.out.flush();
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/uploads/")) {
                Upload u;
                synchronized (this) {
                    u = uploads.get(path.substring("/uploads/".length()));
                }
                if (u == null) send(ex, 404, "text/plain", "Not found".getBytes(UTF_8));
                else send(ex, 200, u.type(), u.bytes());
                return;
            }
            Route route = path.startsWith(PREFIX) ? routes.get(path.substring(PREFIX.length())) : null;
            JsonObject out = null;
            if (route != null) {
                Req req = parse(ex);
                synchronized (this) {
                    try {
                        out = route.handle(req);
                    } catch (Fail f) {
                        out = new JsonObject();
                        out.addProperty("status", "error");
                        out.addProperty("errormessage", f.getMessage());
                    }
                }
            }
            // no route, or a route that does not know the form (null)
            if (out == null) {
                send(ex, 404, "text/plain", "Not found".getBytes(UTF_8));
                return;
            }
            send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ex.getRequestURI().getRawQuery() != null) parseForm(ex.getRequestURI().getRawQuery(), r);
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (type.toLowerCase().startsWith("multipart/") && m.find()) parseMultipart(body, m.group(1), r);
        else parseForm(new String(body, UTF_8), r);
        return r;
    }

    private static void parseForm(String s, Req r) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            r.p.put(URLDecoder.decode(k, UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] first = ("--" + boundary).getBytes(ISO_8859_1);
        byte[] delim = ("\r\n--" + boundary).getBytes(ISO_8859_1);
        int pos = indexOf(body, first, 0);
        if (pos < 0) return;
        pos += first.length;
        while (pos + 2 <= body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int start = indexOf(body, "\r\n".getBytes(ISO_8859_1), pos) + 2;
            int end = indexOf(body, delim, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), start - 2);
            if (start < 2 || end < 0 || headEnd < 0 || headEnd > end) return;
            String head = new String(body, start, Math.max(0, headEnd - start), UTF_8);
            byte[] content = Arrays.copyOfRange(body, Math.min(headEnd + 4, end), end);
            String name = headerParam(head, "name");
            String filename = headerParam(head, "filename");
            Matcher ct = Pattern.compile("(?im)^content-type:\\s*([^;\\s]+)").matcher(head);
            if (name != null && filename != null) r.files.put(name, new Upload(filename, ct.find() ? ct.group(1) : "", content));
            else if (name != null) r.p.put(name, new String(content, UTF_8));
            pos = end + delim.length;
        }
    }

    private static String headerParam(String head, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- data helpers ----

    private void load() throws IOException {
        InputStream in = SalonServer.class.getResourceAsStream("seed.json");
        if (in == null) in = Files.newInputStream(Paths.get("stubs/server/salonstub/seed.json"));
        try (Reader reader = new InputStreamReader(in, UTF_8)) {
            JsonObject seed = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                if (!e.getValue().isJsonArray()) continue;
                if (e.getKey().equals("uploads")) {
                    for (JsonElement el : e.getValue().getAsJsonArray()) {
                        JsonObject f = el.getAsJsonObject();
                        uploads.put(str(f, "name"), new Upload(str(f, "name"), str(f, "type"), Base64.getDecoder().decode(str(f, "base64"))));
                    }
                    continue;
                }
                boolean countIds = !Arrays.asList(STATIC_LISTS).contains(e.getKey());
                for (JsonElement el : e.getValue().getAsJsonArray()) {
                    JsonObject row = el.getAsJsonObject();
                    for (Map.Entry<String, JsonElement> f : row.entrySet()) {
                        if (f.getValue().isJsonPrimitive() && f.getValue().getAsString().startsWith("uploads/")) {
                            f.setValue(new JsonPrimitive(baseUrl() + f.getValue().getAsString()));
                        }
                    }
                    table(e.getKey()).add(row);
                    try {
                        if (countIds) nextId = Math.max(nextId, Integer.parseInt(str(row, "id")) + 1);
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        addRoutes();
    }

    private List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    private JsonObject row(String table, String id) {
        for (JsonObject o : table(table)) if (str(o, "id").equals(id)) return o;
        return null;
    }

    private JsonObject need(String table, String id, String label) {
        JsonObject o = row(table, id);
        if (o == null) throw new Fail(label + " not found");
        return o;
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    private JsonObject config() {
        return table("site_config").get(0);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    private static Set<String> ids(String commaIds) {
        return Arrays.stream(commaIds.split(",")).map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toSet());
    }

    private static JsonArray copies(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) a.add(o.deepCopy());
        return a;
    }

    private static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        if (message != null) o.addProperty("errormessage", message);
        return o;
    }

    private static JsonObject ok(String key, JsonElement value) {
        JsonObject o = ok(null);
        o.add(key, value);
        return o;
    }

    private List<JsonObject> where(String table, Predicate<JsonObject> test) {
        return table(table).stream().filter(test).collect(Collectors.toList());
    }

    /** Filters by search_keyword and pages by page / page_number (all rows when no page is sent). */
    private static JsonObject page(Req r, List<JsonObject> rows) {
        String keyword = r.get("search_keyword").toLowerCase();
        List<JsonObject> hits = keyword.isEmpty() ? rows : rows.stream().filter(o -> o.entrySet().stream().anyMatch(e ->
                e.getValue().isJsonPrimitive() && e.getValue().getAsString().toLowerCase().contains(keyword))).collect(Collectors.toList());
        String pageText = r.p.containsKey("page") ? r.get("page") : r.get("page_number");
        int from = 0;
        int to = hits.size();
        if (!pageText.isEmpty()) {
            int page;
            try {
                page = Integer.parseInt(pageText);
            } catch (NumberFormatException e) {
                throw new Fail("Invalid page number");
            }
            from = Math.min(hits.size(), Math.max(0, page - 1) * PAGE_SIZE);
            to = Math.min(hits.size(), from + PAGE_SIZE);
        }
        JsonObject out = ok("data", copies(hits.subList(from, to)));
        out.addProperty("total_data_count", hits.size());
        return out;
    }

    /** Add (empty id) or edit: stores every posted field, the uploaded file's URL and the mobile "<code>-<number>". */
    private JsonObject save(Req r, String table, String label, String[] required, String fileField, String urlField) {
        return save(r, table, label, required, fileField, urlField, row -> { });
    }

    private JsonObject save(Req r, String table, String label, String[] required, String fileField, String urlField, Consumer<JsonObject> derive) {
        for (String f : required) r.need(f, f.replace('_', ' '));
        String id = r.get("id");
        JsonObject row = id.isEmpty() ? new JsonObject() : need(table, id, label);
        boolean add = id.isEmpty();
        if (add) row.addProperty("id", newId());
        for (Map.Entry<String, String> e : r.p.entrySet()) {
            if (!NOT_STORED.contains(e.getKey())) row.addProperty(e.getKey(), e.getValue());
        }
        if (r.p.containsKey("country_code") && r.p.containsKey("mobile_number")) {
            row.addProperty("mobile", digits(r.get("country_code")) + "-" + r.get("mobile_number"));
        }
        if (urlField != null && r.files.containsKey(fileField)) row.addProperty(urlField, store(r.files.get(fileField)));
        else if (urlField != null && !row.has(urlField)) row.addProperty(urlField, "");
        derive.accept(row);
        if (add) {
            if (table.equals("users")) row.addProperty("registered_on", LocalDateTime.now().format(STAMP));
            table(table).add(0, row);
        }
        return ok(label + (add ? " added successfully" : " updated successfully"));
    }

    private JsonObject delete(Req r, String table, String key, String label) {
        Set<String> ids = ids(r.get(key));
        if (ids.isEmpty()) throw new Fail("Please select a " + label.toLowerCase());
        if (!table(table).removeIf(o -> ids.contains(str(o, "id")))) throw new Fail(label + " not found");
        return ok(label + " deleted successfully");
    }

    private String store(Upload u) {
        String name = (nextFile++) + "_" + (u.name().isEmpty() ? "file" : u.name().replaceAll("[^A-Za-z0-9._-]", "_"));
        String type = URLConnection.guessContentTypeFromName(name);
        if (type == null) type = u.type().isEmpty() || u.type().contains("*") ? "application/octet-stream" : u.type();
        uploads.put(name, new Upload(name, type, u.bytes()));
        return baseUrl() + "uploads/" + name;
    }

    private String names(String table, String commaIds, String nameKey) {
        Set<String> ids = ids(commaIds);
        return where(table, o -> ids.contains(str(o, "id"))).stream().map(o -> str(o, nameKey)).collect(Collectors.joining(", "));
    }

    private static JsonArray items(List<JsonObject> rows, String nameKey) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) {
            JsonObject item = new JsonObject();
            item.addProperty("id", str(o, "id"));
            item.addProperty("name", str(o, nameKey));
            a.add(item);
        }
        return a;
    }

    private JsonObject dropdowns() {
        JsonObject data = new JsonObject();
        for (String list : STATIC_LISTS) data.add(list, items(table(list), "name"));
        data.add("category_list", items(table("categories"), "category_name"));
        data.add("service_list", items(table("services"), "service_name"));
        data.add("employee_list", items(table("staff"), "username"));
        return data;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length ? Integer.parseInt(digits("0" + x[i])) : 0;
            int v = i < y.length ? Integer.parseInt(digits("0" + y[i])) : 0;
            if (u != v) return Integer.compare(u, v);
        }
        return 0;
    }

    /** Admin or staff row whose mobile has these digits (code + number). */
    private JsonObject account(String digits) {
        for (String t : new String[]{"admins", "staff"}) {
            for (JsonObject o : table(t)) if (!digits.isEmpty() && digits(str(o, "mobile")).equals(digits)) return o;
        }
        throw new Fail("No admin or staff account is registered with this mobile number");
    }

    /** A random 128-bit token in hex (session tokens, reset links). */
    private String token() {
        return String.format("%032x", new java.math.BigInteger(128, random));
    }

    private JsonObject accountById(String id) {
        JsonObject o = row("staff", id);
        return o != null ? o : need("admins", id, "User");
    }

    private List<JsonObject> bookings(Req r, Predicate<JsonObject> test) {
        String from = r.get("from_booking_date");
        String to = r.get("to_booking_date");
        return where("bookings", b -> {
            String day = str(b, "booking_date").length() >= 10 ? str(b, "booking_date").substring(0, 10) : "";
            return (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0) && test.test(b);
        });
    }

    private static BigDecimal amount(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String earning(List<JsonObject> bookings) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject b : bookings) if (str(b, "booking_status").equalsIgnoreCase("Accept")) sum = sum.add(amount(str(b, "grand_total_amount")));
        return sum.toPlainString();
    }

    /** currency, total_earning, total_services, total_user of these bookings. */
    private JsonObject totals(List<JsonObject> bookings) {
        JsonObject d = new JsonObject();
        d.addProperty("currency", str(config(), "currency"));
        d.addProperty("total_earning", earning(bookings));
        d.addProperty("total_services", String.valueOf(bookings.size()));
        d.addProperty("total_user", String.valueOf(bookings.stream().map(b -> str(b, "user_id")).distinct().count()));
        return d;
    }

    private List<JsonObject> report(Req r) {
        String staff = r.get("staff_id");
        Set<String> services = ids(r.get("service_id"));
        String status = r.get("status");
        return bookings(r, b -> (staff.isEmpty() || staff.equals(str(b, "staff_id")))
                && (services.isEmpty() || services.contains(str(b, "service_id")))
                && (status.isEmpty() || status.equalsIgnoreCase("all") || status.equalsIgnoreCase(str(b, "accept_status"))));
    }

    private static final String[] REPORT_COLUMNS = {"id", "user_name", "service_name", "booking_date", "created_on", "booking_slot_ids", "accept_status", "grand_total_amount"};

    private static byte[] csv(List<JsonObject> rows) {
        StringBuilder sb = new StringBuilder(String.join(",", REPORT_COLUMNS)).append("\r\n");
        for (JsonObject o : rows) {
            sb.append(Arrays.stream(REPORT_COLUMNS).map(c -> "\"" + str(o, c).replace("\"", "\"\"") + "\"").collect(Collectors.joining(","))).append("\r\n");
        }
        return sb.toString().getBytes(UTF_8);
    }

    /** A one-page PDF (Helvetica) listing the rows. */
    private static byte[] pdf(List<JsonObject> rows) {
        List<String> lines = new ArrayList<>(List.of("Sales report", String.join(" | ", REPORT_COLUMNS)));
        for (JsonObject o : rows) lines.add(Arrays.stream(REPORT_COLUMNS).map(c -> str(o, c)).collect(Collectors.joining(" | ")));
        StringBuilder text = new StringBuilder("BT /F1 9 Tf 30 812 Td 13 TL\n");
        for (String l : lines.subList(0, Math.min(lines.size(), 60))) {
            text.append('(').append(l.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '\n");
        }
        text.append("ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) pdf.append(String.format("%010d 00000 n \n", off));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(ISO_8859_1);
    }

    // ---- routes (path after /salon/admin/) ----

    private void addRoutes() {
        // login and start-up
        routes.put("login/generate_otp_request", r -> {
            String code = r.need("country_code", "country code");
            String mobile = r.need("mobile", "mobile number");
            JsonObject account = account(digits(code + mobile));
            if (!str(account, "status").isEmpty() && !str(account, "status").equalsIgnoreCase("APPROVED")) {
                throw new Fail("This account is " + str(account, "status").toLowerCase());
            }
            // the device's FCM token, to push notifications to this account
            if (!r.get("android_device_id").isEmpty()) account.addProperty("android_device_id", r.get("android_device_id"));
            String otp = String.format("%06d", random.nextInt(1_000_000));
            otps.put(digits(code + mobile), otp);
            System.out.println("OTP for " + code + mobile + ": " + otp);
            System.out.flush();
            return ok("OTP sent to " + code + "-" + mobile);
        });
        routes.put("login/check_otp_login", r -> {
            String number = digits(r.need("username", "mobile number"));
            String otp = r.need("password", "OTP");
            if (!otp.equals(otps.get(number))) throw new Fail("Invalid OTP, please try again");
            otps.remove(number);
            JsonObject account = account(number);
            JsonObject user = new JsonObject();
            for (String k : new String[]{"id", "username", "email", "mobile"}) user.addProperty(k, str(account, k));
            user.addProperty("user_type", table("admins").contains(account) ? "admin" : "staff");
            JsonObject out = ok("Logged in successfully");
            out.add("user_data", user);
            return out;
        });
        // the base address itself: the password reset form, the account's email alone beside the fields every
        // request carries; any other form there is unknown (404)
        routes.put("", r -> {
            if (!r.p.keySet().stream().filter(k -> !Set.of("user_agent", "csrf_new_salon", "user_type").contains(k))
                    .collect(Collectors.toSet()).equals(Set.of("email"))) return null;
            String email = r.need("email", "email");
            if (where("admins", o -> str(o, "email").equalsIgnoreCase(email)).isEmpty()
                    && where("staff", o -> str(o, "email").equalsIgnoreCase(email)).isEmpty()) {
                throw new Fail("No admin or staff account is registered with this email");
            }
            String link = baseUrl() + PREFIX.substring(1) + "reset_password?token=" + token();
            System.out.println("Password reset link for " + email + ": " + link);
            System.out.flush();
            return ok("A password reset link has been sent to " + email);
        });
        routes.put("common_request/get_tocken", r -> {
            JsonObject out = ok(null);
            out.addProperty("tocken", token());
            return out;
        });
        routes.put("common_request/get_common_list_ddr", r -> {
            String version = r.get("appversion");
            if (!version.isEmpty() && compareVersions(version, str(config(), "min_app_version")) < 0) {
                throw new Fail("A new version of the app is available. Please update to continue.");
            }
            return ok("data", dropdowns());
        });
        routes.put("common_request/get_list_json", r -> {
            String list = r.need("get_list", "list name");
            Set<String> parents = ids(r.get("currnet_val"));
            if (list.equals("service_list")) {
                return ok("data", items(where("services", s -> parents.isEmpty() || parents.contains(str(s, "category_id"))), "service_name"));
            }
            JsonElement data = dropdowns().get(list);
            if (data == null) throw new Fail("Unknown list " + list);
            return ok("data", data);
        });
        routes.put("common_request/all_update_status", r -> {
            Set<String> ids = ids(r.get("selected_val"));
            String status = r.need("status_update", "status");
            if (ids.isEmpty()) throw new Fail("Please select at least one record");
            int changed = 0;
            for (String t : STATUS_TABLES) {
                for (JsonObject o : table(t)) {
                    if (ids.contains(str(o, "id"))) {
                        o.addProperty("status", status);
                        changed++;
                    }
                }
            }
            if (changed == 0) throw new Fail("Record not found");
            return ok("Status updated successfully");
        });
        routes.put("common_request/get_site_config", r -> ok("data", config().deepCopy()));
        routes.put("common_request/update_site_settings", r -> {
            JsonObject c = config();
            for (String k : new String[]{"web_frienly_name", "website_description", "full_address", "from_email", "currency", "contact_email", "web_name", "service_type"}) {
                if (r.p.containsKey(k)) c.addProperty(k, r.get(k));
            }
            String[][] renamed = {{"cancel_per_deduct", "cancel_amount_deduct"}, {"wd_wallet_per_deduct", "withdrawal_wallet_amount_deduct"},
                    {"addrem_max_wamount", "add_remove_maximum_wallet_amount"}};
            for (String[] k : renamed) if (r.p.containsKey(k[0])) c.addProperty(k[1], r.get(k[0]));
            if (r.p.containsKey("contact_number")) c.addProperty("contact_no", digits(r.get("country_code")) + "-" + r.get("contact_number"));
            return ok("Settings updated successfully");
        });

        // dashboard, earnings, notifications
        routes.put("dashboard/get_dashboard_data", r -> {
            JsonObject d = new JsonObject();
            d.addProperty("total_user", table("users").size());
            d.addProperty("total_staff", table("staff").size());
            d.addProperty("title", str(config(), "web_name"));
            d.addProperty("description", str(config(), "website_description"));
            d.add("booking_data", copies(where("bookings", b -> !str(b, "booking_status").equalsIgnoreCase("Accept")
                    && !str(b, "booking_status").equalsIgnoreCase("Reject"))));
            JsonArray data = new JsonArray();
            data.add(d);
            return ok("data", data);
        });
        routes.put("dashboard/get_transaction_data", r -> {
            List<JsonObject> all = bookings(r, b -> true);
            JsonObject d = totals(all);
            JsonArray perStaff = new JsonArray();
            for (JsonObject s : table("staff")) {
                JsonObject t = new JsonObject();
                for (String k : new String[]{"id", "username", "photo", "address", "category_name", "service_name"}) t.addProperty(k, str(s, k));
                t.addProperty("currency", str(config(), "currency"));
                t.addProperty("total_earning", earning(all.stream().filter(b -> str(b, "staff_id").equals(str(s, "id"))).collect(Collectors.toList())));
                perStaff.add(t);
            }
            d.add("staff_tran", perStaff);
            return ok("data", d);
        });
        routes.put("dashboard/get_notification_list", r -> page(r, where("notifications",
                n -> str(n, "user_id").isEmpty() || str(n, "user_id").equals(r.get("user_id")))));
        routes.put("dashboard/cms_data", r -> {
            String title = r.need("page_title", "page title");
            List<JsonObject> pages = where("cms_pages", p -> str(p, "page_title").equalsIgnoreCase(title));
            if (pages.isEmpty()) throw new Fail("Page not found");
            return ok("user_data", pages.get(0).deepCopy());
        });

        // users, customers, withdrawals
        routes.put("user/all_list", r -> page(r, table("users")));
        routes.put("user/add", r -> save(r, "users", "Customer", new String[]{"name", "mobile_number"}, null, "photo1"));
        routes.put("user/delete_user", r -> delete(r, "users", "selected_val", "Customer"));
        routes.put("user/profile", r -> {
            JsonObject u = need("users", r.need("id", "customer id"), "Customer").deepCopy();
            for (String k : new String[]{"name", "photo1"}) if (!u.has(k)) u.add(k, null);
            for (String k : new String[]{"mobile", "email", "address"}) if (!u.has(k)) u.addProperty(k, "");
            List<JsonObject> own = where("bookings", b -> str(b, "user_id").equals(str(u, "id")));
            u.add("services", copies(own));
            u.add("transaction", copies(own.stream().filter(b -> str(b, "confirm_payment_status").equalsIgnoreCase("Complete")).collect(Collectors.toList())));
            return ok("data", u);
        });
        routes.put("user/confirm_withdrawal_request_list", r -> page(r, table("withdrawals")));
        routes.put("user/confirm_withdrawal_request", r -> {
            JsonObject w = need("withdrawals", r.need("request_id", "request id"), "Withdrawal request");
            String status = r.need("status_update", "status");
            w.addProperty("basic_notes", r.need("basic_notes", "a note"));
            w.addProperty("status", status);
            if (!r.get("deduct_amount").isEmpty()) {
                w.addProperty("deduction_amount", r.get("deduct_amount"));
                w.addProperty("return_amount", amount(str(w, "withdrawal_amount")).subtract(amount(r.get("deduct_amount"))).toPlainString());
            }
            return ok("Withdrawal request " + (status.equalsIgnoreCase("Accept") ? "accepted" : "rejected"));
        });
        routes.put("update_user/details", r -> {
            JsonObject a = accountById(r.need("user_id", "user id"));
            String[][] fields = {{"name", "username"}, {"e_mail", "email"}, {"mobile", "mobile"}, {"address", "address"}, {"gender", "gender"}};
            for (String[] f : fields) if (!r.get(f[0]).isEmpty()) a.addProperty(f[1], r.get(f[0]));
            return ok("Profile updated successfully");
        });

        // staff
        routes.put("staff/all_list", r -> page(r, table("staff")));
        routes.put("staff/add", r -> save(r, "staff", "Staff", new String[]{"username", "mobile_number"}, "photo", "photo", s -> {
            s.addProperty("category_name", names("categories", str(s, "category"), "category_name"));
            s.addProperty("service_name", names("services", str(s, "sub_category"), "service_name"));
        }));
        routes.put("staff/delete_staff", r -> delete(r, "staff", "selected_val", "Staff"));
        routes.put("staff/profile", r -> {
            JsonObject a = accountById(r.need("id", "staff id")).deepCopy();
            for (String k : new String[]{"username", "email", "mobile", "address", "photo", "category_name", "service_name"}) a.addProperty(k, str(a, k));
            a.addProperty("currency", str(config(), "currency"));
            a.addProperty("total_earning", earning(where("bookings", b -> str(b, "staff_id").equals(str(a, "id")))));
            return ok("data", a);
        });
        routes.put("staff/assign_booking_to_staff", r -> {
            JsonObject b = need("bookings", r.need("booking_id", "booking id"), "Booking");
            JsonObject s = need("staff", r.need("staff_id", "staff"), "Staff");
            b.addProperty("staff_id", str(s, "id"));
            b.addProperty("staff_name", str(s, "username"));
            return ok("Booking assigned to " + str(s, "username"));
        });
        routes.put("staff/get_appoinment_history", r -> {
            String staff = r.need("staff_id", "staff id");
            boolean all = row("admins", staff) != null;
            List<JsonObject> list = bookings(r, b -> all || str(b, "staff_id").equals(staff));
            JsonObject d = totals(list);
            JsonArray rows = new JsonArray();
            for (JsonObject b : list) {
                JsonObject h = new JsonObject();
                for (String k : new String[]{"id", "category_name", "service_name", "address", "grand_total_amount", "booking_date"}) h.addProperty(k, str(b, k));
                h.addProperty("username", str(b, "user_name"));
                h.addProperty("photo", str(b, "user_photo"));
                h.addProperty("currency", str(config(), "currency"));
                rows.add(h);
            }
            d.add("booking_data", rows);
            return ok("data", d);
        });

        // bookings and reports
        routes.put("service_request/all_list", r -> page(r, table("bookings")));
        routes.put("service_request/status_update", r -> {
            JsonObject b = need("bookings", r.need("booking_id", "booking id"), "Booking");
            String status = r.need("booking_status", "booking status");
            b.addProperty("booking_status", status);
            b.addProperty("accept_status", status);
            if (status.equalsIgnoreCase("Accept") && r.get("accept_user").equalsIgnoreCase("staff") && str(b, "staff_id").isEmpty()) {
                b.addProperty("staff_id", r.get("accept_user_id"));
            }
            return ok("Booking status changed to " + status);
        });
        routes.put("service_request/payment_status_update", r -> {
            JsonObject b = need("bookings", r.need("booking_id", "booking id"), "Booking");
            b.addProperty("pay_by", "4");
            b.addProperty("confirm_payment_status", "Complete");
            return ok("Booking approved as paid by cash");
        });
        routes.put("service_request/search_report", r -> ok("data", copies(report(r))));
        routes.put("service_request/generate_excel_report", r -> {
            JsonObject out = ok("Report generated");
            out.addProperty("file_url", store(new Upload("sales_report.csv", "text/csv", csv(report(r)))));
            return out;
        });
        routes.put("service_request/generate_pdf_report", r -> {
            JsonObject out = ok("Report generated");
            out.addProperty("file_url", store(new Upload("sales_report.pdf", "application/pdf", pdf(report(r)))));
            return out;
        });
        routes.put("service_request/get_staff_services", r -> {
            // No staff picked (the filter's "Select Employee" item): every service, as in search_report.
            Set<String> ids = r.get("staff_id").isEmpty() ? null : ids(str(need("staff", r.get("staff_id"), "Staff"), "sub_category"));
            return ok("data", items(where("services", v -> ids == null || ids.contains(str(v, "id"))), "service_name"));
        });

        // catalogue
        routes.put("category/get_category_list", r -> page(r, table("categories")));
        routes.put("category/add_category", r -> save(r, "categories", "Category", new String[]{"category_name"}, "category_image", "category_image_url"));
        routes.put("category/delete_category", r -> delete(r, "categories", "selected_val", "Category"));
        routes.put("product/get_product_list", r -> page(r, table("products")));
        routes.put("product/add_product", r -> save(r, "products", "Product", new String[]{"product_name", "product_price"}, "product_photo", "product_photo_url"));
        routes.put("product/delete_product", r -> delete(r, "products", "selected_val", "Product"));
        routes.put("product/get_product_details", r -> {
            JsonArray data = new JsonArray();
            data.add(need("products", r.need("id", "product id"), "Product").deepCopy());
            return ok("data", data);
        });
        routes.put("product/get_product_inquiry_list", r -> page(r, table("product_inquiries")));
        routes.put("product/delete_product_inquiry", r -> delete(r, "product_inquiries", "selected_val", "Inquiry"));
        routes.put("offers/get_offer_list", r -> page(r, table("offers")));
        routes.put("offers/add_offer", r -> save(r, "offers", "Offer", new String[]{"deal_name", "discount_percentage"}, "deal_image", "deal_image_url"));
        routes.put("offers/delete_offer", r -> delete(r, "offers", "selected_val", "Offer"));
        routes.put("services/get_services_list", r -> page(r, table("services")));
        routes.put("services/add_services", r -> {
            String category = str(need("categories", r.need("category_id", "category"), "Category"), "category_name");
            return save(r, "services", "Service", new String[]{"service_name", "price"}, "service_image", "service_image_url",
                    s -> s.addProperty("category_name", category));
        });
        routes.put("services/delete_service", r -> delete(r, "services", "selected_val", "Service"));

        // time slots and holidays
        routes.put("booking_slots/get_time_slot", r -> {
            JsonObject data = new JsonObject();
            for (String day : DAYS) data.add(day, copies(where("time_slots", s -> str(s, "day").equalsIgnoreCase(day))));
            return ok("data", data);
        });
        routes.put("booking_slots/get_days", r -> {
            JsonArray data = new JsonArray();
            for (int i = 0; i < DAYS.length; i++) {
                String day = DAYS[i];
                List<JsonObject> slots = where("time_slots", s -> str(s, "day").equalsIgnoreCase(day));
                if (slots.isEmpty()) continue;
                JsonObject d = new JsonObject();
                d.addProperty("id", String.valueOf(i + 1));
                d.addProperty("days", day);
                d.addProperty("start_time", str(slots.get(0), "time_slot").split(" - ")[0]);
                String[] last = str(slots.get(slots.size() - 1), "time_slot").split(" - ");
                d.addProperty("end_time", last[last.length - 1]);
                data.add(d);
            }
            return ok("data", data);
        });
        routes.put("booking_slots/remove_time_slot", r -> {
            JsonObject s = need("time_slots", r.need("id", "time slot"), "Time slot");
            s.addProperty("disable", r.need("disable", "disable"));
            return ok("Time slot updated");
        });
        routes.put("booking_slots/add_holidays", r -> {
            LocalDate date;
            try {
                date = LocalDate.parse(r.need("date", "a date"));
            } catch (java.time.format.DateTimeParseException e) {
                throw new Fail("Please select a valid date");
            }
            if (!where("holidays", h -> str(h, "date").equals(date.toString())).isEmpty()) throw new Fail("This date is already a holiday");
            JsonObject h = new JsonObject();
            h.addProperty("id", newId());
            h.addProperty("date", date.toString());
            String day = date.getDayOfWeek().toString();
            h.addProperty("days", day.charAt(0) + day.substring(1).toLowerCase());
            table("holidays").add(h);
            return ok("Holiday added successfully");
        });
        routes.put("booking_slots/get_holidays", r -> page(r, table("holidays")));
        routes.put("booking_slots/remove_holidays", r -> delete(r, "holidays", "selected_val", "Holiday"));

        // CMS
        routes.put("cms_management/get_cms_page_list", r -> page(r, table("cms_pages")));
        routes.put("cms_management/add_cms_page", r -> save(r, "cms_pages", "Page", new String[]{"page_title", "page_content"}, null, null));
        routes.put("cms_management/delete_cms_page", r -> delete(r, "cms_pages", "selected_val", "Page"));

        // support chat
        routes.put("help/conversation_details", r -> {
            String booking = need("bookings", r.need("booking_id", "booking id"), "Booking").get("id").getAsString();
            List<JsonObject> messages = where("messages", m -> str(m, "booking_id").equals(booking));
            Collections.reverse(messages);
            return page(r, messages);
        });
        routes.put("help/send_message", r -> {
            String booking = need("bookings", r.need("booking_id", "booking id"), "Booking").get("id").getAsString();
            JsonObject m = new JsonObject();
            m.addProperty("id", newId());
            m.addProperty("booking_id", booking);
            m.addProperty("message_type", "outgoing");
            m.addProperty("reply_type", r.get("message_type").isEmpty() ? "text" : r.get("message_type"));
            m.addProperty("reply", r.need("message", "a message"));
            m.addProperty("time", LocalDateTime.now().format(STAMP));
            table("messages").add(m);
            JsonObject out = ok("Message sent");
            out.add("last_message_data", m.deepCopy());
            return out;
        });
        routes.put("delete_single_message", r -> delete(r, "messages", "message_id", "Message"));
    }
}
