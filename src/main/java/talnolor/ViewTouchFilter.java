/*
 * Declares a check that accepts or rejects a View, plus seven empty BaseViewFilter subclasses that
 * neither implement that check nor add members.
 */
package talnolor;

import android.view.View;

public interface ViewTouchFilter {

    boolean accept(View view);

    abstract class BaseViewFilter {
    }

    final class DirectFilter extends BaseViewFilter {
    }

    final class FlagFilter extends BaseViewFilter {
    }

    final class EnabledFilter extends BaseViewFilter {
    }

    final class HiddenFilter extends BaseViewFilter {
    }

    final class GroupFilter extends BaseViewFilter {
    }

    final class ChildFilter extends BaseViewFilter {
    }

    final class BoundFilter extends BaseViewFilter {
    }
}
