package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import de.talnolor.spf.R

/** The overview of the user's account profile; [pictureButton] leads to the upload of a profile picture. */
class ProfileOverviewFragment : BaseFragment() {
    var pictureButton: Button? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setTitle(R.string.haf_nav_title_my_account)
        val button = Button(requireContext())
        button.setText(R.string.haf_mmi_profile_picture)
        button.setOnClickListener(ClickActionListener(22, this))
        pictureButton = button
        return button
    }
}
