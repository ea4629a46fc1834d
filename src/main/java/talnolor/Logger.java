/*
 * Central logging registry: a volatile array of LogTree sinks, starting empty, and one shared
 * LogForest that relays calls to them. Callers use tag to stamp a tag on each tree for the current
 * thread and receive the forest to log through.
 */
package talnolor;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

public final class Logger {

    public static volatile LogTree[] trees;

    public static final LogForest forest;

    static {
        trees = new LogTree[0];
        new ArrayList<>();
        forest = new LogForest();
    }

    public static LogForest tag(String tag) {
        for (LogTree t : trees) {
            // The tag is stored in a ThreadLocal, so it applies only to calls from the same thread
            // and stays set until that thread sets another.
            t.currentTag.set(tag);
        }
        return forest;
    }

    public abstract static class LogTree {
        public final ThreadLocal<String> currentTag = new ThreadLocal<>();

        public abstract void logVerbose(String message, Object... messageT);

        public abstract void logDebug(String message, Object... messageT);

        public abstract void logInfo(String message, Object... messageT);

        public abstract void logWarning(String message, Object... messageT);

        public abstract void logException(Exception exception);

        public abstract void logExceptionWithMessage(Exception exception, String message, Object... objects);

        public abstract void logJsonException(JSONException e, Object... msg);

        public abstract void logIoException(IOException e, String msg, Object... args);
    }

}
