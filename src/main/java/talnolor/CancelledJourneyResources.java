/*
 * Supplies the perl line style for one journey: a gap when the journey is cancelled, no special
 * style otherwise.
 */
package talnolor;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Journey;
import de.talnolor.ui.view.perl.PerlView;
import de.talnolor.utils.StyledLineResourceProvider;

public final class CancelledJourneyResources extends LineStyleBase {
    public final Journey journey;

    public CancelledJourneyResources(Journey journey, StyledLineResourceProvider resourceProvider) { super(resourceProvider);
        this.journey = journey;
    }

    @Override
    public final PerlView.LineStyle getLineStyle() {
        boolean cancelled = this.journey.getProblemState() == TalnolorDataTypes.ProblemState.CANCEL;
        return cancelled ? PerlView.LineStyle.GAP : PerlView.LineStyle.NONE;
    }

    @Override 
    public final int getStyleType() {
        // The same type 3 is returned for every journey, cancelled or not.
        return 3;
    }
}
