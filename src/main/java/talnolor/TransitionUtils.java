package talnolor;

import android.view.View;

import java.util.ArrayList;

/**
 * Holds an optional transition implementation created by reflection.
 */
public final class TransitionUtils {
    public static final TransitionProvider transition;

    public static final NoTransition fallbackTransition = new NoTransition();

    /**
     * A null list is a no-op.
     */
    public static void setVisibility2(ArrayList<View> views, int visibility) {
        if (views == null) return;

        for (int i = views.size() - 1; i >= 0; i--) {
            views.get(i).setVisibility(visibility);
        }
    }

    static {
        // Any exception during construction leaves transition null; fallbackTransition does no
        // transition.
        TransitionProvider transitionProvider = null;
        try {
            transitionProvider = (TransitionProvider) androidx.transition.FragmentTransitionSupport.class.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            // ignore
        }
        transition = transitionProvider;
    }
}
