/*
 * Animatable alpha property for a view group that applies one alpha value to every direct child.
 * The value is kept in a view tag, so get reads back the last value set, or 1.0 when none was set.
 */
package talnolor;

import android.util.Property;
import android.view.ViewGroup;

import com.google.android.material.R;

public final class ChildrenAlphaProperty extends Property {
    public static final ChildrenAlphaProperty CHILDREN_ALPHA = new ChildrenAlphaProperty();

    public ChildrenAlphaProperty() {
        super(Float.class, "childrenAlpha");
    }

    @Override
    public final Object get(Object obj) {
        Float f = (Float) ((ViewGroup) obj).getTag(R.id.mtrl_internal_children_alpha_tag);
        if (f == null) {
            return Float.valueOf(1.0F);
        }
        return f;
    }

    @Override
    public final void set(Object obj, Object value) {
        float floatValue = ((Float)value).floatValue();
        ViewGroup viewGroup = (ViewGroup)obj;
        viewGroup.setTag(R.id.mtrl_internal_children_alpha_tag, Float.valueOf(floatValue));
        int i = 0;
        // Only children present now are changed; the group's own alpha is left as is.
        while (i < viewGroup.getChildCount()) {
            viewGroup.getChildAt((int)i).setAlpha(floatValue);
            ++i;
        }
    }
}
