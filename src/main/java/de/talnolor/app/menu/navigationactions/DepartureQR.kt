/*
 * Navigation entry for the QR departure feature whose only action is to request the camera
 * permission.
 */
package de.talnolor.app.menu.navigationactions

import android.Manifest
import androidx.activity.ComponentActivity
import de.talnolor.spf.R
import talnolor.TalnolorViewNavigation
import talnolor.PermissionHost

object DepartureQR : DefaultNavigationAction("departure_qrcode", R.string.haf_nav_title_qr, de.talnolor.android.R.drawable.haf_menu_qr) {
	override fun execute(activity: ComponentActivity, screenNavigation: TalnolorViewNavigation) {
		(activity as? PermissionHost)?.permissionLauncher?.launch(arrayOf(Manifest.permission.CAMERA))
	}
}
