// Stand-in for the app's REST server, which cannot be had. It serves the REST API that the app's
// Retrofit interfaces (AuthApi, KontakApi, LetterApi) call, from memory, seeded from seed.json
// beside this class; every instance starts from a fresh copy of the seed and binds the loopback
// address only.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class EofficeServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String[] STRING_KEYS = ("document_number agenda_number subject document_date tanggal_surat"
            + " sifat created_at confirm name tanggal_diterima penerima_surat nomorsurat nomor_surat jenis"
            + " description senderUnit konfirmasi unit_kerja selesai read_at close response_dispo status_proses status")
            .split(" ");

    private record Upload(String name, String type, byte[] bytes) { }

    private static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final JsonObject seed;
    private final JsonArray users;
    private final JsonArray inbox;
    private final JsonArray outbox;
    private final JsonArray dispos;
    private final List<JsonObject> contacts = new ArrayList<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextDispo = 1000;

    public EofficeServer(int port) {
        try (Reader r = new InputStreamReader(EofficeServer.class.getResourceAsStream("seed.json"), UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        users = seed.getAsJsonArray("users");
        inbox = seed.getAsJsonArray("document_in");
        outbox = seed.getAsJsonArray("document_out");
        dispos = seed.getAsJsonArray("disposition_in");
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            contacts.add(kontak(num(u, "id"), s(u, "name"), s(u, "username"), s(u, "email"), s(u, "phone"), s(u, "user_unit")));
        }
        JsonArray names = seed.getAsJsonArray("contacts");
        for (int i = 0; i < names.size(); i++) {
            String[] nu = names.get(i).getAsString().split("\\|");
            String login = nu[0].toLowerCase(Locale.ROOT).replace(' ', '.');
            contacts.add(kontak(1000 + i, nu[0], login, login + "@eoffice.example", "08130000" + (1000 + i), nu[1]));
        }
        http.createContext("/", this::handle);
    }

    public static void main(String[] args) throws InterruptedException {
        EofficeServer server = new EofficeServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println(server.baseUrl());
        Thread.currentThread().join();
    }

    public EofficeServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            try {
                if (path.startsWith("/files/") && ex.getRequestMethod().equals("GET")) {
                    serveFile(ex, path.substring(7));
                    return;
                }
                JsonObject out;
                synchronized (this) {
                    out = route(ex, path, body);
                }
                send(ex, 200, out);
            } catch (ApiError e) {
                send(ex, e.code, env(e.code, e.getMessage()));
            } catch (RuntimeException e) {
                JsonObject out = env(500, "Terjadi kesalahan pada server");
                out.addProperty("developer_message", String.valueOf(e));
                send(ex, 500, out);
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, JsonObject body) throws IOException {
        byte[] b = GSON.toJson(body).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    private void serveFile(HttpExchange ex, String rest) throws IOException {
        String key = URLDecoder.decode(rest.split("/")[0], UTF_8);
        Upload f = uploads.get(key);
        JsonObject seeded = seed.getAsJsonObject("files");
        if (f == null && seeded.has(key)) {
            String type = URLConnection.guessContentTypeFromName(key);
            f = new Upload(key, type == null ? "application/octet-stream" : type, seeded.get(key).getAsString().getBytes(UTF_8));
        }
        if (f == null) {
            throw new ApiError(404, "Berkas tidak ditemukan");
        }
        String type = f.type().startsWith("text/") && !f.type().contains("charset") ? f.type() + "; charset=utf-8" : f.type();
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + f.name().replace("\"", "") + "\"");
        ex.sendResponseHeaders(200, f.bytes().length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(f.bytes());
        }
    }

    private JsonObject route(HttpExchange ex, String path, byte[] body) {
        if (!path.startsWith("/api/")) {
            throw new ApiError(404, "Data tidak ditemukan");
        }
        String p = path.substring(5);
        String m = ex.getRequestMethod();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        if (p.equals("login")) {
            method(m, "POST");
            return login(data(body));
        }
        int uid = auth(ex);
        switch (p) {
            case "logout":
                method(m, "POST");
                String h = ex.getRequestHeaders().getFirst("Authorization");
                tokens.remove(h.substring(7).trim());
                return env(200, "Berhasil logout");
            case "users":
                method(m, "GET");
                return users(q);
            case "document_in":
            case "document_out":
                method(m, "GET");
                return list(uid, p, q);
            case "disposition_in":
                if (m.equals("POST")) {
                    return dispose(uid, data(body), false);
                }
                method(m, "GET");
                return list(uid, p, q);
            case "disposition_in/forward":
                method(m, "POST");
                return dispose(uid, data(body), true);
            case "disposition_in/assets/upload":
                method(m, "POST");
                return upload(ex.getRequestHeaders().getFirst("Content-Type"), body);
            case "document_statuses/list":
                method(m, "GET");
                return instructions();
            case "units/list":
                method(m, "GET");
                return units(q.getOrDefault("unit", ""));
            case "document_in/list":
                method(m, "GET");
                return personal(uid);
            default:
        }
        String[] seg = p.split("/");
        if (seg.length == 2 && seg[1].matches("\\d{1,9}")) {
            int id = Integer.parseInt(seg[1]);
            switch (seg[0]) {
                case "document_in":
                case "document_out":
                case "disposition_in":
                    method(m, "GET");
                    return detail(uid, seg[0], id);
                case "mailin_konfirmasi":
                    method(m, "PUT", "PATCH", "POST");
                    return confirm(uid, id, data(body));
                case "mailin_close":
                    method(m, "PUT", "PATCH", "POST");
                    return close(uid, id, data(body));
                case "jawabdispo_mail":
                    method(m, "PUT", "PATCH", "POST");
                    return answer(uid, id, data(body));
                default:
            }
        }
        throw new ApiError(404, "Data tidak ditemukan");
    }

    private static void method(String m, String... allowed) {
        for (String a : allowed) {
            if (a.equals(m)) {
                return;
            }
        }
        throw new ApiError(405, "Metode tidak didukung");
    }

    private int auth(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        Integer uid = h != null && h.startsWith("Bearer ") ? tokens.get(h.substring(7).trim()) : null;
        if (uid == null) {
            throw new ApiError(401, "Sesi Anda telah berakhir, silakan login kembali");
        }
        return uid;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    q.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
                }
            }
        }
        return q;
    }

    /** The body is {"data": "<JSON object as a string>"}; a nested object is taken as well. */
    private static JsonObject data(byte[] body) {
        try {
            JsonElement d = JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject().get("data");
            return d.isJsonObject() ? d.getAsJsonObject() : JsonParser.parseString(d.getAsString()).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(422, "Data yang dikirim tidak valid");
        }
    }

    // ---- JSON helpers ----

    private static JsonObject env(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("error_code", code >= 400 ? code : 0);
        o.addProperty("user_message", message);
        o.addProperty("developer_message", message);
        o.addProperty("more_info", "");
        return o;
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    private static int num(JsonObject o, String k) {
        try {
            return Integer.parseInt(s(o, k).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static JsonObject find(JsonArray a, int id) {
        for (JsonElement e : a) {
            if (num(e.getAsJsonObject(), "id") == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject kontak(int id, String nama, String username, String email, String phone, String unit) {
        JsonObject k = new JsonObject();
        k.addProperty("id", id);
        k.addProperty("nama", nama);
        k.addProperty("username", username);
        k.addProperty("email", email);
        k.addProperty("phone", phone);
        k.addProperty("unit", unit.isEmpty() ? "-" : unit);
        return k;
    }

    /** A CommonModel with every key present. */
    private static JsonObject cm(String value, String text) {
        JsonObject c = new JsonObject();
        c.addProperty("value", value);
        c.addProperty("text", text);
        c.addProperty("label", text);
        c.addProperty("name", text);
        c.addProperty("unit_id", "");
        c.addProperty("defaultValue", "");
        c.addProperty("checked", false);
        c.add("data", new JsonArray());
        return c;
    }

    private static JsonObject node(String name, String jabatan, String status, String description, int level) {
        JsonObject n = new JsonObject();
        n.addProperty("name", name);
        n.addProperty("satker", jabatan);
        n.addProperty("jabatan", jabatan);
        n.addProperty("position", jabatan);
        n.addProperty("profil", "");
        n.addProperty("status", status);
        n.addProperty("level", level);
        n.addProperty("description", description);
        n.add("children", new JsonArray());
        return n;
    }

    private static JsonObject history(String document, String dispo, String disposition) {
        JsonObject h = new JsonObject();
        h.addProperty("document", document);
        h.addProperty("dispo", dispo);
        h.addProperty("disposition", disposition);
        return h;
    }

    /** A Surat with every key present and no nulls. */
    private static JsonObject blank() {
        JsonObject r = new JsonObject();
        r.addProperty("id", 0);
        for (String k : STRING_KEYS) {
            r.addProperty(k, "");
        }
        r.addProperty("is_read", "1");
        r.addProperty("can_approve", false);
        r.addProperty("is_dispo", 0);
        for (String k : new String[] {"sender_object", "document_name", "document_jenis"}) {
            r.add(k, cm("", ""));
        }
        for (String k : new String[] {"penerima", "catatan", "files", "intruksi", "receiver2", "commands1", "lampiran"}) {
            r.add(k, new JsonArray());
        }
        r.add("tracking", node("", "", "", "", 1));
        r.add("history", history("", "", ""));
        return r;
    }

    /** Text for the history WebView: escaped, and without '%', which the client's String.format would read. */
    private static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("%", "&#37;");
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private JsonObject user(int id) {
        return find(users, id);
    }

    private static JsonObject env(String message, String key, JsonElement value) {
        JsonObject o = env(200, message);
        o.add(key, value);
        return o;
    }

    // ---- output of letters and dispositions ----

    private JsonArray lampiran(JsonArray names) {
        JsonArray files = new JsonArray();
        String base = "http://127.0.0.1:" + port() + "/files/";
        for (JsonElement e : names) {
            String key = e.getAsString();
            Upload up = uploads.get(key);
            String name = up != null ? up.name() : key;
            JsonObject f = new JsonObject();
            f.addProperty("filename", name);
            f.addProperty("loading", false);
            f.addProperty("url", base + (up != null ? key + "/" : "") + URLEncoder.encode(name, UTF_8).replace("+", "%20"));
            files.add(f);
        }
        return files;
    }

    private static String letterStatus(JsonObject l) {
        String k = s(l, "konfirmasi");
        return k.isEmpty() ? "Belum dikonfirmasi" : k.equals("0") ? "Diretur" : s(l, "close").equals("1") ? "Selesai"
                : num(l, "is_dispo") == 1 ? "Didisposisikan" : "Dikonfirmasi";
    }

    private static String dispoStatus(JsonObject d) {
        String r = s(d, "response_dispo");
        return s(d, "forwarded").equals("true") ? "Diteruskan" : r.equals("1") ? "Dijawab" : r.equals("0") ? "Selesai"
                : s(d, "read_at").isEmpty() ? "Belum dibaca" : "Dibaca";
    }

    private JsonObject letterOut(JsonObject l, boolean detail, boolean out) {
        JsonObject r = blank();
        for (String k : new String[] {"id", "subject", "sifat", "agenda_number", "tanggal_surat", "tanggal_diterima",
                "unit_kerja", "penerima_surat", "description", "konfirmasi", "close", "is_dispo", "read_at",
                "can_approve", "jenis"}) {
            if (l.has(k)) {
                r.add(k, l.get(k));
            }
        }
        for (String k : new String[] {"nomor_surat", "nomorsurat", "document_number"}) {
            r.addProperty(k, s(l, "nomor"));
        }
        r.addProperty("document_date", s(l, "tanggal_surat"));
        r.addProperty("created_at", s(l, "tanggal_surat"));
        r.addProperty("senderUnit", s(l, "unit_kerja"));
        r.addProperty("confirm", s(l, "konfirmasi"));
        r.addProperty("selesai", s(l, "close"));
        r.addProperty("is_read", s(l, "read_at").isEmpty() ? "0" : "1");
        r.add("document_jenis", cm(s(l, "jenis"), s(l, "jenis")));
        r.add("document_name", cm(s(l, "jenis"), s(l, "jenis")));
        r.add("sender_object", cm("", out ? s(l, "sender") : s(l, "unit_kerja")));
        r.add("files", lampiran(arr(l, "files")));
        // The copy-to line ("tembusan"): the seed keeps it as one comma-separated string.
        for (String label : s(l, "lampiran").split(",")) {
            if (!label.isBlank()) {
                r.getAsJsonArray("lampiran").add(cm("", label.trim()));
            }
        }
        String status = out ? (s(l, "can_approve").equals("true") ? "Menunggu persetujuan" : "Terkirim") : letterStatus(l);
        r.addProperty("status", status);
        r.addProperty("status_proses", status);
        if (detail && out) {
            JsonObject root = node(s(l, "sender"), s(l, "unit_kerja"), "Pembuat", "", 1);
            root.getAsJsonArray("children").add(node(s(l, "penerima_surat"), s(l, "penerima_surat"), status, "", 2));
            r.add("tracking", root);
            r.add("history", history(s(l, "tanggal_surat") + " - Surat dibuat oleh " + esc(s(l, "sender")), "", ""));
        } else if (detail) {
            r.add("tracking", tracking(l));
            r.add("history", history(l));
        }
        return r;
    }

    private JsonObject tracking(JsonObject l) {
        JsonObject owner = user(num(l, "owner"));
        JsonObject root = node(owner != null ? s(owner, "name") : s(l, "penerima_surat"), s(l, "penerima_surat"),
                letterStatus(l), "", 1);
        addChildren(root, num(l, "id"), 0, 2);
        return root;
    }

    private void addChildren(JsonObject node, int letter, int parent, int level) {
        for (JsonElement e : dispos) {
            JsonObject d = e.getAsJsonObject();
            if (num(d, "letter") == letter && num(d, "parent") == parent) {
                JsonObject c = node(s(d, "to_name"), s(d, "to_unit"), dispoStatus(d), s(d, "note"), level);
                addChildren(c, letter, num(d, "id"), level + 1);
                node.getAsJsonArray("children").add(c);
            }
        }
    }

    private JsonObject history(JsonObject l) {
        StringBuilder doc = new StringBuilder(s(l, "tanggal_diterima") + " - Surat diterima oleh " + esc(s(l, "penerima_surat")));
        for (JsonElement e : arr(l, "log")) {
            doc.append("<br/>").append(e.getAsString());
        }
        StringBuilder dispo = new StringBuilder();
        StringBuilder answers = new StringBuilder();
        for (JsonElement e : dispos) {
            JsonObject d = e.getAsJsonObject();
            if (num(d, "letter") != num(l, "id")) {
                continue;
            }
            dispo.append(dispo.length() == 0 ? "" : "<br/>").append(s(d, "date")).append(" - ").append(esc(s(d, "from_name")))
                    .append(num(d, "parent") == 0 ? " mendisposisikan kepada " : " meneruskan disposisi kepada ")
                    .append(esc(s(d, "to_name"))).append(" (").append(esc(String.join(", ", instructionTexts(d))))
                    .append("): ").append(esc(s(d, "note")));
            if (!s(d, "answer").isEmpty()) {
                answers.append(answers.length() == 0 ? "" : "<br/>").append(s(d, "answer_at").isEmpty() ? s(d, "date") : s(d, "answer_at"))
                        .append(" - ").append(esc(s(d, "to_name"))).append(" menjawab disposisi: ").append(esc(s(d, "answer")));
            }
        }
        return history(doc.toString(), dispo.length() == 0 ? "" : "<b>Disposisi</b><br/>" + dispo,
                answers.length() == 0 ? "" : "<b>Jawaban Disposisi</b><br/>" + answers);
    }

    private List<String> instructionTexts(JsonObject d) {
        List<String> texts = new ArrayList<>();
        for (JsonElement v : arr(d, "instr")) {
            texts.add(instructionText(v.getAsString()));
        }
        return texts;
    }

    private String instructionText(String value) {
        for (JsonElement g : seed.getAsJsonArray("instructions")) {
            for (JsonElement c : arr(g.getAsJsonObject(), "data")) {
                if (s(c.getAsJsonObject(), "value").equals(value)) {
                    return s(c.getAsJsonObject(), "text");
                }
            }
        }
        return value;
    }

    private JsonObject dispoOut(JsonObject d, boolean detail) {
        JsonObject l = find(inbox, num(d, "letter"));
        JsonObject r = letterOut(l, false, false);
        r.addProperty("id", num(d, "id"));
        r.addProperty("tanggal_diterima", s(d, "date"));
        r.addProperty("created_at", s(d, "date"));
        r.addProperty("read_at", s(d, "read_at"));
        r.addProperty("is_read", s(d, "read_at").isEmpty() ? "0" : "1");
        r.addProperty("unit_kerja", s(d, "from_unit"));
        r.addProperty("name", s(d, "from_name"));
        r.addProperty("penerima_surat", s(d, "to_name"));
        r.addProperty("response_dispo", s(d, "response_dispo"));
        r.addProperty("status", dispoStatus(d));
        r.addProperty("status_proses", dispoStatus(d));
        r.add("files", lampiran(arr(d, "files")));
        if (detail) {
            JsonObject note = new JsonObject();
            note.addProperty("note", esc(s(d, "note")));
            JsonArray notes = new JsonArray();
            notes.add(note);
            r.add("catatan", notes);
            JsonArray intruksi = new JsonArray();
            for (JsonElement v : arr(d, "instr")) {
                intruksi.add(cm(v.getAsString(), instructionText(v.getAsString())));
            }
            JsonObject command = new JsonObject();
            command.addProperty("unit", s(d, "from_unit"));
            command.add("intruksi", intruksi);
            JsonArray commands = new JsonArray();
            commands.add(command);
            r.add("commands1", commands);
            r.add("intruksi", intruksi.deepCopy());
            r.add("tracking", tracking(l));
            r.add("history", history(l));
            JsonObject surat = letterOut(l, true, false);
            surat.getAsJsonArray("files").addAll(lampiran(arr(d, "files")));
            r.add("surat", surat);
        }
        return r;
    }

    // ---- endpoints ----

    private JsonObject login(JsonObject data) {
        String username = s(data, "username").trim();
        String password = s(data, "password");
        if (username.isEmpty() || password.isEmpty()) {
            throw new ApiError(422, "Username dan password wajib diisi");
        }
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            if (s(u, "username").equals(username) && s(u, "password").equals(password)) {
                byte[] b = new byte[24];
                random.nextBytes(b);
                StringBuilder token = new StringBuilder();
                for (byte x : b) {
                    token.append(String.format("%02x", x));
                }
                tokens.put(token.toString(), num(u, "id"));
                JsonObject out = u.deepCopy();
                out.addProperty("password", "");
                out.addProperty("api_token", token.toString());
                return env("Berhasil login", "data", out);
            }
        }
        throw new ApiError(422, "Username atau password salah");
    }

    private static int intParam(Map<String, String> q, String k, int def) {
        try {
            return Integer.parseInt(q.getOrDefault(k, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static JsonObject page(List<JsonObject> rows, Map<String, String> q) {
        long page = Math.max(1, intParam(q, "page", 1));
        int limit = intParam(q, "limit", 20);
        limit = limit <= 0 ? 20 : limit;
        JsonArray items = new JsonArray();
        for (long i = (page - 1) * limit; i < Math.min(rows.size(), page * limit); i++) {
            items.add(rows.get((int) i));
        }
        return env("Berhasil", "items", items);
    }

    private JsonObject users(Map<String, String> q) {
        String search = q.getOrDefault("search", "").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject k : contacts) {
            String hay = (s(k, "nama") + "\n" + s(k, "username") + "\n" + s(k, "unit")).toLowerCase(Locale.ROOT);
            if (hay.contains(search)) {
                rows.add(k);
            }
        }
        Comparator<JsonObject> byName = Comparator.comparing(k -> s(k, "nama").toLowerCase(Locale.ROOT));
        rows.sort("desc".equalsIgnoreCase(q.get("sortable")) ? byName.reversed() : byName);
        return page(rows, q);
    }

    /** start_date/end_date come as Y-M-D without zero padding, or "". */
    private static LocalDate dateParam(Map<String, String> q, String k) {
        String v = q.getOrDefault(k, "").trim();
        if (v.isEmpty()) {
            return null;
        }
        try {
            String[] p = v.split("[- ]");
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            throw new ApiError(422, "Format tanggal tidak valid");
        }
    }

    private JsonObject list(int uid, String kind, Map<String, String> q) {
        int read = intParam(q, "read", 2);
        String search = q.getOrDefault("search", "").trim().toLowerCase(Locale.ROOT);
        LocalDate from = dateParam(q, "start_date");
        LocalDate to = dateParam(q, "end_date");
        boolean dispo = kind.equals("disposition_in");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : dispo ? dispos : kind.equals("document_in") ? inbox : outbox) {
            JsonObject o = e.getAsJsonObject();
            if (num(o, "owner") != uid) {
                continue;
            }
            JsonObject item = dispo ? dispoOut(o, false) : letterOut(o, false, kind.equals("document_out"));
            boolean unread = s(item, "read_at").isEmpty();
            LocalDate date = LocalDate.parse(s(item, "tanggal_diterima"));
            String hay = (s(item, "subject") + "\n" + s(item, "unit_kerja")).toLowerCase(Locale.ROOT);
            if ((read == 0 && !unread) || (read == 1 && unread) || !hay.contains(search)
                    || (from != null && date.isBefore(from)) || (to != null && date.isAfter(to))) {
                continue;
            }
            rows.add(item);
        }
        rows.sort(Comparator.comparing((JsonObject o) -> s(o, "tanggal_diterima")).thenComparing(o -> num(o, "id")).reversed());
        return page(rows, q);
    }

    private JsonObject own(JsonArray a, int uid, int id) {
        JsonObject o = find(a, id);
        if (o == null || num(o, "owner") != uid) {
            throw new ApiError(404, "Data tidak ditemukan");
        }
        return o;
    }

    private JsonObject detail(int uid, String kind, int id) {
        boolean dispo = kind.equals("disposition_in");
        JsonObject o = own(dispo ? dispos : kind.equals("document_in") ? inbox : outbox, uid, id);
        if (s(o, "read_at").isEmpty()) {
            o.addProperty("read_at", now());
        }
        return env("Berhasil", "data", dispo ? dispoOut(o, true) : letterOut(o, true, kind.equals("document_out")));
    }

    private static String note(JsonObject data) {
        String d = s(data, "description");
        if (d.isEmpty()) {
            throw new ApiError(422, "Catatan tidak boleh kosong");
        }
        return d;
    }

    /** An inbox letter may be closed or disposed only once confirmed, and not after it is closed. */
    private static void requireOpen(JsonObject letter) {
        if (!s(letter, "konfirmasi").equals("1")) {
            throw new ApiError(422, "Surat belum dikonfirmasi");
        }
        if (s(letter, "close").equals("1")) {
            throw new ApiError(422, "Surat sudah diselesaikan");
        }
    }

    private void log(JsonObject letter, String line) {
        if (!letter.has("log")) {
            letter.add("log", new JsonArray());
        }
        letter.getAsJsonArray("log").add(line);
    }

    private JsonObject confirm(int uid, int id, JsonObject data) {
        JsonObject l = own(inbox, uid, id);
        String note = note(data);
        String c = s(data, "confirm");
        if (!c.equals("1") && !c.equals("0")) {
            throw new ApiError(422, "Pilih konfirmasi atau retur");
        }
        if (!s(l, "konfirmasi").isEmpty()) {
            throw new ApiError(422, "Surat sudah dikonfirmasi");
        }
        l.addProperty("konfirmasi", c);
        log(l, now() + " - " + (c.equals("1") ? "Dikonfirmasi" : "Diretur") + " oleh " + esc(s(user(uid), "name")) + ": " + esc(note));
        return env(200, c.equals("1") ? "Berhasil mengonfirmasi surat" : "Berhasil meretur surat");
    }

    private JsonObject close(int uid, int id, JsonObject data) {
        JsonObject l = own(inbox, uid, id);
        String note = note(data);
        requireOpen(l);
        l.addProperty("close", "1");
        log(l, now() + " - Diselesaikan oleh " + esc(s(user(uid), "name")) + ": " + esc(note));
        return env(200, "Berhasil menyelesaikan surat");
    }

    private JsonObject answer(int uid, int id, JsonObject data) {
        JsonObject d = own(dispos, uid, id);
        String note = note(data);
        String r = s(data, "response_dispo");
        if (!r.equals("1") && !r.equals("0")) {
            throw new ApiError(422, "Status jawaban tidak valid");
        }
        if (!s(d, "response_dispo").isEmpty()) {
            throw new ApiError(422, "Disposisi sudah dijawab");
        }
        d.addProperty("response_dispo", r);
        d.addProperty("answer", note);
        d.addProperty("answer_at", now());
        return env(200, "Berhasil menjawab disposisi");
    }

    /** POST disposition_in (from an inbox letter) and disposition_in/forward (from a disposition). */
    private JsonObject dispose(int uid, JsonObject data, boolean forward) {
        JsonObject letter;
        JsonObject from = null;
        if (forward) {
            from = own(dispos, uid, num(data, "dispoid"));
            letter = find(inbox, num(from, "letter"));
        } else {
            letter = own(inbox, uid, num(data, "document_in"));
            requireOpen(letter);
        }
        JsonArray instr = arr(data, "disposisi");
        if (instr.isEmpty()) {
            throw new ApiError(422, "Tambahkan perintah disposisi terlebih dahulu");
        }
        List<String[]> to = new ArrayList<>(); // owner id, name, unit
        for (JsonElement e : arr(data, "user")) {
            String value = s(e.getAsJsonObject(), "value");
            String text = pickText(seed.getAsJsonArray("units"), e.getAsJsonObject());
            JsonObject head = null;
            for (JsonElement u : users) {
                if (s(u.getAsJsonObject(), "unit_id").equals(value)) {
                    head = u.getAsJsonObject();
                }
            }
            to.add(new String[] {head == null ? "0" : s(head, "id"), head == null ? text : s(head, "name"), text});
        }
        for (JsonElement e : arr(data, "personal")) {
            String text = pickText(seed.getAsJsonArray("personal"), e.getAsJsonObject());
            JsonObject u = user(num(e.getAsJsonObject(), "value"));
            to.add(new String[] {u == null ? "0" : s(u, "id"), text, u == null ? "Personal" : s(u, "user_unit")});
        }
        if (to.isEmpty()) {
            throw new ApiError(422, "Pilih penerima disposisi terlebih dahulu");
        }
        JsonArray files = new JsonArray();
        for (JsonElement f : arr(data, "files")) {
            String uuid = f.isJsonObject() ? s(f.getAsJsonObject(), "uuid") : "";
            if (!uploads.containsKey(uuid)) {
                throw new ApiError(422, "Lampiran belum diunggah");
            }
            files.add(uuid);
        }
        JsonObject me = user(uid);
        for (String[] t : to) {
            JsonObject d = new JsonObject();
            d.addProperty("id", nextDispo++);
            d.addProperty("owner", Integer.parseInt(t[0]));
            d.addProperty("letter", num(letter, "id"));
            d.addProperty("parent", from == null ? 0 : num(from, "id"));
            d.addProperty("from_name", s(me, "name"));
            d.addProperty("from_unit", s(me, "user_unit"));
            d.addProperty("to_name", t[1]);
            d.addProperty("to_unit", t[2]);
            d.addProperty("date", LocalDate.now().toString());
            d.add("instr", instr.deepCopy());
            d.addProperty("note", s(data, "description"));
            d.addProperty("response_dispo", "");
            d.addProperty("read_at", "");
            d.add("files", files.deepCopy());
            dispos.add(d);
        }
        if (forward) {
            from.addProperty("forwarded", true);
            return env(200, "Berhasil meneruskan disposisi");
        }
        letter.addProperty("is_dispo", 1);
        return env(200, "Berhasil mendisposisikan surat");
    }

    /** The chosen entry's text, or the seeded text for its value, or the value itself. */
    private static String pickText(JsonArray seeded, JsonObject chosen) {
        if (!s(chosen, "text").isEmpty()) {
            return s(chosen, "text");
        }
        for (JsonElement e : seeded) {
            if (s(e.getAsJsonObject(), "value").equals(s(chosen, "value"))) {
                return s(e.getAsJsonObject(), "text");
            }
        }
        return s(chosen, "value");
    }

    /** multipart/form-data as OkHttp sends it: qqfile (twice), qquuid, qqfilename, qqtotalfilesize. */
    private JsonObject upload(String contentType, byte[] body) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
        if (!b.find()) {
            throw new ApiError(422, "Berkas tidak valid");
        }
        Map<String, String> text = new HashMap<>();
        Upload file = null;
        String fileName = "";
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = new String(part.substring(0, split).getBytes(ISO_8859_1), UTF_8);
            String content = part.substring(split + 4);
            content = content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content;
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            Matcher type = Pattern.compile("(?i)content-type:\\s*([^\r\n]+)").matcher(head);
            if (!name.find()) {
                continue;
            }
            if (name.group(1).equals("qqfile")) {
                fileName = fn.find() ? fn.group(1) : fileName;
                if (file == null) {
                    file = new Upload("", type.find() ? type.group(1).trim() : "application/octet-stream", content.getBytes(ISO_8859_1));
                }
            } else {
                text.put(name.group(1), new String(content.getBytes(ISO_8859_1), UTF_8));
            }
        }
        String uuid = text.getOrDefault("qquuid", "").trim();
        if (file == null || uuid.isEmpty()) {
            throw new ApiError(422, "Berkas tidak valid");
        }
        String name = text.getOrDefault("qqfilename", "").trim();
        name = name.isEmpty() ? (fileName.isEmpty() ? uuid : fileName) : name;
        uploads.put(uuid, new Upload(name, file.type(), file.bytes()));
        return env(200, "Berhasil mengunggah berkas");
    }

    private JsonObject instructions() {
        JsonArray items = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("instructions")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject group = cm(s(g, "value"), s(g, "text"));
            group.addProperty("unit_id", "0");
            for (JsonElement c : arr(g, "data")) {
                group.getAsJsonArray("data").add(cm(s(c.getAsJsonObject(), "value"), s(c.getAsJsonObject(), "text")));
            }
            items.add(group);
        }
        return env("Berhasil", "items", items);
    }

    private JsonObject units(String parent) {
        JsonArray items = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("units")) {
            JsonObject u = e.getAsJsonObject();
            if (s(u, "parent").equals(parent.trim())) {
                JsonObject c = cm(s(u, "value"), s(u, "text"));
                c.addProperty("unit_id", s(u, "value"));
                items.add(c);
            }
        }
        return env("Berhasil", "items", items);
    }

    private JsonObject personal(int uid) {
        JsonArray items = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("personal")) {
            JsonObject p = e.getAsJsonObject();
            if (num(p, "value") != uid) {
                items.add(cm(s(p, "value"), s(p, "text")));
            }
        }
        return env("Berhasil", "items", items);
    }
}
