/*
 * STAND-IN for the booking service of taxi and sharing providers (config XBOOK_URL). Not the real
 * service: a small HTTP server on localhost that keeps bookings and their states in memory while it
 * runs. POST /xbook/bookings with a booking JSON books it (answers it with bookingId, bookingNumber,
 * bookingDate, status BOOKED, cancelable true); GET /xbook/bookings/<id> answers a booking;
 * POST /xbook/bookings/<id>/cancel moves a cancelable booking to CANCELLED (409 otherwise).
 * POST /xbook/bookings/<id>/request with {"type": ...} records the operation on a sharing usage:
 * UNLOCK_VEHICLE moves its "state" to STARTED, END_RIDE to ENDED (400 for others).
 * Unknown ids answer 404. Start: new BookingServer().start() in tests (free port, see url()).
 */
package de.talnolor.stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.LinkedHashMap;
import java.util.Map;

public class BookingServer {
    final Map<String, JsonObject> bookings = new LinkedHashMap<>();
    private HttpServer server;
    private int next = 1;

    public BookingServer start() throws IOException {
        start(HttpServer.create(new InetSocketAddress("localhost", 0), 0)).server.start();
        return this;
    }

    /** Serves under /xbook/bookings on [shared], which the caller starts. */
    public BookingServer start(HttpServer shared) {
        server = shared;
        server.createContext("/xbook/bookings", this::handle);
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://localhost:" + port() + "/xbook";
    }

    /** Books as a provider would: the booking gets an id, a number, the time of booking and state BOOKED. */
    public synchronized JsonObject book(JsonObject booking) {
        String id = "B" + next++;
        booking.addProperty("bookingId", id);
        booking.addProperty("bookingNumber", "TX-" + (1000 + next));
        booking.addProperty("bookingDate", OffsetDateTime.now(ZoneOffset.UTC).withNano(0).toString());
        booking.addProperty("status", "BOOKED");
        booking.addProperty("cancelable", true);
        bookings.put(id, booking);
        return booking;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String[] path = ex.getRequestURI().getPath().substring("/xbook/bookings".length()).split("/");
        boolean post = "POST".equals(ex.getRequestMethod());
        JsonObject answer = null;
        int code = 200;
        if (path.length == 0 || path[1].isEmpty()) {
            if (post) {
                answer = book(JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject());
            } else {
                code = 405;
            }
        } else {
            answer = bookings.get(path[1]);
            if (answer == null) {
                code = 404;
            } else if (path.length > 2 && "request".equals(path[2]) && post) {
                String type = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject().get("type").getAsString();
                String state = "UNLOCK_VEHICLE".equals(type) ? "STARTED" : "END_RIDE".equals(type) ? "ENDED" : null;
                if (state == null) {
                    code = 400;
                } else {
                    JsonObject operation = new JsonObject();
                    operation.addProperty("type", type);
                    operation.addProperty("timestamp", OffsetDateTime.now(ZoneOffset.UTC).withNano(0).toString());
                    if (!answer.has("operations")) {
                        answer.add("operations", new com.google.gson.JsonArray());
                    }
                    answer.getAsJsonArray("operations").add(operation);
                    answer.addProperty("state", state);
                }
            } else if (path.length > 2 && "cancel".equals(path[2]) && post) {
                if (answer.get("cancelable").getAsBoolean()) {
                    answer.addProperty("status", "CANCELLED");
                    answer.addProperty("cancelable", false);
                } else {
                    code = 409;
                }
            }
        }
        byte[] body = code == 200 ? answer.toString().getBytes(StandardCharsets.UTF_8) : new byte[0];
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
        ex.close();
    }

    public static void main(String[] args) throws Exception {
        BookingServer s = new BookingServer();
        s.server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        s.server.createContext("/xbook/bookings", s::handle);
        s.server.start();
    }
}
