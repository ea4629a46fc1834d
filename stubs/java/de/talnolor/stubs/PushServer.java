/*
 * STAND-IN for the push server (subscriptions and push messages). Not the real server: a small HTTP
 * server on localhost that speaks the protocol of de.talnolor.net.TalnolorSubscriptionRequest: JSON
 * POSTs to /push with "method" register (token -> userId), store (abo, with "id" to change it ->
 * id), delete (id) and list (-> abos). messages(user, minute) makes the push messages due for the
 * user's active subscriptions from the timetable stand-in's lines (the next run from "start" to
 * "dest"), none for a subscription paused until a later time ("pauseLimit", ms) or not repeating on today's
 * weekday ("weekdays", Monday first); delivering them is the platform's, so tests hand them to the app's messaging service.
 * Subscriptions live in memory while it runs. Start: new PushServer().start() (free port, port()).
 */
package de.talnolor.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

public class PushServer {
    final TimetableServer timetable = new TimetableServer();
    final Map<String, Map<String, JsonObject>> abosByUser = new LinkedHashMap<>();
    int lastId;
    private HttpServer server;

    public PushServer start() throws IOException {
        start(HttpServer.create(new InetSocketAddress("localhost", 0), 0)).server.start();
        return this;
    }

    /** Serves under /push on [shared], which the caller starts. */
    public PushServer start(HttpServer shared) {
        server = shared;
        server.createContext("/push", JsonHandler.of(this::answer));
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    synchronized JsonObject answer(JsonObject req) {
        JsonObject res = new JsonObject();
        String method = req.get("method").getAsString();
        if (method.equals("register")) {
            String user = req.has("userId") && !req.get("userId").isJsonNull() ? req.get("userId").getAsString() : "user" + (++lastId);
            abosByUser.putIfAbsent(user, new LinkedHashMap<>());
            res.addProperty("userId", user);
            return res;
        }
        Map<String, JsonObject> abos = abosByUser.get(req.get("userId").getAsString());
        if (abos == null) {
            throw new IllegalArgumentException("unknown user");
        }
        switch (method) {
            case "store": {
                JsonObject abo = req.getAsJsonObject("abo");
                String id = abo.has("id") ? abo.get("id").getAsString() : "abo" + (++lastId);
                abo.addProperty("id", id);
                abos.put(id, abo);
                res.addProperty("id", id);
                break;
            }
            case "delete":
                abos.remove(req.get("id").getAsString());
                break;
            case "list": {
                JsonArray list = new JsonArray();
                abos.values().forEach(list::add);
                res.add("abos", list);
                break;
            }
            default:
                throw new IllegalArgumentException("unknown method " + method);
        }
        return res;
    }

    /**
     * The messages (aboId, message) due at minute of today for the user's active subscriptions; one
     * paused until later ("pauseLimit" after now) or not repeating today ("weekdays") has none.
     */
    public synchronized JsonArray messages(String user, int minute) {
        JsonArray list = new JsonArray();
        for (JsonObject abo : abosByUser.get(user).values()) {
            String text = nextRun(str(abo, "start"), str(abo, "dest"), minute);
            boolean paused = abo.has("pauseLimit") && abo.get("pauseLimit").getAsLong() > System.currentTimeMillis();
            // "weekdays": one character per day from Monday, "1" where it repeats; none set: every day
            String days = str(abo, "weekdays");
            boolean today = days == null || days.charAt(LocalDate.now().getDayOfWeek().getValue() - 1) == '1';
            if (text != null && "ACTIVE".equals(str(abo, "status")) && !paused && today) {
                JsonObject msg = new JsonObject();
                msg.addProperty("aboId", abo.get("id").getAsString());
                msg.addProperty("message", text);
                list.add(msg);
            }
        }
        return list;
    }

    /** "U1 08:05 Talstadt Hbf - Bergdorf 08:20" for the first run from start to dest at or after minute. */
    String nextRun(String start, String dest, int minute) {
        TimetableServer.Trip best = null;
        int a = 0, b = 0;
        for (TimetableServer.Trip t : timetable.trips.values()) {
            for (int i = 0; i < t.stops().length; i++) {
                if (t.stops()[i].name().equals(start) && t.times()[i] >= minute) {
                    for (int j = i + 1; j < t.stops().length; j++) {
                        if (t.stops()[j].name().equals(dest) && (best == null || t.times()[i] < best.times()[a])) {
                            best = t;
                            a = i;
                            b = j;
                        }
                    }
                }
            }
        }
        return best == null ? null : best.line().name() + " " + hhmm(best.times()[a]) + " " + start + " - " + dest + " " + hhmm(best.times()[b]);
    }

    /** The clock time of a minute of the day; a run's minutes after midnight count on past 1440. */
    static String hhmm(int minutes) {
        return String.format("%02d:%02d", minutes / 60 % 24, minutes % 60);
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
