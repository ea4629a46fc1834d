package talnolor;

import de.talnolor.utils.StyledLineResourceProvider;

/**
 * A line's look taken from another provider (its colour and style), for a subclass to change the
 * stroke by a rule of its own; getStyleType says which rule.
 */
public abstract class LineStyleBase extends StyledLineResourceProvider {
    public LineStyleBase(StyledLineResourceProvider resourceProvider) {
        super(resourceProvider.getContext(), resourceProvider.getStyle(), resourceProvider.getLineBackgroundColor());
    }

    public abstract int getStyleType();
}
