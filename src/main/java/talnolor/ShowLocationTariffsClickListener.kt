package talnolor

import android.content.Context
import android.os.Bundle
import android.view.View
import de.talnolor.utils.putLocation

/** Opens the tariff list of [location] over [screen]; without a location the click does nothing. */
class ShowLocationTariffsClickListener(private val context: Context, private val screen: BaseFragment, private val location: de.talnolor.data.Location?) : View.OnClickListener {
    override fun onClick(view: View?) {
        val location = location ?: return
        val tariffListScreen = TariffListScreen()
        tariffListScreen.arguments = Bundle().apply { putLocation(TariffListScreen.EXTRA_LOCATION, location) }
        JsonUtil.getNavigationHost(screen).navigate(tariffListScreen, 7)
    }
}
