/*
 * Routes a dialog button click to one of several handlers chosen by kind, with target cast to the
 * type that kind expects, so a mismatched target throws ClassCastException. Any kind outside 0 to
 * 7 reports a false result to a ConfirmationHandler.
 */
package talnolor

import android.content.Context
import android.content.DialogInterface
import de.talnolor.platform.PlatformKit
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.utils.AppUtils

class ClickListener2(private val kind: Int, private val target: Any) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> (target as Runnable).run()
            1 -> {
                val screen = (target as LocationInfoScreen.RouteSelectClickListener).outer
                ConnectionRequestNavigator.Builder().show(TalnolorUtils.getNavigationHost(screen))
            }
            2 -> {
                AppUtils.openSystemPermissionSettingsForApp((target as PermissionRationale).getHostContext())
            }
            3 -> {
                PlatformKit.handleDialogClick(target as Context, dialog, which)
            }
            4 -> {
                (target as TariffResultScreen).requireActivity().finish()
            }
            5 -> {
                val picker = target as DateTimePickerDialog
                Webbug.trackEvent("datetimepicker-changed", Webbug.Param("type", "accepted"))
                picker.timePicker.clearFocus()
                // The calendar starts from the view model's date and only hour and minute are
                // replaced from the picker, so every other field comes from that date.
                val gregorianCalendar = picker.dateFactory.create(picker.viewModel.date)
                // 11 and 12 select hour of day and minute
                gregorianCalendar.set(11, picker.timePicker.hour)
                gregorianCalendar.set(12, picker.timePicker.minute)
                picker.listener.onAction(gregorianCalendar, picker.isShortTerm)
            }
            6 -> {
                val choiceDialog = target as ChoiceDialog
                // which is the index of the tapped choice; postValue hands the selection to
                // observers asynchronously on the main thread.
                choiceDialog.viewModel.selection.postValue(choiceDialog.choices[which])
                dialog.dismiss()
            }
            7 -> {
                val fragment = target as PushReminderFragment
                val viewModel = fragment.viewModel
                // which indexes the minutes array, so the array order must match the order of the
                // choices shown in the dialog.
                val i = fragment.resources.getIntArray(R.array.haf_push_reminder_time_leave_minutes)[which]
                val walkingDistance = viewModel.walkingDistance
                walkingDistance.value = i
                val tripPushAlert = viewModel.alert.value
                // The leave reminder is on for any positive value; choosing 0 minutes turns it off
                // while still storing 0 as leaveMinutes.
                if (tripPushAlert != null) {
                    tripPushAlert.leaveReminderFlag = i > 0
                }
                val alert = viewModel.alert.value
                if (alert != null) {
                    alert.leaveMinutes = i
                }
            }
            else -> (target as ConfirmationHandler).setResult(false)
        }
    }
}
