package de.talnolor.home.view

import android.content.Context
import de.talnolor.spf.R

/** The customer module: a link to the user's customer account (the drawer's account entry). */
class HomeModuleCustomerLinkView(context: Context) : HomeModuleView(context, R.string.haf_home_module_customer_link, "customerlink") {
    init {
        addRow(context.getString(R.string.haf_home_module_customer_link)).onModuleClick { navigate("mmi.account") }
    }
}
