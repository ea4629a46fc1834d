/*
 * Checks PersonalDataForm's birth date rule and display, and PersonalDataStore's three-way merge
 * of the form's data with a cloud copy against a common base. The merge weighs each field of ours
 * and theirs against base, so a field changed on one side only takes that side's value. The second
 * test fills PersonalDataRepository, opens the edit form through AccountActionMenu, recreates the
 * activity and expects the first-name field to still show the data.
 */
package talnolor

import de.talnolor.cloud.model.MMIPersonalData
import de.talnolor.utils.merger.ConflictResolutionStrategy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The personal data form's birth date rule and the store's field-wise merge. */
@RunWith(RobolectricTestRunner::class)
class PersonalDataTest {
    @Test
    fun formValidatesBirthDateAndStoreMergesWithCloudCopy() {
        val form = PersonalDataForm(RuntimeEnvironment.getApplication(), null)
        // A two-digit year is rejected. The four-digit form is accepted and built into the ISO
        // value 1990-03-05.
        form.dateOfBirth.value = "5.3.90"
        assertFalse(form.isDateOfBirthValid())
        form.dateOfBirth.value = "5.3.1990"
        form.firstName.value = "Eva"
        form.city.value = "Talstadt"
        assertTrue(form.isDateOfBirthValid())
        // observeForever gives dateOfBirthDisplay an active observer before its value is read.
        assertEquals("Date of birth: 5.3.1990", form.dateOfBirthDisplay.also { it.observeForever {} }.value)
        val mine = form.buildPersonalData()
        assertEquals("1990-03-05", mine.dateOfBirth)

        // The cloud copy moved the city since the last sync, the form the first name: both are kept.
        val store = PersonalDataStore()
        val base = MMIPersonalData().apply { city = "Talstadt" }
        // Both theirs and mine leave firstName as it is relative to base (null in base), and only
        // theirs changes city, from Talstadt to Bergdorf. So each field takes the changed side,
        // and TAKE_OURS decides neither.
        val theirs = store.deserialize("{\"city\":\"Bergdorf\",\"firstName\":null}") as MMIPersonalData
        val merged = store.merger.merge(mine, theirs, base, false, ConflictResolutionStrategy.TAKE_OURS) as MMIPersonalData
        assertEquals("Eva", merged.firstName)
        assertEquals("Bergdorf", merged.city)
        // The serialized form leaves out null fields and writes firstName, dateOfBirth and city in
        // that order.
        assertEquals("{\"firstName\":\"Eva\",\"dateOfBirth\":\"1990-03-05\",\"city\":\"Bergdorf\"}", store.serialize(merged))
    }

    /** Turned (the activity recreated), the form from the account's edit button shows its data still. */
    @Test
    fun turnedFormShowsItsDataStill() {
        val activity = de.talnolor.spf.StartApp.launch() as NavigationActivity
        // The repository's data is set before the edit form opens, so the form's first-name field
        // starts as "Eva".
        PersonalDataRepository.getInstance().data.value = MMIPersonalData().apply { firstName = "Eva" }
        AccountActionMenu.startEditRequest(activity, 0)
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        val recreated = de.talnolor.spf.StartApp.recreate(activity) as NavigationActivity
        val input = recreated.menuDelegate.activeScreen!!.requireView().findViewById<android.widget.EditText>(de.talnolor.android.R.id.mmi_input_first_name)
        assertEquals("Eva", input.text.toString())
    }
}
