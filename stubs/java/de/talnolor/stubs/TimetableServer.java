/*
 * STAND-IN for the timetable server (the "HCI" JSON service the app asks for locations, boards, trips
 * and journeys). Not the real server: a small HTTP server on localhost that answers the same requests
 * in the same protocol from the small timetable in stubs/resources/timetable/talstadt.txt. It matches
 * names, finds the nearest stations, builds boards from the trips (on into the next day, with the day before's runs still
 * under way after midnight; with a direction only the runs calling there after the station), searches connections by earliest
 * arrival with up to one change (on into the next day and back into the day before; paging earlier/later; from or to a place that is no stop, e.g. the device
 * position, with a walk to or from the stops near it), gives a journey's stops and its interpolated
 * position at a time (the live map's, with the day before's runs still under way after midnight; also in JourneyDetails), finds a line's runs by its name
 * (JourneyMatch), and rebuilds a connection from its reconstruction context. Each connection carries its fares (trfRes), priced from the file's own tariff
 * table by the zones its stops touch. A run the file marks cancelled (X) is answered as any other, flagged
 * cancelled (the journey's isCncl, its stops' dCncl/aCncl, dInR/aOutR false). Under /networkmaps/ it serves the network maps' list (a plan of the
 * whole network and one per line) and each plan as a simple SVG of its stops. Its geo features (the file's
 * G; lines: places with an outline) are given by area (GeoFeatureGeoPos: each with its outline as GeoJSON)
 * and by id (GeoFeatureDetails: the same with the link to its page, which it serves under /geofeatures/).
 * Under /tiles/servicearea/ it draws the service area's map tiles (the rectangle round its stations).
 * Start: new TimetableServer().start() in tests (free port, see url()), or its main (port argument).
 */
package de.talnolor.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.IntUnaryOperator;

public class TimetableServer {

    /** Minimum minutes between arriving and leaving at a change. */
    static final int MIN_CHANGE = 2;
    /** Walking speed in metres a minute (4.5 km/h), straight from the place to the stop. */
    static final int WALK_SPEED = 75;
    /** A place that is no stop is walked to or from the stops within this many metres (at most WALK_STOPS), else its nearest stop. */
    static final int WALK_REACH = 1000;
    static final int WALK_STOPS = 3;

    record Station(int id, double lat, double lon, String name) {}
    record Line(String name, int cls) {}
    record Event(String name, String group, Station station, String date, String time, String url) {}
    /** A place with an outline (latitude, longitude pairs) and an icon name. */
    record GeoFeature(String id, String title, String icon, double[][] outline) {}
    /** One run of a line; times[i] is the minute of the day at stops[i]. */
    record Trip(String jid, Line line, Station[] stops, int[] times) {
        int indexOf(Station s, int from) {
            for (int i = from; i < stops.length; i++) if (stops[i] == s) return i;
            return -1;
        }
    }
    /** A ride on trip from stop index a to stop index b. */
    record Leg(Trip trip, int a, int b) {}
    /**
     * A walk between a place that is no stop (loc: the request's location, e.g. a coordinate or the device
     * position) and a stop, in metres and minutes; loc null is a stop itself, reached without walking.
     */
    record Walk(JsonObject loc, Station stop, int metres, int minutes) {}
    /** The rides, with the walk to the first stop (pre) and from the last one (post) when the ends are no stops. */
    record Con(List<Leg> legs, Walk pre, Walk post) {
        Con(List<Leg> legs) { this(legs, null, null); }
        int dep() { Leg l = legs.get(0); return l.trip.times[l.a] - (pre == null ? 0 : pre.minutes); }
        int arr() { Leg l = legs.get(legs.size() - 1); return l.trip.times[l.b] + (post == null ? 0 : post.minutes); }
    }

    static class ServiceError extends RuntimeException {
        final String code;
        ServiceError(String code, String text) { super(text); this.code = code; }
    }

    final Map<Integer, Station> stations = new LinkedHashMap<>();
    final Map<String, Trip> trips = new LinkedHashMap<>();
    final List<Event> events = new ArrayList<>();
    /** Tariff zone of each station number. */
    final Map<Integer, String> zones = new LinkedHashMap<>();
    /** Fare name and price in cents, by the number of zones a trip touches. */
    final Map<Integer, Map<String, Integer>> fares = new LinkedHashMap<>();
    /** Line disruptions at a station (head, text), by station number. */
    final Map<Integer, List<String[]>> disruptions = new LinkedHashMap<>();
    /** Geo features by id. */
    final Map<String, GeoFeature> geoFeatures = new LinkedHashMap<>();
    /** The runs that are cancelled every day (the file's X lines), by journey id: still answered, flagged cancelled. */
    final java.util.Set<String> cancelled = new java.util.HashSet<>();
    private HttpServer server;

