package talnolor;

import android.content.Context;
import android.view.View;

/**
 * The profile screen's account actions; each opens its screen over the current one.
 */
public final class AccountActionMenu {

    public static void startChangePassword(Context context) {
        show(context, new ChangePasswordFragment(new ChangePasswordViewModel()));
    }

    /** Edits the personal data last read (mode DEFAULT_MODE, the only one). */
    public static void startEditRequest(Context context, int mode) {
        show(context, new PersonalDataFragment(PersonalDataRepository.getInstance().getData().getValue()));
    }

    public static void startMediaProvisionRequest(View view) {
        show(view.getContext(), new ProfilePictureUploadFragment(new PictureViewModel()));
    }

    private static void show(Context context, BaseFragment screen) {
        ((NavigationActivity) context).menuDelegate.showScreen(screen, null, 7);
    }
}
