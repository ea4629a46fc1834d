/*
 * Configures a JourneyInfo to show a single line, ellipsized at its end, and to report a fixed
 * name string.
 */
package talnolor;

import android.content.Context;
import android.text.TextUtils;

public final class NearbyDeparturesJourneyInfo extends JourneyInfo {
	public NearbyDeparturesJourneyInfo(Context context) {
		super(context);
	}

	@Override
	public TextUtils.TruncateAt getEllipsize() {
		return TextUtils.TruncateAt.END;
	}

	@Override
	public int getMaxLines() {
		return 1;
	}

	@Override
	public String getName() {
		return "HomeNearbyDeparturesJourneyInfo";
	}
}
