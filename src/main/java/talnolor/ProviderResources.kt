package talnolor

import android.content.Context
import android.graphics.Bitmap
import de.talnolor.data.Journey
import de.talnolor.maps.LocationParamsType
import de.talnolor.maps.pojo.LiveMapProduct
import de.talnolor.utils.ProductResourceProvider

/**
 * The live map's products and their vehicle icons: [getProduct] finds the live map product a
 * journey's line belongs to (its product class bit), [getIcon] the icon of its vehicle.
 */
class ProviderResources(private val context: Context, private val products: List<LiveMapProduct>) {
    /** An icon as a drawable resource, or (resId 0) as a bitmap. */
    class Icon(val resId: Int, val bitmap: Bitmap?)

    fun getProduct(journey: Journey): LiveMapProduct? {
        val productClass = journey.product?.productClass ?: 0
        return products.firstOrNull { (it.id?.toIntOrNull() ?: 0) and productClass != 0 }
    }

    /** The vehicle's marker in its line's colours, [large] for a selected one. */
    fun getIcon(product: LiveMapProduct, journey: Journey, large: Boolean): Icon =
        Icon(0, MapIconLoader.load(context, LocationParamsType.START, ProductResourceProvider(context, journey), large))
}
