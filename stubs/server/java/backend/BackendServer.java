/*
 * Stand-in for the app's backend, which can't be had: a small working HTTP server (JDK only)
 * that serves the backend contract of shared/PROJECT.md from the data files in stubs/server/data
 * (or the directory named by the system property "backend.data"). It registers devices, answers
 * their config, counts votes keyed like PollResultsFragment.salt(), lists candidates and real
 * results, pages news posts by tag and serves single posts, plus solid-colour PNG images
 * (/img/NAME.png) and a tiny embedded "video" page (/embed/video) for the data's URLs.
 * Everything it learns (devices, votes) lives in memory only.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class BackendServer {

    public static final int DEFAULT_PORT = 80;
    /** The salt of PollResultsFragment.salt(); its rsh() call works on a copy and changes nothing. */
    static final String SALT = "SALT_PLACEHOLDER";
    static final int POSTS_PER_PAGE = 10;
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String JSON_TYPE = "application/json; charset=utf-8";

    private static BackendServer running;

    private final HttpServer server;
    private final ExecutorService executor;
    private final File dataDir;
    private final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();

    // State below is guarded by "this".
    private Map<String, Object> candidates;     // votes key -> candidate
    private Map<String, Object> realResults;    // votes key -> {count, percent}
    private Map<String, Object> config;         // tag_id, is_display_real_vote, tags{id: name}
    private List<Map<String, Object>> posts;
    private boolean displayRealVote;
    private final Map<String, Boolean> devices = new HashMap<String, Boolean>();  // reg_id -> voted
    private final Map<String, Long> counted = new HashMap<String, Long>();        // votes key -> votes
    private final Map<String, Integer> registrations = new HashMap<String, Integer>(); // reg_id -> times

    /**
     * Starts the server on localhost:port, or returns the one already running (whatever its port).
     * Throws UncheckedIOException if the port can't be bound or IllegalStateException if the data
     * can't be read.
     */
    public static synchronized BackendServer startOnce(int port) {
        if (running == null) {
            running = new BackendServer(port, new File(System.getProperty("backend.data", "stubs/server/data")));
        }
        return running;
    }

    private BackendServer(int port, File dataDir) {
        this.dataDir = dataDir;
        load();
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), port), 50);
        } catch (IOException e) {
            throw new UncheckedIOException("backend stand-in: can't listen on localhost:" + port, e);
        }
        executor = Executors.newFixedThreadPool(8, new ThreadFactory() {
            private int n;
            @Override public synchronized Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-" + (++n));
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override public void handle(HttpExchange ex) {
                serve(ex);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Stops the server; a later startOnce() starts a fresh one. */
    public void stop() {
        synchronized (BackendServer.class) {
            if (running == this) running = null;
        }
        server.stop(0);
        executor.shutdownNow();
        try {
            executor.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Forgets registered devices and counted votes and reloads the data files (and so the config's display flag). */
    public synchronized void reset() {
        devices.clear();
        counted.clear();
        registrations.clear();
        load();
    }

    /** How many times reg_id was registered since the last reset(), for tests. */
    public synchronized int registrations(String regId) {
        Integer n = registrations.get(regId);
        return n == null ? 0 : n;
    }

    /** Overrides is_display_real_vote until the next reset(). */
    public synchronized void setDisplayRealVote(boolean display) {
        displayRealVote = display;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        BackendServer s = startOnce(port);
        System.out.println("Backend stand-in on http://localhost:" + s.getPort() + "/ serving "
                + s.dataDir.getAbsolutePath() + " (runs until killed)");
    }

    // ---- data ------------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    private synchronized void load() {
        candidates = (Map<String, Object>) read("candidates.json");
        realResults = (Map<String, Object>) read("real_results.json");
        config = (Map<String, Object>) read("config.json");
        posts = new ArrayList<Map<String, Object>>();
        for (Object p : (List<Object>) read("posts.json")) posts.add((Map<String, Object>) p);
        displayRealVote = Boolean.TRUE.equals(config.get("is_display_real_vote"));
    }

    private Object read(String name) {
        File f = new File(dataDir, name);
        try {
            return Json.parse(new String(Files.readAllBytes(f.toPath()), UTF8));
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in: can't read " + f.getAbsolutePath(), e);
        }
    }

    // ---- requests --------------------------------------------------------------------------

    private void serve(HttpExchange ex) {
        int status = 500;
        String path = ex.getRequestURI().getRawPath();
        try {
            while (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            Map<String, String> form = form(ex);
            String[] seg = path.substring(1).split("/");
            Object body = null;
            if (path.equals("/elections/user/registration")) {
                body = register(form.get("reg_id"));
            } else if (path.equals("/elections/user")) {
                body = userConfig(form.get("reg_id"));
            } else if (path.equals("/elections/user/set_vote")) {
                body = vote(form.get("id"), form.get("key"));
            } else if (path.equals("/elections/list")) {
                body = candidateList();
            } else if (path.equals("/elections/real_vote_result")) {
                synchronized (this) { body = realResults; }
            } else if (seg.length == 4 && seg[0].equals("wp-json") && seg[1].equals("tag")) {
                body = tagPage(seg[2], seg[3]);
            } else if (seg.length == 3 && seg[0].equals("wp-json") && seg[1].equals("posts")) {
                body = post(seg[2]);
            } else if (seg.length == 2 && seg[0].equals("img") && seg[1].matches("[A-Za-z0-9_-]+\\.png")) {
                status = send(ex, 200, "image/png", image(seg[1].substring(0, seg[1].length() - 4)));
                return;
            } else if (path.equals("/embed/video")) {
                status = send(ex, 200, "text/html; charset=utf-8", VIDEO_PAGE.getBytes(UTF8));
                return;
            }
            if (body == null) {
                status = send(ex, 404, JSON_TYPE, "{\"error\":\"not found\"}".getBytes(UTF8));
            } else {
                String text;
                synchronized (this) { text = Json.write(body); }
                status = send(ex, 200, JSON_TYPE, text.getBytes(UTF8));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try { send(ex, 500, JSON_TYPE, "{\"error\":\"server\"}".getBytes(UTF8)); } catch (IOException ignored) { }
        } finally {
            if (Boolean.getBoolean("backend.log")) {
                System.err.println("backend: " + ex.getRequestMethod() + " " + path + " -> " + status);
            }
            ex.close();
        }
    }

    /** The body (and query) as sent: split on '&' and the first '=', values not URL-decoded. */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        String text = new String(buf.toByteArray(), UTF8);
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) text = query + "&" + text;
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
        }
        return form;
    }

    private static int send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : bytes.length);
        if (!head) {
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        }
        return status;
    }

    private static Map<String, Object> result(int code) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("result", code);
        return m;
    }

    private synchronized Object register(String regId) {
        if (regId == null || regId.isEmpty()) return result(0);
        if (!devices.containsKey(regId)) devices.put(regId, Boolean.FALSE);
        Integer n = registrations.get(regId);
        registrations.put(regId, n == null ? 1 : n + 1);
        return result(1);
    }

    private synchronized Object userConfig(String regId) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("tag_id", config.get("tag_id"));
        m.put("is_voted", regId != null && Boolean.TRUE.equals(devices.get(regId)));
        m.put("is_display_real_vote", displayRealVote);
        return m;
    }

    private synchronized Object vote(String id, String key) {
        if (id == null || key == null) return result(0);
        String device = null;
        for (String regId : devices.keySet()) {
            if (voteKey(regId).equalsIgnoreCase(key)) { device = regId; break; }
        }
        if (device == null) return result(0);
        if (devices.get(device)) return result(2);
        String votesKey = null;
        for (Object c : candidates.values()) {
            Object k = ((Map<?, ?>) c).get("votes_key");
            if (k != null && String.valueOf(k).equals(id)) votesKey = String.valueOf(k);
        }
        if (votesKey == null) return result(0);
        devices.put(device, Boolean.TRUE);
        Long before = counted.get(votesKey);
        counted.put(votesKey, (before == null ? 0L : before) + 1);
        return result(1);
    }

    @SuppressWarnings("unchecked")
    private synchronized Object candidateList() {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> e : candidates.entrySet()) {
            Map<String, Object> c = new LinkedHashMap<String, Object>((Map<String, ?>) e.getValue());
            Long extra = counted.get(String.valueOf(c.get("votes_key")));
            Object base = c.get("result_votes");
            long votes = (base instanceof Number ? ((Number) base).longValue() : 0L) + (extra == null ? 0L : extra);
            c.put("result_votes", votes);
            out.put(e.getKey(), c);
        }
        return out;
    }

    private synchronized Object tagPage(String tagText, String pageText) {
        long tag;
        int page;
        try {
            tag = Long.parseLong(tagText);
            page = Integer.parseInt(pageText);
        } catch (NumberFormatException e) {
            return null;
        }
        List<Map<String, Object>> tagged = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> p : posts) {
            Object t = p.get("tag_id");
            if (t instanceof Number && ((Number) t).longValue() == tag) tagged.add(p);
        }
        Collections.sort(tagged, new Comparator<Map<String, Object>>() {
            @Override public int compare(Map<String, Object> a, Map<String, Object> b) {
                return String.valueOf(b.get("date")).compareTo(String.valueOf(a.get("date")));
            }
        });
        Map<String, Object> meta = new LinkedHashMap<String, Object>();
        Object name = ((Map<?, ?>) config.get("tags")).get(String.valueOf(tag));
        meta.put("id", tag);
        meta.put("name", name == null ? "Tag " + tag : name);
        meta.put("count", tagged.size());
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        out.put("tag", meta);
        int from = (page - 1) * POSTS_PER_PAGE;
        for (int k = Math.max(from, 0); page >= 1 && k < tagged.size() && k < from + POSTS_PER_PAGE; k++) {
            out.put(String.valueOf(k - from), tagged.get(k));
        }
        return out;
    }

    private synchronized Object post(String idText) {
        for (Map<String, Object> p : posts) {
            if (String.valueOf(p.get("id")).equals(idText)) return p;
        }
        return null;
    }

    // ---- the vote key ----------------------------------------------------------------------

    /** md5hex(xor(SALT, md5hex(regId))), as PollResultsFragment.salt() computes it. */
    static String voteKey(String regId) {
        String key = md5(regId);
        StringBuilder xored = new StringBuilder();
        for (int i = 0; i < SALT.length(); i++) {
            xored.append((char) (SALT.charAt(i) ^ key.charAt(i % key.length())));
        }
        return md5(xored.toString());
    }

    /** Lowercase hex MD5 of the string's bytes, like Utils.md5 (all chars here are ASCII). */
    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- images and the embedded video page ------------------------------------------------

    private static final int[] PALETTE = {
        0x2e7d32, 0x1565c0, 0xc62828, 0x6a1b9a, 0xef6c00, 0x00838f, 0x4e342e, 0x37474f, 0xad1457, 0x9e9d24,
    };

    /** A 160x120 PNG of one colour picked from the name. */
    private byte[] image(String name) throws IOException {
        byte[] png = images.get(name);
        if (png == null) {
            png = solidPng(160, 120, PALETTE[(name.hashCode() & 0x7fffffff) % PALETTE.length]);
            images.put(name, png);
        }
        return png;
    }

    static byte[] solidPng(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(pixels);
        for (int y = 0; y < h; y++) {
            z.write(0); // filter: none
            for (int x = 0; x < w; x++) {
                z.write(rgb >> 16);
                z.write(rgb >> 8);
                z.write(rgb);
            }
        }
        z.close();
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream hd = new DataOutputStream(header);
        hd.writeInt(w);
        hd.writeInt(h);
        hd.write(new byte[] {8, 2, 0, 0, 0}); // 8-bit RGB
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(UTF8);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    private static final String VIDEO_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<title>Video</title></head><body style=\"margin:0;background:#111;color:#eee;"
            + "font-family:sans-serif\"><div style=\"padding:40px;text-align:center\">&#9654; "
            + "How to vote: a short video (sample)</div></body></html>";
}