    public TimetableServer() {
        try (BufferedReader r = new BufferedReader(new InputStreamReader(
                TimetableServer.class.getResourceAsStream("/timetable/talstadt.txt"), StandardCharsets.UTF_8))) {
            for (String s; (s = r.readLine()) != null; ) {
                String[] f = s.split(";");
                if (s.startsWith("S;")) {
                    stations.put(Integer.parseInt(f[1]), new Station(Integer.parseInt(f[1]), Double.parseDouble(f[2]), Double.parseDouble(f[3]), f[4]));
                } else if (s.startsWith("L;")) {
                    addLine(new Line(f[1], Integer.parseInt(f[2])), Integer.parseInt(f[3]), clock(f[4]), clock(f[5]), f[6].split(","));
                } else if (s.startsWith("E;")) {
                    events.add(new Event(f[1], f[2], stations.get(Integer.parseInt(f[3])),
                        java.time.LocalDate.now().plusDays(Integer.parseInt(f[4])).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE), f[5], f[6]));
                } else if (s.startsWith("Z;")) {
                    for (String id : f[2].split(",")) zones.put(Integer.parseInt(id), f[1]);
                } else if (s.startsWith("M;")) {
                    disruptions.computeIfAbsent(Integer.parseInt(f[1]), k -> new ArrayList<>()).add(new String[]{f[2], f[3]});
                } else if (s.startsWith("X;")) {
                    cancelled.add(f[1] + "|" + f[2] + "|" + clock(f[3]));
                } else if (s.startsWith("F;")) {
                    fares.computeIfAbsent(Integer.parseInt(f[1]), k -> new LinkedHashMap<>()).put(f[2], Integer.parseInt(f[3]));
                } else if (s.startsWith("G;")) {
                    String[] pts = f[4].split(" ");
                    double[][] outline = new double[pts.length][];
                    for (int i = 0; i < pts.length; i++) {
                        String[] ll = pts[i].split(",");
                        outline[i] = new double[] {Double.parseDouble(ll[0]), Double.parseDouble(ll[1])};
                    }
                    geoFeatures.put(f[1], new GeoFeature(f[1], f[2], f[3], outline));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void addLine(Line line, int headway, int first, int last, String[] stops) {
        int n = stops.length;
        Station[] st = new Station[n];
        int[] off = new int[n];
        for (int i = 0; i < n; i++) {
            String[] p = stops[i].split(":");
            st[i] = stations.get(Integer.parseInt(p[0]));
            off[i] = Integer.parseInt(p[1]);
        }
        for (int start = first; start <= last; start += headway) {
            for (int dir = 0; dir < 2; dir++) {
                Station[] s = new Station[n];
                int[] t = new int[n];
                for (int i = 0; i < n; i++) {
                    // The return run visits the stops backwards with the same gaps.
                    int k = dir == 0 ? i : n - 1 - i;
                    s[i] = st[k];
                    t[i] = start + (dir == 0 ? off[k] : off[n - 1] - off[k]);
                }
                String jid = line.name + "|" + dir + "|" + start;
                trips.put(jid, new Trip(jid, line, s, t));
            }
        }
    }

    /** Starts on a free port of localhost. */
    public TimetableServer start() throws IOException {
        return start(0);
    }

    public TimetableServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", JsonHandler.of(this::answer));
        server.createContext("/networkmaps/", this::networkMaps);
        server.createContext("/geofeatures/", this::geoFeaturePage);
        server.createContext("/tiles/servicearea/", this::serviceAreaTile);
        server.start();
        return this;
    }

    /**
     * The network maps (URL_NETWORK_MAPS): GET /networkmaps/config.json lists one group "talstadt"
     * with the whole network's plan and a plan per line; GET /networkmaps/&lt;id&gt;.svg draws a plan
     * (the line's stops in order, or every line) as a simple SVG.
     */
    void networkMaps(com.sun.net.httpserver.HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/networkmaps/".length());
        String base = "http://localhost:" + server.getAddress().getPort() + "/networkmaps/";
        Map<String, Station[]> plans = new LinkedHashMap<>();
        for (Trip t : trips.values()) {
            if (t.jid().contains("|0|")) plans.putIfAbsent(t.line().name(), t.stops());
        }
        byte[] out = null;
        String type = "application/json; charset=utf-8";
        if (name.equals("config.json")) {
            JsonObject cfg = new JsonObject();
            JsonArray groups = new JsonArray();
            JsonObject g = new JsonObject();
            g.addProperty("name", "talstadt");
            g.addProperty("description", "Talstadt");
            groups.add(g);
            JsonArray list = new JsonArray();
            list.add(plan("net", "Netzplan Talstadt", base));
            for (String line : plans.keySet()) list.add(plan(line.replace(" ", ""), "Linie " + line, base));
            cfg.add("groups", groups);
            cfg.add("plans", list);
            out = cfg.toString().getBytes(StandardCharsets.UTF_8);
        } else if (name.endsWith(".svg")) {
            String id = name.substring(0, name.length() - 4);
            StringBuilder svg = new StringBuilder("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"400\" height=\"400\">");
            int row = 0;
            for (Map.Entry<String, Station[]> e : plans.entrySet()) {
                if (!id.equals("net") && !id.equals(e.getKey().replace(" ", ""))) continue;
                for (Station st : e.getValue()) {
                    svg.append("<text x=\"10\" y=\"").append(20 + 16 * row++).append("\">")
                        .append(e.getKey()).append(": ").append(st.name()).append("</text>");
                }
            }
            if (row > 0) out = svg.append("</svg>").toString().getBytes(StandardCharsets.UTF_8);
            type = "image/svg+xml";
        }
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
        if (out != null) ex.getResponseBody().write(out);
        ex.close();
    }

    /** A geo feature's page (GET /geofeatures/&lt;id&gt;): its title and the stations inside its outline. */
    /**
     * The service area's map layer (map_config.json's serviceArea_&lt;area&gt;): GET
     * /tiles/servicearea/&lt;area&gt;/&lt;z&gt;/&lt;x&gt;/&lt;y&gt;.png is a 256-pixel web map tile, the part of it in the
     * area (the rectangle round the timetable's stations) filled in a translucent blue, the rest clear.
     */
    void serviceAreaTile(com.sun.net.httpserver.HttpExchange ex) throws IOException {
        String[] p = ex.getRequestURI().getPath().replace(".png", "").split("/");
        int z = Integer.parseInt(p[p.length - 3]), x = Integer.parseInt(p[p.length - 2]), y = Integer.parseInt(p[p.length - 1]);
        double north = -90, south = 90, west = 180, east = -180;
        for (Station s : stations.values()) {
            north = Math.max(north, s.lat); south = Math.min(south, s.lat);
            west = Math.min(west, s.lon); east = Math.max(east, s.lon);
        }
        // the area's corners in this tile's pixels (web mercator)
        double n = 256 * Math.pow(2, z);
        java.util.function.DoubleUnaryOperator px = lon -> (lon + 180) / 360 * n - 256 * x;
        java.util.function.DoubleUnaryOperator py = lat -> (1 - Math.log(Math.tan(Math.toRadians(lat)) + 1 / Math.cos(Math.toRadians(lat))) / Math.PI) / 2 * n - 256 * y;
        java.awt.image.BufferedImage tile = new java.awt.image.BufferedImage(256, 256, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = tile.createGraphics();
        g.setColor(new java.awt.Color(0, 90, 200, 80));
        g.fill(new java.awt.geom.Rectangle2D.Double(px.applyAsDouble(west), py.applyAsDouble(north),
                px.applyAsDouble(east) - px.applyAsDouble(west), py.applyAsDouble(south) - py.applyAsDouble(north)));
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(tile, "png", out);
        ex.getResponseHeaders().add("Content-Type", "image/png");
        ex.sendResponseHeaders(200, out.size());
        ex.getResponseBody().write(out.toByteArray());
        ex.close();
    }

    void geoFeaturePage(com.sun.net.httpserver.HttpExchange ex) throws IOException {
        GeoFeature g = geoFeatures.get(ex.getRequestURI().getPath().substring("/geofeatures/".length()));
        byte[] out = null;
        if (g != null) {
            StringBuilder html = new StringBuilder("<html><body><h1>").append(g.title).append("</h1><ul>");
            for (Station s : stations.values()) if (inside(g, s.lat, s.lon)) html.append("<li>").append(s.name).append("</li>");
            out = html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
        if (out != null) ex.getResponseBody().write(out);
        ex.close();
    }

    /** Whether the point lies inside the feature's outline (even-odd rule). */
    static boolean inside(GeoFeature g, double lat, double lon) {
        boolean in = false;
        double[][] o = g.outline;
        for (int i = 0, j = o.length - 1; i < o.length; j = i++) {
            if ((o[i][0] > lat) != (o[j][0] > lat) && lon < (o[j][1] - o[i][1]) * (lat - o[i][0]) / (o[j][0] - o[i][0]) + o[i][1]) in = !in;
        }
        return in;
    }

    private static JsonObject plan(String id, String name, String base) {
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("name", name);
        p.addProperty("group", "talstadt");
        p.addProperty("uri", base + id + ".svg");
        return p;
    }

    public void stop() {
        server.stop(0);
    }

    /** The HTTP server, for the start to serve the other stand-ins under their paths too. */
    public HttpServer server() {
        return server;
    }

    /** The address to set as BASE_QUERY. */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/hci";
    }

    public static void main(String[] args) throws IOException {
        TimetableServer s = new TimetableServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Timetable stand-in at " + s.url());
    }

    JsonObject answer(JsonObject request) {
        JsonArray frames = new JsonArray();
        for (JsonElement e : request.getAsJsonArray("svcReqL")) {
            JsonObject f = e.getAsJsonObject();
            String meth = f.get("meth").getAsString();
            JsonObject frame = new JsonObject();
            frame.addProperty("meth", meth);
            try {
                frame.add("res", service(meth, f.has("req") ? f.getAsJsonObject("req") : new JsonObject()));
                frame.addProperty("err", "OK");
            } catch (ServiceError err) {
                frame.addProperty("err", err.code);
                frame.addProperty("errTxt", err.getMessage());
            }
            frames.add(frame);
        }
        JsonObject res = new JsonObject();
        res.add("ver", request.get("ver"));
        res.add("svcResL", frames);
        return res;
    }

    JsonObject service(String meth, JsonObject q) {
        Common c = new Common();
        JsonObject res = new JsonObject();
        switch (meth) {
            case "LocMatch": {
                JsonObject in = q.getAsJsonObject("input");
                JsonObject match = new JsonObject();
                match.add("locL", c.locations(match(str(in.getAsJsonObject("loc"), "name"), num(in, "maxLoc", 10))));
                res.add("match", match);
                break;
            }
            case "OneFieldSearch":
                res.add("locL", c.locations(match(str(q, "input"), num(q, "maxLoc", 10))));
                break;
            case "LocGeoPos": {
                JsonObject ring = q.getAsJsonObject("ring");
                JsonObject crd = ring.getAsJsonObject("cCrd");
                double lat = num(crd, "y", 0) / 1e6, lon = num(crd, "x", 0) / 1e6;
                int maxDist = num(ring, "maxDist", 1000);
                JsonArray locL = new JsonArray();
                stations.values().stream().sorted(Comparator.comparingDouble(s -> distance(s, lat, lon)))
                        .filter(s -> distance(s, lat, lon) <= maxDist).limit(num(q, "maxLoc", 10)).forEach(s -> {
                            JsonObject l = c.location(s);
                            l.addProperty("dist", Math.round(distance(s, lat, lon)));
                            locL.add(l);
                        });
                res.add("locL", locL);
                break;
            }
            case "LocDetails": {
                Station s = station(q.getAsJsonArray("locL").get(0).getAsJsonObject());
                JsonObject l = c.location(s);
                // The lines calling at the station, each once (pRefL indexes common.prodL).
                JsonArray pRefL = new JsonArray();
                trips.values().stream().filter(t -> t.indexOf(s, 0) >= 0).map(Trip::line).distinct().forEach(line -> pRefL.add(c.prodX(line)));
                l.add("pRefL", pRefL);
                if (zones.containsKey(s.id)) l.add("trfRes", c.tariff(new java.util.TreeSet<>(List.of(zones.get(s.id)))));
                // The station's line disruptions as HIM messages (msgL indexes common.himL).
                if (disruptions.containsKey(s.id)) {
                    JsonArray msgL = new JsonArray();
                    for (String[] d : disruptions.get(s.id)) {
                        JsonObject m = new JsonObject();
                        m.addProperty("type", "HIM");
                        m.addProperty("himX", c.him(s.id + "-" + msgL.size(), d[0], d[1]));
                        msgL.add(m);
                    }
                    l.add("msgL", msgL);
                }
                JsonArray locL = new JsonArray();
                locL.add(l);
                res.add("locL", locL);
                break;
            }
            case "StationBoard":
                res.add("jnyL", board(c, q));
                break;
            case "TripSearch":
                tripSearch(c, q, res);
                break;
            case "Reconstruction": {
                JsonArray outConL = new JsonArray();
                String[] ctx = str(q, "ctxRecon").split("#");
                List<Leg> legs = new ArrayList<>();
                JsonObject pre = null, post = null;
                for (int i = 1; i < ctx.length; i++) {
                    String[] p = ctx[i].split("@", -1);
                    // The places walked from (P) and to (Q): x@y@type@name.
                    if (p[0].equals("P")) pre = place(p);
                    if (p[0].equals("Q")) post = place(p);
                    if (p[0].equals("P") || p[0].equals("Q")) continue;
                    Trip t = trips.get(p[0]);
                    if (t == null) throw new ServiceError("H890", "no such journey " + p[0]);
                    legs.add(new Leg(t, Integer.parseInt(p[1]), Integer.parseInt(p[2])));
                }
                if (legs.isEmpty()) throw new ServiceError("H890", "no rides in " + str(q, "ctxRecon"));
                Leg first = legs.get(0), last = legs.get(legs.size() - 1);
                outConL.add(c.connection(new Con(legs, pre == null ? null : walk(pre, first.trip.stops[first.a]),
                        post == null ? null : walk(post, last.trip.stops[last.b])), ctx[0]));
                res.add("outConL", outConL);
                break;
            }
            case "JourneyDetails": {
                Trip t = trips.get(str(q, "jid"));
                if (t == null) throw new ServiceError("H890", "unknown journey");
                JsonObject journey = c.journey(t, str(q, "date"), 0, t.stops.length - 1);
                // Where the vehicle is at the live map's time (the one its last JourneyGeoPos asked for, counted
                // from the journey's date: a run of the day before is under way after midnight; else now); none
                // while the run is not under way then.
                int days = liveDate == null || str(q, "date") == null ? 0 : (int) java.time.temporal.ChronoUnit.DAYS.between(
                        java.time.LocalDate.parse(str(q, "date"), java.time.format.DateTimeFormatter.BASIC_ISO_DATE), java.time.LocalDate.parse(liveDate, java.time.format.DateTimeFormatter.BASIC_ISO_DATE));
                int[] pos = position(t, liveMinute >= 0 ? liveMinute + days * 1440 : java.time.LocalTime.now().getHour() * 60 + java.time.LocalTime.now().getMinute());
                if (pos != null) journey.add("pos", coord(pos[1], pos[2]));
                res.add("journey", journey);
                break;
            }
            case "JourneyGeoPos":
                res.add("jnyL", positions(c, q));
                break;
            case "JourneyMatch":
                res.add("jnyL", journeyMatch(c, q));
                break;
            case "EventSearch":
                res.add("evtLocL", events(c, q));
                break;
            case "GeoFeatureGeoPos": {
                // The features whose outline's bounds meet the rectangle.
                JsonObject rect = q.getAsJsonObject("rect");
                JsonObject ll = rect.getAsJsonObject("llCrd"), ur = rect.getAsJsonObject("urCrd");
                JsonArray geoFeatures = new JsonArray();
                for (GeoFeature g : this.geoFeatures.values()) {
                    double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
                    for (double[] p : g.outline) {
                        minLat = Math.min(minLat, p[0]); maxLat = Math.max(maxLat, p[0]);
                        minLon = Math.min(minLon, p[1]); maxLon = Math.max(maxLon, p[1]);
                    }
                    if (maxLon * 1e6 < num(ll, "x", 0) || minLon * 1e6 > num(ur, "x", 0) || maxLat * 1e6 < num(ll, "y", 0) || minLat * 1e6 > num(ur, "y", 0)) continue;
                    geoFeatures.add(c.geoFeature(g, null));
                }
                res.add("geoFeatures", geoFeatures);
                break;
            }
            case "GeoFeatureDetails": {
                GeoFeature g = geoFeatures.get(str(q, "id"));
                if (g == null) throw new ServiceError("FAIL", "no geo feature " + str(q, "id"));
                res.add("geoFeature", c.geoFeature(g, "http://localhost:" + server.getAddress().getPort() + "/geofeatures/" + g.id));
                break;
            }
            case "ServerInfo":
                if (q.has("getProductFilter") && q.get("getProductFilter").getAsBoolean()) res.add("prodFilterL", productFilters());
                break;
            default:
                throw new ServiceError("METH_NA", "method not offered: " + meth);
        }
        res.add("common", c.json);
        return res;
    }

    /** The events from the request's date on (dateB), of its categories (groupL) if given, by date and time. */
    JsonArray events(Common c, JsonObject q) {
        String from = str(q, "dateB");
        List<String> groups = new ArrayList<>();
        if (q.has("groupL")) q.getAsJsonArray("groupL").forEach(g -> groups.add(g.getAsString()));
        JsonArray evtL = new JsonArray(), urlL = new JsonArray(), evtLocL = new JsonArray();
        events.stream().filter(e -> (from == null || e.date.compareTo(from) >= 0) && (groups.isEmpty() || groups.contains(e.group)))
            .sorted(Comparator.comparing((Event e) -> e.date + e.time)).forEach(e -> {
                JsonObject url = new JsonObject();
                url.addProperty("url", e.url);
                urlL.add(url);
                JsonObject evt = new JsonObject();
                evt.addProperty("name", e.name);
                evt.addProperty("groupid", e.group);
                evt.addProperty("urlX", urlL.size() - 1);
                evtL.add(evt);
                JsonObject loc = new JsonObject();
                loc.addProperty("eventX", evtL.size() - 1);
                loc.addProperty("locX", c.locX(e.station));
                loc.addProperty("date", e.date);
                loc.addProperty("time", e.time);
                evtLocL.add(loc);
            });
        c.json.add("evtL", evtL);
        c.json.add("urlL", urlL);
        return evtLocL;
    }

    /** One product filter with an option per product class of the lines, titled by the lines' names. */
    JsonArray productFilters() {
        Map<Integer, List<String>> byClass = new java.util.TreeMap<>();
        for (Trip t : trips.values()) {
            List<String> names = byClass.computeIfAbsent(t.line.cls, k -> new ArrayList<>());
            if (!names.contains(t.line.name)) names.add(t.line.name);
        }
        JsonArray options = new JsonArray();
        byClass.forEach((cls, names) -> {
            JsonObject o = new JsonObject();
            o.addProperty("value", String.valueOf(cls));
            o.addProperty("title", String.join(", ", names));
            o.addProperty("isEnabled", true);
            options.add(o);
        });
        JsonObject filter = new JsonObject();
        filter.addProperty("id", "products");
        filter.add("options", options);
        JsonArray list = new JsonArray();
        list.add(filter);
        return list;
    }

    /** Stations whose name holds the input, those starting with it first. */
    List<Station> match(String input, int max) {
        String in = input.toLowerCase(Locale.ROOT).replace("?", "").trim();
        List<Station> found = new ArrayList<>();
        for (Station s : stations.values()) if (s.name.toLowerCase(Locale.ROOT).contains(in)) found.add(s);
        found.sort(Comparator.comparing(s -> !s.name.toLowerCase(Locale.ROOT).startsWith(in)));
        return found.subList(0, Math.min(max, found.size()));
    }

    /** The station a request location names, by its lid (L=number) or extId, else the one nearest its coordinate. */
    Station station(JsonObject loc) {
        String id = stationId(loc);
        String lid = str(loc, "lid");
        if (id == null && loc.has("crd")) {
            // A coordinate (e.g. the device position) stands for the station nearest to it.
            JsonObject crd = loc.getAsJsonObject("crd");
            double lat = num(crd, "y", 0) / 1e6, lon = num(crd, "x", 0) / 1e6;
            return stations.values().stream().min(Comparator.comparingDouble(st -> distance(st, lat, lon))).get();
        }
        Station s = null;
        try {
            s = stations.get(Integer.parseInt(String.valueOf(id)));
        } catch (NumberFormatException ignored) {
        }
        if (s == null) throw new ServiceError("LOCATION", "unknown location " + lid);
        return s;
    }

    /** The station number a request location names (its lid's L=, else its extId); null for a place that is no stop. */
    static String stationId(JsonObject loc) {
        String id = str(loc, "extId");
        String lid = str(loc, "lid");
        if (lid != null) for (String p : lid.split("@")) if (p.startsWith("L=")) id = p.substring(2);
        return id;
    }

    JsonArray board(Common c, JsonObject q) {
        Station at = station(q.getAsJsonObject("stbLoc"));
        boolean dep = !"ARR".equals(str(q, "type"));
        int from = time(str(q, "time"));
        // A direction (dirLoc) keeps the runs that call there after the station.
        Station dir = q.has("dirLoc") ? station(q.getAsJsonObject("dirLoc")) : null;
        List<int[]> calls = new ArrayList<>();
        List<Trip> all = new ArrayList<>(trips.values());
        // The day's runs, then the next day's (the timetable runs every day): the board goes on past midnight; the
        // day before's runs still under way after midnight come first.
        for (int day = -1; day < 2; day++) for (int k = 0; k < all.size(); k++) {
            Trip t = all.get(k);
            int i = t.indexOf(at, 0);
            // Departures leave the station (not at its last stop), arrivals reach it (not at the first).
            if (i < 0 || (dep ? i == t.stops.length - 1 : i == 0) || day * 1440 + t.times[i] < from
                    || dir != null && t.indexOf(dir, i + 1) < 0) continue;
            calls.add(new int[]{day * 1440 + t.times[i], k, i, day});
        }
        calls.sort(Comparator.comparingInt(a -> a[0]));
        JsonArray jnyL = new JsonArray();
        for (int[] call : calls.subList(0, Math.min(num(q, "maxJny", 10), calls.size()))) {
            Trip t = all.get(call[1]);
            // a run of the next day (or the day before) has that day as its date, its times count from it
            String date = plusDays(str(q, "date"), call[3]);
            JsonObject j = c.journeyHead(t, date);
            j.addProperty("dirTxt", (dep ? t.stops[t.stops.length - 1] : t.stops[0]).name);
            j.add("stbStop", c.stop(t, call[2], !dep, dep));
            jnyL.add(j);
        }
        return jnyL;
    }

    void tripSearch(Common c, JsonObject q, JsonObject res) {
        List<Walk> from = access(q.getAsJsonArray("depLocL").get(0).getAsJsonObject());
        List<Walk> to = access(q.getAsJsonArray("arrLocL").get(0).getAsJsonObject());
        String date = str(q, "outDate");
        int numF = num(q, "numF", 3);
        // A PROD filter keeps the lines whose product class is in its bit set.
        int prod = -1;
        if (q.has("jnyFltrL")) for (var f : q.getAsJsonArray("jnyFltrL")) if ("PROD".equals(str(f.getAsJsonObject(), "type"))) prod = Integer.parseInt(str(f.getAsJsonObject(), "value"));
        List<Con> cons = connections(from, to, prod);
        if (q.has("viaLocL")) {
            // Through the via: each connection there, then the first one on leaving after the stay (min).
            JsonObject v = q.getAsJsonArray("viaLocL").get(0).getAsJsonObject();
            List<Walk> via = List.of(new Walk(null, station(v.getAsJsonObject("loc")), 0, 0));
            List<Con> onward = connections(via, to, prod);
            cons = new ArrayList<>();
            for (Con a : connections(from, via, prod)) {
                int i = firstFrom(onward, a.arr() + num(v, "min", 0));
                if (i == onward.size()) continue;
                List<Leg> legs = new ArrayList<>(a.legs());
                legs.addAll(onward.get(i).legs());
                cons.add(new Con(legs, a.pre(), onward.get(i).post()));
            }
        }
        // The day before's connections, the day's, then the next day's (the timetable runs every day): number i is
        // connection i % n on day i / n - 1, so a search late in the evening finds the next morning's, and earlier
        // (or arriving by a time) early in the morning the evening's before.
        int n = cons.size();
        List<Con> day = cons;
        IntUnaryOperator dep = i -> day.get(i % n).dep() + (i / n - 1) * 1440;
        IntUnaryOperator arr = i -> day.get(i % n).arr() + (i / n - 1) * 1440;
        int lo, hi;
        String ctx = str(q, "ctxScr");
        if (ctx != null) {
            // Paging: "F<minute>" asks for the ones leaving at or after it, "B<minute>" for those before.
            int m = Integer.parseInt(ctx.substring(1));
            if (ctx.startsWith("F")) {
                lo = firstFrom(dep, 3 * n, m);
                hi = Math.min(3 * n, lo + numF);
            } else {
                hi = firstFrom(dep, 3 * n, m);
                lo = Math.max(0, hi - numF);
            }
        } else if (q.has("outFrwd") && !q.get("outFrwd").getAsBoolean()) {
            // Arrive by the time: the last ones arriving by then.
            int t = time(str(q, "outTime"));
            hi = 0;
            while (hi < 3 * n && arr.applyAsInt(hi) <= t) hi++;
            lo = Math.max(0, hi - numF);
        } else {
            lo = firstFrom(dep, 3 * n, time(str(q, "outTime")));
            hi = Math.min(3 * n, lo + numF);
        }
        if (lo >= hi) throw new ServiceError("H890", "no connection found");
        JsonArray outConL = new JsonArray();
        for (int i = lo; i < hi; i++) outConL.add(c.connection(day.get(i % n), plusDays(date, i / n - 1)));
        res.add("outConL", outConL);
        res.addProperty("outCtxScrB", "B" + dep.applyAsInt(lo));
        res.addProperty("outCtxScrF", "F" + (dep.applyAsInt(hi - 1) + 1));
    }

    /**
     * How a request location is reached: a stop (station number or lid) as itself; a place that is no stop (only
     * a coordinate: the device position, a point picked on the map, an address) by a walk between it and each
     * stop within WALK_REACH metres (the WALK_STOPS nearest), or its nearest stop when none is that near.
     */
    List<Walk> access(JsonObject loc) {
        if (stationId(loc) != null || !loc.has("crd") || "S".equals(str(loc, "type"))) return List.of(new Walk(null, station(loc), 0, 0));
        JsonObject crd = loc.getAsJsonObject("crd");
        double lat = num(crd, "y", 0) / 1e6, lon = num(crd, "x", 0) / 1e6;
        List<Walk> walks = new ArrayList<>();
        for (Station s : stations.values().stream().sorted(Comparator.comparingDouble(st -> distance(st, lat, lon))).toList()) {
            if (!walks.isEmpty() && (walks.size() == WALK_STOPS || distance(s, lat, lon) > WALK_REACH)) break;
            walks.add(walk(loc, s));
        }
        return walks;
    }

    /** The walk between a place and a stop: the straight line's metres at WALK_SPEED, a minute at least. */
    static Walk walk(JsonObject loc, Station s) {
        JsonObject crd = loc.getAsJsonObject("crd");
        int metres = (int) Math.round(distance(s, num(crd, "y", 0) / 1e6, num(crd, "x", 0) / 1e6));
        return new Walk(loc, s, metres, Math.max(1, (metres + WALK_SPEED - 1) / WALK_SPEED));
    }

    /**
     * The connections from one of the stops [from] reaches to one [to] reaches, each with its walks (none at a
     * stop), of which those no other beats.
     */
    List<Con> connections(List<Walk> from, List<Walk> to, int prod) {
        List<Con> cons = new ArrayList<>();
        for (Walk a : from) {
            for (Walk b : to) {
                for (Con con : connections(a.stop, b.stop, prod)) cons.add(new Con(con.legs, a.loc == null ? null : a, b.loc == null ? null : b));
            }
        }
        return best(cons);
    }

    static int firstFrom(List<Con> cons, int minute) {
        return firstFrom(i -> cons.get(i).dep(), cons.size(), minute);
    }

    /** The first of [count] connections whose departure [dep] is at or after [minute]. */
    static int firstFrom(IntUnaryOperator dep, int count, int minute) {
        int i = 0;
        while (i < count && dep.applyAsInt(i) < minute) i++;
        return i;
    }

    /**
     * All connections of a day with at most one change that no other connection beats (leaving no
     * earlier and arriving no later), by departure. For each first ride the change takes the second
     * ride that arrives first.
     */
    List<Con> connections(Station from, Station to, int prod) {
        List<Con> cons = new ArrayList<>();
        for (Trip a : trips.values()) {
            int ia = (a.line.cls & prod) == 0 ? -1 : a.indexOf(from, 0);
            if (ia < 0) continue;
            for (int j = ia + 1; j < a.stops.length; j++) {
                if (a.stops[j] == to) {
                    cons.add(new Con(List.of(new Leg(a, ia, j))));
                    break;
                }
                Leg best = null;
                for (Trip b : trips.values()) {
                    if (b.line == a.line || (b.line.cls & prod) == 0) continue;
                    int ib = b.indexOf(a.stops[j], 0);
                    int jb = ib < 0 ? -1 : b.indexOf(to, ib + 1);
                    if (jb < 0 || b.times[ib] < a.times[j] + MIN_CHANGE) continue;
                    if (best == null || b.times[jb] < best.trip.times[best.b]) best = new Leg(b, ib, jb);
                }
                if (best != null) cons.add(new Con(List.of(new Leg(a, ia, j), best)));
            }
        }
        return best(cons);
    }

    /** Of [cons], those that no other beats (leaving no earlier and arriving no later), by departure. */
    static List<Con> best(List<Con> cons) {
        List<Con> kept = new ArrayList<>();
        for (int i = 0; i < cons.size(); i++) {
            Con x = cons.get(i);
            boolean beaten = false;
            for (int k = 0; k < cons.size(); k++) {
                Con y = cons.get(k);
                if (k == i || y.dep() < x.dep() || y.arr() > x.arr()) continue;
                // Equal times: fewer changes win, then the one found first.
                boolean same = y.dep() == x.dep() && y.arr() == x.arr();
                if (!same || y.legs.size() < x.legs.size() || (y.legs.size() == x.legs.size() && k < i)) {
                    beaten = true;
                    break;
                }
            }
            if (!beaten) kept.add(x);
        }
        kept.sort(Comparator.comparingInt(Con::dep));
        return kept;
    }

    /**
     * The runs of the line the input names (case and spaces aside, e.g. "u1" or "Bus30") from the time on, at
     * the station of a STATIONS filter (lid or number) or else at their first stop, by that time; each with all
     * its stops (after midnight with the day before's runs still at the station).
     */
    JsonArray journeyMatch(Common c, JsonObject q) {
        String name = str(q, "input").replace(" ", "").toLowerCase(Locale.ROOT);
        Station at = null;
        if (q.has("jnyFltrL")) for (JsonElement e : q.getAsJsonArray("jnyFltrL")) {
            JsonObject f = e.getAsJsonObject();
            if (!"STATIONS".equals(str(f, "type"))) continue;
            JsonObject loc = new JsonObject();
            loc.addProperty(str(f, "value").contains("@") ? "lid" : "extId", str(f, "value"));
            at = station(loc);
        }
        int from = time(str(q, "time"));
        List<int[]> runs = new ArrayList<>();
        List<Trip> all = new ArrayList<>(trips.values());
        // the day before's runs still at the station after midnight too, dated that day
        for (int day = -1; day < 1; day++) for (int k = 0; k < all.size(); k++) {
            Trip t = all.get(k);
            int i = at == null ? 0 : t.indexOf(at, 0);
            if (!t.line.name.replace(" ", "").toLowerCase(Locale.ROOT).equals(name) || i < 0 || day * 1440 + t.times[i] < from) continue;
            runs.add(new int[]{day * 1440 + t.times[i], k, day});
        }
        runs.sort(Comparator.comparingInt(a -> a[0]));
        JsonArray jnyL = new JsonArray();
        for (int[] run : runs.subList(0, Math.min(num(q, "maxJny", 10), runs.size()))) {
            Trip t = all.get(run[1]);
            jnyL.add(c.journey(t, plusDays(str(q, "date"), run[2]), 0, t.stops.length - 1));
        }
        return jnyL;
    }

    /** The day [days] after [date] (yyyyMMdd; before it when negative), [date] itself for 0. */
    static String plusDays(String date, int days) {
        return days == 0 ? date : java.time.LocalDate.parse(date, java.time.format.DateTimeFormatter.BASIC_ISO_DATE).plusDays(days).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
    }

    /** The live map's time (minute of the day) and date its last JourneyGeoPos asked for; -1 and null before it asked. */
    volatile int liveMinute = -1;
    volatile String liveDate;

    /**
     * Where trip t is at minute now, between the stop it passed last and the next one, by time: that stop's
     * index and the point's x (longitude) and y (latitude) in millionths; null while it is not under way.
     */
    static int[] position(Trip t, int now) {
        int n = t.stops.length;
        if (now < t.times[0] || now > t.times[n - 1]) return null;
        int i = 0;
        while (i < n - 2 && t.times[i + 1] <= now) i++;
        Station a = t.stops[i], b = t.stops[i + 1];
        double f = t.times[i + 1] == t.times[i] ? 0 : (now - t.times[i]) / (double) (t.times[i + 1] - t.times[i]);
        return new int[] {i, (int) Math.round((a.lon + f * (b.lon - a.lon)) * 1e6), (int) Math.round((a.lat + f * (b.lat - a.lat)) * 1e6)};
    }

    /** Journeys under way at the time whose position lies in the rectangle. */
    JsonArray positions(Common c, JsonObject q) {
        JsonObject rect = q.getAsJsonObject("rect");
        JsonObject ll = rect.getAsJsonObject("llCrd"), ur = rect.getAsJsonObject("urCrd");
        int now = time(str(q, "time"));
        liveMinute = now;
        liveDate = str(q, "date");
        JsonArray jnyL = new JsonArray();
        for (Trip t : trips.values()) {
            int n = t.stops.length;
            int[] pos = position(t, now);
            // a run of the day before still under way after midnight, dated that day
            boolean before = pos == null && (pos = position(t, now + 1440)) != null;
            if (pos == null) continue;
            int i = pos[0], x = pos[1], y = pos[2];
            Station a = t.stops[i], b = t.stops[i + 1];
            if (x < num(ll, "x", 0) || x > num(ur, "x", 0) || y < num(ll, "y", 0) || y > num(ur, "y", 0)) continue;
            JsonObject j = c.journey(t, plusDays(str(q, "date"), before ? -1 : 0), 0, n - 1);
            // The live map's stop list: first stop, the one passed last, the next one, last stop.
            JsonArray stopL = new JsonArray();
            for (int k : new int[] {0, i, i + 1, n - 1}) stopL.add(c.stop(t, k, true, true));
            j.add("stopL", stopL);
            j.add("pos", coord(x, y));
            // Heading in degrees clockwise from north, towards the next stop.
            j.addProperty("dirGeo", (int) Math.round((Math.toDegrees(Math.atan2((b.lon - a.lon) * Math.cos(Math.toRadians(a.lat)), b.lat - a.lat)) + 360) % 360));
            j.add("lPassSt", c.stop(t, i, true, true));
            jnyL.add(j);
        }
        return jnyL;
    }

    /** Builds a response's common lists; locations and products are added once and referenced by index. */
    class Common {
        final JsonObject json = new JsonObject();
        final List<Object> locs = new ArrayList<>(), prods = new ArrayList<>();

        Common() {
            json.add("locL", new JsonArray());
            json.add("prodL", new JsonArray());
        }

        JsonObject location(Station s) {
            JsonObject l = new JsonObject();
            l.addProperty("lid", "A=1@O=" + s.name + "@L=" + s.id + "@");
            l.addProperty("type", "S");
            l.addProperty("name", s.name);
            l.addProperty("extId", String.valueOf(s.id));
            l.addProperty("state", "F");
            l.add("crd", coord((int) Math.round(s.lon * 1e6), (int) Math.round(s.lat * 1e6)));
            int cls = 0;
            for (Trip t : trips.values()) if (t.indexOf(s, 0) >= 0) cls |= t.line.cls;
            l.addProperty("pCls", cls);
            l.addProperty("isRoutable", true);
            return l;
        }

        JsonArray locations(List<Station> list) {
            JsonArray a = new JsonArray();
            for (Station s : list) a.add(location(s));
            return a;
        }

        int locX(Station s) {
            if (!locs.contains(s)) {
                locs.add(s);
                json.getAsJsonArray("locL").add(location(s));
            }
            return locs.indexOf(s);
        }

        /** Adds a HIM message to common.himL and returns its index. */
        int him(String id, String head, String text) {
            if (!json.has("himL")) json.add("himL", new JsonArray());
            JsonObject h = new JsonObject();
            h.addProperty("hid", id);
            h.addProperty("head", head);
            h.addProperty("text", text);
            h.addProperty("prio", 50);
            json.getAsJsonArray("himL").add(h);
            return json.getAsJsonArray("himL").size() - 1;
        }

        /**
         * A geo feature: id, title, icon (common.icoL), its middle as its point and its outline as a GeoJSON
         * polygon (Base64 in common.geoDataL); with [page] also a web view remark (common.remL) for its flyout.
         */
        JsonObject geoFeature(GeoFeature g, String page) {
            JsonObject f = new JsonObject();
            f.addProperty("id", g.id);
            f.addProperty("title", g.title);
            f.addProperty("icoX", add("icoL", obj("res", g.icon)));
            JsonArray ring = new JsonArray();
            double lat = 0, lon = 0;
            for (int i = 0; i <= g.outline.length; i++) {
                double[] p = g.outline[i % g.outline.length];
                JsonArray pos = new JsonArray();
                pos.add(p[1]);
                pos.add(p[0]);
                ring.add(pos);
                if (i < g.outline.length) { lat += p[0] / g.outline.length; lon += p[1] / g.outline.length; }
            }
            JsonArray points = new JsonArray();
            points.add(coord((int) Math.round(lon * 1e6), (int) Math.round(lat * 1e6)));
            f.add("points", points);
            JsonObject geoJson = obj("type", "Polygon");
            JsonArray rings = new JsonArray();
            rings.add(ring);
            geoJson.add("coordinates", rings);
            JsonArray geoDataXL = new JsonArray();
            geoDataXL.add(add("geoDataL", obj("data", java.util.Base64.getEncoder().encodeToString(geoJson.toString().getBytes(StandardCharsets.UTF_8)))));
            f.add("geoDataXL", geoDataXL);
            if (page != null) {
                JsonObject rem = obj("type", "I");
                rem.addProperty("code", "WV_URL");
                rem.addProperty("txtN", "WEBVIEW");
                rem.addProperty("url", page);
                JsonObject msg = obj("type", "REM");
                msg.addProperty("remX", add("remL", rem));
                JsonArray tagL = new JsonArray();
                tagL.add("RES_GEO_FLY_WEB");
                msg.add("tagL", tagL);
                JsonArray msgL = new JsonArray();
                msgL.add(msg);
                f.add("msgL", msgL);
            }
            return f;
        }

        /** Adds [item] to the common list [key] and returns its index. */
        int add(String key, JsonObject item) {
            if (!json.has(key)) json.add(key, new JsonArray());
            json.getAsJsonArray(key).add(item);
            return json.getAsJsonArray(key).size() - 1;
        }

        int prodX(Line line) {
            if (!prods.contains(line)) {
                prods.add(line);
                JsonObject p = new JsonObject();
                p.addProperty("name", line.name);
                p.addProperty("number", line.name.replaceAll("\\D", ""));
                p.addProperty("cls", line.cls);
                json.getAsJsonArray("prodL").add(p);
            }
            return prods.indexOf(line);
        }

        JsonObject stop(Trip t, int i, boolean arr, boolean dep) {
            JsonObject s = new JsonObject();
            s.addProperty("locX", locX(t.stops[i]));
            s.addProperty("idx", i);
            if (arr && i > 0) s.addProperty("aTimeS", clock(t.times[i]));
            if (dep && i < t.stops.length - 1) s.addProperty("dTimeS", clock(t.times[i]));
            // A cancelled run's stops are not served: cancelled, and out of the actual run.
            if (cancelled.contains(t.jid)) {
                if (arr) { s.addProperty("aCncl", true); s.addProperty("aOutR", false); }
                if (dep) { s.addProperty("dCncl", true); s.addProperty("dInR", false); }
            }
            return s;
        }

        JsonObject journeyHead(Trip t, String date) {
            JsonObject j = new JsonObject();
            j.addProperty("jid", t.jid);
            j.addProperty("date", date);
            j.addProperty("prodX", prodX(t.line));
            j.addProperty("dirTxt", t.stops[t.stops.length - 1].name);
            if (cancelled.contains(t.jid)) j.addProperty("isCncl", true);
            return j;
        }

        JsonObject journey(Trip t, String date, int a, int b) {
            JsonObject j = journeyHead(t, date);
            JsonArray stopL = new JsonArray();
            for (int i = a; i <= b; i++) stopL.add(stop(t, i, true, true));
            j.add("stopL", stopL);
            j.addProperty("durS", clock(t.times[b] - t.times[a]));
            return j;
        }

        JsonObject connection(Con con, String date) {
            JsonObject o = new JsonObject();
            StringBuilder recon = new StringBuilder(date);
            JsonArray secL = new JsonArray();
            // A place that is no stop is walked from first and to last; the reconstruction key keeps it (P, Q).
            if (con.pre != null) {
                recon.append("#P@").append(placeKey(con.pre.loc));
                secL.add(walk(con.pre, true, con.dep()));
            }
            for (Leg l : con.legs) {
                recon.append('#').append(l.trip.jid).append('@').append(l.a).append('@').append(l.b);
                JsonObject sec = new JsonObject();
                sec.addProperty("type", "JNY");
                sec.addProperty("id", l.trip.jid + "@" + l.a);
                sec.add("jny", journey(l.trip, date, l.a, l.b));
                sec.add("dep", stop(l.trip, l.a, false, true));
                sec.add("arr", stop(l.trip, l.b, true, false));
                // The ride's line disruptions at its stops (a station's `M;` line whose head names the line) as HIM messages.
                JsonArray msgL = new JsonArray();
                for (int i = l.a; i <= l.b; i++) {
                    for (String[] d : disruptions.getOrDefault(l.trip.stops()[i].id(), List.of())) {
                        if (!d[0].startsWith(l.trip.line().name() + ":")) continue;
                        JsonObject m = new JsonObject();
                        m.addProperty("type", "HIM");
                        m.addProperty("himX", him(l.trip.stops()[i].id() + "-" + msgL.size(), d[0], d[1]));
                        msgL.add(m);
                    }
                }
                if (msgL.size() > 0) sec.add("msgL", msgL);
                secL.add(sec);
            }
            if (con.post != null) {
                recon.append("#Q@").append(placeKey(con.post.loc));
                Leg last = con.legs.get(con.legs.size() - 1);
                secL.add(walk(con.post, false, last.trip.times[last.b]));
            }
            o.addProperty("cid", recon.toString());
            o.addProperty("date", date);
            o.addProperty("ctxRecon", recon.toString());
            o.addProperty("chg", con.legs.size() - 1);
            o.addProperty("dur", clock(con.arr() - con.dep()));
            o.add("dep", secL.get(0).getAsJsonObject().get("dep"));
            o.add("arr", secL.get(secL.size() - 1).getAsJsonObject().get("arr"));
            o.add("secL", secL);
            o.add("trfRes", tariff(con));
            return o;
        }

        /** A place that is no stop, once in common.locL: the request's name (else its coordinate) and type (else C). */
        int placeX(JsonObject loc) {
            if (!locs.contains(loc)) {
                locs.add(loc);
                JsonObject crd = loc.getAsJsonObject("crd");
                int x = num(crd, "x", 0), y = num(crd, "y", 0);
                JsonObject l = new JsonObject();
                l.addProperty("type", str(loc, "type") == null ? "C" : str(loc, "type"));
                l.addProperty("name", str(loc, "name") == null ? String.format(Locale.ROOT, "%.5f, %.5f", y / 1e6, x / 1e6) : str(loc, "name"));
                l.add("crd", coord(x, y));
                json.getAsJsonArray("locL").add(l);
            }
            return locs.indexOf(loc);
        }

        /**
         * A walk section (WALK) between a place and its stop from the minute [start] on: to the stop first
         * ([toStop]), from it last; its metres and minutes as the route's (gis) distance and duration.
         */
        JsonObject walk(Walk w, boolean toStop, int start) {
            JsonObject dep = new JsonObject(), arr = new JsonObject();
            dep.addProperty("locX", toStop ? placeX(w.loc) : locX(w.stop));
            dep.addProperty("dTimeS", clock(start));
            arr.addProperty("locX", toStop ? locX(w.stop) : placeX(w.loc));
            arr.addProperty("aTimeS", clock(start + w.minutes));
            JsonObject gis = new JsonObject();
            gis.addProperty("dist", w.metres);
            gis.addProperty("durS", clock(w.minutes));
            JsonObject sec = new JsonObject();
            sec.addProperty("type", "WALK");
            sec.addProperty("id", (toStop ? "walk-to@" : "walk-from@") + w.stop.id);
            sec.add("dep", dep);
            sec.add("arr", arr);
            sec.add("gis", gis);
            return sec;
        }

        /**
         * The fares of a connection: one fare set named after the zones its stops touch, a fare per
         * fare name of that zone count (the largest count of the table when it touches more). A
         * station's fares (LocDetails) are those of a trip within its zone.
         */
        JsonObject tariff(Con con) {
            java.util.TreeSet<String> touched = new java.util.TreeSet<>();
            for (Leg l : con.legs) {
                for (int i = l.a; i <= l.b; i++) {
                    if (zones.containsKey(l.trip.stops[i].id)) touched.add(zones.get(l.trip.stops[i].id));
                }
            }
            return tariff(touched);
        }

        /** The fares of a trip through the given zones. */
        JsonObject tariff(java.util.SortedSet<String> touched) {
            int n = Math.min(Math.max(touched.size(), 1), java.util.Collections.max(fares.keySet()));
            JsonObject set = new JsonObject();
            set.addProperty("desc", "Zones " + String.join("", touched));
            JsonArray fareL = new JsonArray();
            fares.get(n).forEach((name, cents) -> {
                JsonObject fare = new JsonObject();
                fare.addProperty("name", name);
                fare.addProperty("desc", n + (n == 1 ? " zone" : " zones"));
                JsonObject price = new JsonObject();
                price.addProperty("amount", cents);
                fare.add("price", price);
                fareL.add(fare);
            });
            set.add("fareL", fareL);
            JsonArray fareSetL = new JsonArray();
            fareSetL.add(set);
            JsonObject res = new JsonObject();
            res.addProperty("statusCode", "OK");
            res.add("fareSetL", fareSetL);
            return res;
        }
    }

    /** A place of a reconstruction key: x@y@type@name (type and name URL-encoded, empty when absent). */
    static String placeKey(JsonObject loc) {
        JsonObject crd = loc.getAsJsonObject("crd");
        String type = str(loc, "type"), name = str(loc, "name");
        return num(crd, "x", 0) + "@" + num(crd, "y", 0) + "@" + java.net.URLEncoder.encode(type == null ? "" : type, StandardCharsets.UTF_8)
                + "@" + java.net.URLEncoder.encode(name == null ? "" : name, StandardCharsets.UTF_8);
    }

    /** The place of a key part ["P" or "Q", x, y, type, name] as a request location. */
    static JsonObject place(String[] p) {
        JsonObject loc = new JsonObject();
        String type = java.net.URLDecoder.decode(p[3], StandardCharsets.UTF_8), name = java.net.URLDecoder.decode(p[4], StandardCharsets.UTF_8);
        if (!type.isEmpty()) loc.addProperty("type", type);
        if (!name.isEmpty()) loc.addProperty("name", name);
        loc.add("crd", coord(Integer.parseInt(p[1]), Integer.parseInt(p[2])));
        return loc;
    }

    static JsonObject obj(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    static JsonObject coord(int x, int y) {
        JsonObject o = new JsonObject();
        o.addProperty("x", x);
        o.addProperty("y", y);
        return o;
    }

    /** Metres between a station and a point. */
    static double distance(Station s, double lat, double lon) {
        double dy = (s.lat - lat) * 111_195, dx = (s.lon - lon) * 111_195 * Math.cos(Math.toRadians(lat));
        return Math.sqrt(dx * dx + dy * dy);
    }

    /** "HH:mm" of the timetable file to minutes. */
    static int clock(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3));
    }

    /** Minutes to the wire form HHmmss, with a two-digit day prefix past midnight. */
    static String clock(int minutes) {
        String s = String.format(Locale.ROOT, "%02d%02d00", minutes / 60 % 24, minutes % 60);
        return minutes >= 1440 ? String.format(Locale.ROOT, "%02d", minutes / 1440) + s : s;
    }

    /** Wire time HHmmss (or ddHHmmss) to minutes of the day; none gives 0. */
    static int time(String t) {
        if (t == null) return 0;
        int n = t.length();
        int days = n > 6 ? Integer.parseInt(t.substring(0, n - 6)) : 0;
        return days * 1440 + Integer.parseInt(t.substring(n - 6, n - 4)) * 60 + Integer.parseInt(t.substring(n - 4, n - 2));
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static int num(JsonObject o, String key, int def) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : def;
    }
}
