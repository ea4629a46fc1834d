/*
 * Fans out every logging call to each LogTree in Logger.trees, in array order, passing the same
 * arguments unchanged. It is the object that Logger.tag returns, so callers first set a tag on
 * each tree and then log through this forest. With an empty tree array every call does nothing.
 */
package talnolor;

import java.io.IOException;

import org.json.JSONException;

public final class LogForest extends Logger.LogTree {
    @Override
    public void logIoException(IOException e, String msg, Object... args) {
        // Each loop reads the volatile Logger.trees field once, so an array published by another
        // thread during the loop does not affect the current call; the other methods loop the same
        // way.
        for (Logger.LogTree tree : Logger.trees) {
            tree.logIoException(e, msg, args);
        }
    }

    @Override
    public void logVerbose(String message, Object... messageT) {
        for (Logger.LogTree tree : Logger.trees) {
            tree.logVerbose(message, messageT);
        }
    }

    @Override
    public void logException(Exception exception) {
        for (Logger.LogTree tree : Logger.trees) {
            tree.logException(exception);
        }
    }

    @Override
    public void logExceptionWithMessage(Exception exception, String message, Object... objects) {
        for (Logger.LogTree tree : Logger.trees) {
            tree.logExceptionWithMessage(exception, message, objects);
        }
    }

    @Override
    public void logDebug(String message, Object... messageT) {
        for (Logger.LogTree tree : Logger.trees) {
            tree.logDebug(message, messageT);
        }
    }

    @Override
    public void logInfo(String message, Object... messageT) {
        for (Logger.LogTree tree : Logger.trees) {
            tree.logInfo(message, messageT);
        }
    }

    @Override
    public void logWarning(String message, Object... messageT) {
        for (Logger.LogTree tree : Logger.trees) {
            tree.logWarning(message, messageT);
        }
    }

    @Override
    public void logJsonException(JSONException e, Object... msg) {
        for (Logger.LogTree tree : Logger.trees) {
            tree.logJsonException(e, msg);
        }
    }
}
