package talnolor

import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.activity.ComponentActivity
import de.talnolor.data.ProductFilter
import de.talnolor.data.ProductFilterOption
import de.talnolor.ui.view.CustomListView
import de.talnolor.ui.view.ProductSelectionView
import de.talnolor.utils.options.RequestOptionsUtils
import haf.ProductFilterConfigStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The option views built from the raw option definition write the product choice into the request. */
@RunWith(RobolectricTestRunner::class)
class OptionViewsTest {
    @Test
    fun productClickSwitchesTheProductClassOffInTheRequest() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        ProductFilterConfigStore.filterConfigs = listOf(ProductFilter("products", listOf(
            ProductFilterOption("2", "Bus 30", null, true, null, null), ProductFilterOption("16", "S2", null, true, null, null))))
        val root = RequestOptionsUtils.getUiDefinitions(activity, de.talnolor.android.R.raw.haf_gui_connection_options)
        val model = object : OptionsViewModel<ConnectionRequestParams>() {}
        model.requestParams.value = ConnectionRequestParams(null, null, null)
        val layout = LinearLayout(activity)
        object : OptionUiBuilder<ConnectionRequestParams>(activity, activity, root, model) {}.addChildViews(layout, root)
        val list = (layout.getChildAt(0) as ProductSelectionView).findViewById<CustomListView>(de.talnolor.spf.R.id.list_products)
        val s2 = (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<CheckBox>().first { it.text == "S2" }
        s2.performClick()
        assertEquals(0, model.requestParams.value!!.products and 16)
        assertEquals(2, model.requestParams.value!!.products and 2)
        assertFalse(s2.isChecked)
    }
}
