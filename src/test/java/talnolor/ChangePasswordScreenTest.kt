package talnolor

import de.talnolor.spf.R
import de.talnolor.spf.StartApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The password change screen shows the change's result through haf.ChangeObserver kind 15. */
@RunWith(RobolectricTestRunner::class)
class ChangePasswordScreenTest {
    /** The app started, the password change opened from the account menu. */
    private fun openChangePassword(): Pair<NavigationActivity, ChangePasswordFragment> {
        val activity = StartApp.launch() as NavigationActivity
        AccountActionMenu.startChangePassword(activity)
        ShadowLooper.idleMainLooper()
        return Pair(activity, activity.menuDelegate.activeScreen as ChangePasswordFragment)
    }

    @Test
    fun refusedChangeShowsTheReasonAndDoneChangeGoesBack() {
        val (activity, screen) = openChangePassword()
        // 311: the repeated password differs
        screen.viewModel.changeResult.value = 311
        ShadowLooper.idleMainLooper()
        assertEquals(activity.getString(CloudManager.getStatusString(311, activity)), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        screen.viewModel.changeResult.value = 0
        ShadowLooper.idleMainLooper()
        assertEquals(activity.getString(R.string.haf_mmi_change_password_successful), ShadowToast.getTextOfLatestToast())
        assertNotSame(screen, activity.menuDelegate.activeScreen)
    }

    /** Turned (the activity recreated), the screen is the password change still, with the form it had. */
    @Test
    fun turnedScreenKeepsItsForm() {
        val (activity, screen) = openChangePassword()
        val recreated = StartApp.recreate(activity) as NavigationActivity
        assertEquals(screen.viewModel, (recreated.menuDelegate.activeScreen as ChangePasswordFragment).viewModel)
    }
}
