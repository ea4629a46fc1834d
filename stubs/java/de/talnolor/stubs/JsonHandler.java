package de.talnolor.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpHandler;

import java.nio.charset.StandardCharsets;
import java.util.function.Function;

/** Part of the stand-ins: answers a posted JSON object with JSON; a request it can't answer gets 400 and the error. */
final class JsonHandler {
    private JsonHandler() {
    }

    static HttpHandler of(Function<JsonObject, JsonObject> answer) {
        return ex -> {
            byte[] out;
            try {
                JsonObject req = new Gson().fromJson(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
                out = answer.apply(req).toString().getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(200, out.length);
            } catch (RuntimeException e) {
                out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(400, out.length);
            }
            ex.getResponseBody().write(out);
            ex.close();
        };
    }
}
