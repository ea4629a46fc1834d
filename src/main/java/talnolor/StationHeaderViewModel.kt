/*
 * Configures the location header for a station: a bold title, one unfolded line, details
 * collapsed, a left icon fixed at construction, and a tariff details accessory only when the
 * location has messages.
 */
package talnolor

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable

import androidx.lifecycle.LiveData

import de.talnolor.app.MainConfig
import de.talnolor.data.Location
import de.talnolor.spf.R
import de.talnolor.utils.LocationResourceProvider

class StationHeaderViewModel(ctx: Context, loc: Location) :
    LocationHeaderViewModel(ctx, loc) {
    /**
     * Assigned once in init and never replaced, so getLeftIcon always returns the same LiveData.
     */
    val icon: EventLiveData<Drawable>
    override fun getLeftIcon(): LiveData<Drawable> {
        return icon
    }

    /**
     * Each call builds a new TariffDetailsAdapter bound to the location when getMessageCount() is
     * above zero, and returns null otherwise.
     */
    override fun getDetailAccessory(): DetailsAccessory? = if (getLocation().getMessageCount() > 0) TariffDetailsAdapter(
        context, TariffTextLoader.getInstance(
            context
        ).get("HomeNearbyDeparturesLocationInfo"), null
    ).apply {
        bind(this@StationHeaderViewModel.getLocation())
    } else null



    override fun getMinLinesUnfolded(): Int {
        return 1
    }

    override fun isDetailsExpanded(): Boolean {
        return false
    }

    override fun getTitleTypeface(): Typeface {
        return Typeface.DEFAULT_BOLD
    }

    init {
            icon = when {
                // With STATION_TABLE_HEADER_SHOW_LOCATION_ICON off (the default), the icon
                // LiveData holds null. When it is on, type 1 uses haf_loc_stop and other types use
                // LocationResourceProvider.
                MainConfig.instance.getBoolean("STATION_TABLE_HEADER_SHOW_LOCATION_ICON", false) -> {val icon = if (loc.getType() == 1) {
                    androidx.appcompat.content.res.AppCompatResources.getDrawable(ctx, R.drawable.haf_loc_stop)
                } else {
                    LocationResourceProvider(ctx, loc).getDrawable()
                }
                    EventLiveData<Drawable>(icon)}
                else -> EventLiveData<Drawable>(null)
            }
    }
}
