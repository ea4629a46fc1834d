/*
 * Serves map tiles from a zip archive. The archive path comes from the TileSource or, failing
 * that, from ZipPathResolver using the file name of the base path, and loadZip opens it in place
 * of any earlier archive. Each ZipTileLoader reopens the archive lazily when none is open, turns
 * the tile path into an entry name relative to the base path, and decodes that entry's bytes
 * through the source. zipFile is shared by the loaders and by updateSource, and loadZip is
 * synchronized on the provider; TILES_THREADS_ZIP, default 4, is passed to the superclass.
 */
package talnolor;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import de.talnolor.app.MainConfig;
import de.talnolor.utils.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Tile provider that reads its tiles from a zip file.
 */
public final class ZipTileProvider
        extends TileProvider {
    /**
     * Open archive shared by all loaders; it stays null until loadZip succeeds. zipPath holds the
     * last chosen path, even if opening that path failed.
     */
    public ZipFile zipFile = null;
    public String zipPath = null;

    public ZipTileProvider(Context context, TileSource source, TileCache tileCache) {
        super(context, MainConfig.instance.getInt("TILES_THREADS_ZIP", 4), tileCache, source);
        String path = source.getZipPath();
        // Without an explicit zip path, only the base path's last name is resolved; for example,
        // /tiles/base resolves the name "base".
        if(path==null) {
            ZipPathResolver res = ZipPathResolver.getInstance();
            String fileName = new File(source.getBasePath()).getName();
            path = res.resolve(this.context, fileName);
        }
        zipPath = path;
        // The result is ignored; if opening fails, zipFile stays null and loaders retry with
        // zipPath when they next load a tile.
        loadZip(zipPath);
    }

    @Override
    public final Runnable createLoader() {
        return new ZipTileLoader(context);
    }

    /**
     * Updates the source and reopens its zip file.
     */
    @Override
    public final void updateSource(TileSource style) {
        super.updateSource(style);
        String path;
        if(style.getZipPath()!=null) {
            path = style.getZipPath();
        } else {
            ZipPathResolver res = ZipPathResolver.getInstance();
            // As in the constructor, only the file name of the base path is used to look the zip up.
            path = res.resolve(context, new File(style.getBasePath()).getName());
        }
        // zipPath changes even if the new archive fails to open; in that case the previously
        // opened archive stays in zipFile and remains in use.
        zipPath = path;
        loadZip(path);
    }

    /**
     * Returns true only when path is non-empty, names an existing regular file and opens as a zip.
     * The new archive is opened before the old one is closed, so a failed open keeps the previous
     * archive, and errors while closing are ignored.
     */
    public final synchronized boolean loadZip(String path) {
        boolean success = false;
        if((!TextUtils.isEmpty(path))) {
            File zipFileObj = new File(path);
            if(zipFileObj.exists() && zipFileObj.isFile()) {
                try {
                    ZipFile opened = new ZipFile(zipFileObj);
                    if (zipFile != null) {
                        try {
                            zipFile.close();
                        } catch (IOException ignored) {
                        }
                    }
                    zipFile = opened;
                    success = true;
                } catch (IOException ex) {
                    ex.getMessage();
                    success = false;
                } catch(Exception ex){
                    success = false;
                }
            }
        }
        return success;
    }

    public final class ZipTileLoader extends Loader {
        public ZipTileLoader(Context context) {
            super(context);
        }

        @Override
        public final BitmapDrawable load(TileCoordinate cached) {
            // Returns null when there is no source, or when there is neither an archive nor a path
            // to open one.
            if (source == null) {
                return null;
            }
            if(zipFile == null && TextUtils.isEmpty(zipPath)) {
                return null;
            }
            if(zipFile==null && !TextUtils.isEmpty(zipPath)) {
                // The check is repeated under the provider lock so concurrent loaders open the
                // archive only once; a failed open gives null for this tile and is retried on the
                // next one.
                synchronized (ZipTileProvider.this) {
                    if(zipFile==null && !loadZip(zipPath)) {
                        return null;
                    }
                }
            }

            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // The base path is removed and a leading separator is stripped; for example,
            // /tiles/base/12/5/7.png with base /tiles/base gives /12/5/7.png and then the entry
            // name 12/5/7.png.
            String path = source.getTilePath(cached).replace(source.getBasePath(), "");
            String filePath = File.separator;
            String zipEntryName = path.startsWith(filePath) ? path.replaceFirst(filePath, "")
                    : path;
            InputStream is = null;
            BitmapDrawable d = null;
            try {
                ZipEntry ze = zipFile.getEntry(zipEntryName);
                // A missing entry gives null. Read or decode errors are caught and also give null,
                // and both streams are closed in finally.
                if (ze!=null) {
                    is = zipFile.getInputStream(ze);
                    StreamUtils.copyToStream(is, os);
                    d = source.decode(new ByteArrayInputStream(os.toByteArray()));
                }
            } catch (Exception e) {
                e.getMessage();
            } finally {
                StreamUtils.closeStream(is);
                StreamUtils.closeStream(os);
            }

            return d;
        }
    }
}
