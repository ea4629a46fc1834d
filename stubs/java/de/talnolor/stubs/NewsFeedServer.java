/*
 * STAND-IN for the news feeds (RSS 2.0 over HTTP). Not the real feeds: a small HTTP server on
 * localhost serving GET /rss/<name>.xml for the feeds in stubs/resources/rss/ (talstadt, baustellen).
 * Start: new NewsFeedServer().start() (free port, port()); the app reads URL_RSS_FEEDS.
 */
package de.talnolor.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;

public class NewsFeedServer {
    private HttpServer server;

    public NewsFeedServer start() throws IOException {
        start(HttpServer.create(new InetSocketAddress("localhost", 0), 0)).server.start();
        return this;
    }

    /** Serves under /rss/ on [shared], which the caller starts. */
    public NewsFeedServer start(HttpServer shared) {
        server = shared;
        server.createContext("/rss/", ex -> {
            String name = ex.getRequestURI().getPath().substring("/rss/".length());
            InputStream feed = name.matches("[a-z]+\\.xml") ? NewsFeedServer.class.getResourceAsStream("/rss/" + name) : null;
            byte[] out = feed == null ? new byte[0] : feed.readAllBytes();
            ex.getResponseHeaders().add("Content-Type", "application/rss+xml; charset=utf-8");
            ex.sendResponseHeaders(feed == null ? 404 : 200, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }
}
