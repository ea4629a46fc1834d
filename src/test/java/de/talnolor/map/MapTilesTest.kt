package de.talnolor.map

import android.graphics.Bitmap
import de.talnolor.maps.TileUrlProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import talnolor.AppConfig2
import talnolor.OfflineTileLayer
import talnolor.TileCache
import talnolor.TileCoordinate
import talnolor.ZipTileProvider
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Tiles of an offline layer from its zip package. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MapTilesTest {
    private val urls = object : TileUrlProvider {
        override fun getID() = "talstadt"
        override fun getTileUrl(x: Int, y: Int, zoom: Int) = URL("http://localhost:8080/tiles/$zoom/$x/$y.png")
        override fun getOfflineUrl() = "http://localhost:8080/tiles/talstadt.zip"
        override fun getAlpha() = 1f
        override fun getZIndex() = 0f
        override fun getTileWidth() = 256
    }

    @Test
    fun offlineLayerReadsItsTilesFromTheZipPackage() {
        val app = RuntimeEnvironment.getApplication()
        AppConfig2.init(app)
        val zip = File(app.filesDir, "tiles/talstadt.zip").apply { parentFile!!.mkdirs() }
        ZipOutputStream(FileOutputStream(zip)).use {
            it.putNextEntry(ZipEntry("5/3/2.png"))
            Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val layer = OfflineTileLayer(app, urls, 0, 18)
        assertEquals("http://localhost:8080/tiles/5/3/2.png", layer.getTileUrl(TileCoordinate(3, 2, 5)))

        // the zip is found by the layer's id; entries are the tile paths below the layer's directory
        val provider = ZipTileProvider(app, layer, TileCache())
        val loader = provider.createLoader() as ZipTileProvider.ZipTileLoader
        assertEquals(256, loader.load(TileCoordinate(3, 2, 5)).bitmap.width)
        assertNull(loader.load(TileCoordinate(2, 3, 5)))
    }
}
