/*
 * A single shared resolver builds the package path from the app's files directory without touching
 * the disk, so a missing package still gets a path.
 */
package talnolor;

import android.content.Context;

import java.io.File;

/** Finds an offline tile package by name: files/tiles/<name>.zip. */
public class ZipPathResolver {
    private static final ZipPathResolver INSTANCE = new ZipPathResolver();

    public static ZipPathResolver getInstance() {
        return INSTANCE;
    }

    public String resolve(Context context, String name) {
        return new File(new File(context.getFilesDir(), "tiles"), name + ".zip").getPath();
    }
}
