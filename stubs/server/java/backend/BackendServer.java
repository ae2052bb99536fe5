/*
 * Stand-in for the app's backend, which can't be had: a small working HTTP server (JDK and
 * org.json only) that serves the calls the app makes (see UriBuilder) from the data files in
 * stubs/server/data. It registers devices, answers their config, counts votes keyed like
 * PollResultsFragment.salt(), lists candidates and real results, pages news posts by tag and
 * serves single posts, plus the data's images (/img/KIND-N.png is data/img/KIND.png).
 * Everything it learns (devices, votes) lives in memory only.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BackendServer {

    /** The salt of PollResultsFragment.salt(); its rsh() call works on a copy and changes nothing. */
    private static final String SALT = "SALT_PLACEHOLDER";
    private static final int POSTS_PER_PAGE = 10;
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final File DATA_DIR = new File("stubs/server/data");

    private static BackendServer sRunning;

    private final HttpServer mServer;
    private final Map<String, Boolean> mVotedByDevice = new HashMap<String, Boolean>();
    private final Map<String, Integer> mRegistrations = new HashMap<String, Integer>();
    private JSONObject mCandidates;
    private JSONObject mRealResults;
    private JSONObject mConfig;
    private JSONArray mPosts;
    private boolean mDisplayRealVote;

    /**
     * Starts the server on localhost:port, or returns the one already running (whatever its port).
     */
    public static synchronized BackendServer startOnce(int port) {
        if (sRunning == null) {
            sRunning = new BackendServer(port);
        }
        return sRunning;
    }

    private BackendServer(int port) {
        reset();
        try {
            mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), port), 50);
        } catch (IOException e) {
            throw new UncheckedIOException("backend stand-in: can't listen on localhost:" + port, e);
        }
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                serve(exchange);
            }
        });
        mServer.start();
    }

    /** Stops the server; a later startOnce() starts a fresh one. */
    public void stop() {
        synchronized (BackendServer.class) {
            sRunning = null;
        }
        mServer.stop(0);
    }

    /** Forgets registered devices and counted votes and reloads the data files (and so the config's display flag). */
    public synchronized void reset() {
        mVotedByDevice.clear();
        mRegistrations.clear();
        try {
            mCandidates = new JSONObject(read("candidates.json"));
            mRealResults = new JSONObject(read("real_results.json"));
            mConfig = new JSONObject(read("config.json"));
            mPosts = new JSONArray(read("posts.json"));
        } catch (JSONException e) {
            throw new IllegalStateException("backend stand-in: can't read the data files", e);
        }
        mDisplayRealVote = mConfig.optBoolean("is_display_real_vote");
    }

    /** How many times regId was registered since the last reset(), for tests. */
    public synchronized int registrations(String regId) {
        Integer count = mRegistrations.get(regId);
        return count == null ? 0 : count;
    }

    /** Overrides is_display_real_vote until the next reset(). */
    public synchronized void setDisplayRealVote(boolean display) {
        mDisplayRealVote = display;
    }

    private static String read(String name) {
        try {
            return new String(Files.readAllBytes(new File(DATA_DIR, name).toPath()), UTF8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private synchronized void serve(HttpExchange exchange) {
        String path = exchange.getRequestURI().getRawPath().replaceAll("/+$", "");
        String[] segments = path.substring(1).split("/");
        try {
            Map<String, String> form = form(exchange);
            Object body = null;
            if (path.equals("/elections/user/registration")) {
                body = register(form.get("reg_id"));
            } else if (path.equals("/elections/user")) {
                body = new JSONObject().put("tag_id", mConfig.get("tag_id"))
                        .put("is_voted", Boolean.TRUE.equals(mVotedByDevice.get(form.get("reg_id"))))
                        .put("is_display_real_vote", mDisplayRealVote);
            } else if (path.equals("/elections/user/set_vote")) {
                body = vote(form.get("id"), form.get("key"));
            } else if (path.equals("/elections/list")) {
                body = mCandidates;
            } else if (path.equals("/elections/real_vote_result")) {
                body = mRealResults;
            } else if (segments.length == 4 && segments[0].equals("wp-json") && segments[1].equals("tag")) {
                body = tagPage(Integer.parseInt(segments[2]), Integer.parseInt(segments[3]));
            } else if (segments.length == 3 && segments[0].equals("wp-json") && segments[1].equals("posts")) {
                body = post(segments[2]);
            } else if (segments.length == 2 && segments[0].equals("img")) {
                File image = new File(DATA_DIR, "img/" + segments[1].replaceFirst("-\\d+", ""));
                send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
                return;
            }
            if (body == null) {
                send(exchange, 404, "application/json", "{\"error\":\"not found\"}".getBytes(UTF8));
            } else {
                send(exchange, 200, "application/json", body.toString().getBytes(UTF8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    /** The body as sent: split on '&' and the first '=', values not URL-decoded. */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        String body = new BufferedReader(new InputStreamReader(exchange.getRequestBody(), UTF8)).readLine();
        Map<String, String> form = new HashMap<String, String>();
        if (body != null) {
            for (String pair : body.split("&")) {
                String[] nameAndValue = pair.split("=", 2);
                if (nameAndValue.length == 2) {
                    form.put(nameAndValue[0], nameAndValue[1]);
                }
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static JSONObject result(int code) throws JSONException {
        return new JSONObject().put("result", code);
    }

    private JSONObject register(String regId) throws JSONException {
        if (!mVotedByDevice.containsKey(regId)) {
            mVotedByDevice.put(regId, Boolean.FALSE);
        }
        mRegistrations.put(regId, registrations(regId) + 1);
        return result(1);
    }

    /** Counts the vote of the registered device whose key it is, once, into the candidate's result_votes. */
    private JSONObject vote(String id, String key) throws JSONException {
        String device = null;
        for (String regId : mVotedByDevice.keySet()) {
            if (voteKey(regId).equals(key)) {
                device = regId;
            }
        }
        JSONObject candidate = mCandidates.optJSONObject(id);
        if (device == null || candidate == null) {
            return result(0);
        }
        if (mVotedByDevice.get(device)) {
            return result(2);
        }
        mVotedByDevice.put(device, Boolean.TRUE);
        candidate.put("result_votes", candidate.getLong("result_votes") + 1);
        return result(1);
    }

    private JSONObject tagPage(int tag, int page) throws JSONException {
        List<JSONObject> tagged = new ArrayList<JSONObject>();
        for (int index = 0; index < mPosts.length(); index++) {
            if (mPosts.getJSONObject(index).getInt("tag_id") == tag) {
                tagged.add(mPosts.getJSONObject(index));
            }
        }
        Collections.sort(tagged, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject first, JSONObject second) {
                return second.optString("date").compareTo(first.optString("date"));
            }
        });
        JSONObject out = new JSONObject().put("tag", new JSONObject().put("id", tag));
        int from = (page - 1) * POSTS_PER_PAGE;
        for (int index = from; index >= 0 && index < tagged.size() && index < from + POSTS_PER_PAGE; index++) {
            out.put(String.valueOf(index - from), tagged.get(index));
        }
        return out;
    }

    private JSONObject post(String id) throws JSONException {
        for (int index = 0; index < mPosts.length(); index++) {
            if (mPosts.getJSONObject(index).optString("id").equals(id)) {
                return mPosts.getJSONObject(index);
            }
        }
        return null;
    }

    /** md5hex(xor(SALT, md5hex(regId))), as PollResultsFragment.salt() computes it. */
    private static String voteKey(String regId) {
        String regIdHash = md5(regId);
        StringBuilder xored = new StringBuilder();
        for (int index = 0; index < SALT.length(); index++) {
            xored.append((char) (SALT.charAt(index) ^ regIdHash.charAt(index % regIdHash.length())));
        }
        return md5(xored.toString());
    }

    /** Lowercase hex MD5 of the string's bytes, like Utils.md5. */
    private static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
