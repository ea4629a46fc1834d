/*
 * Picks the TrmService implementation once, when the class is first loaded, and holds shared
 * static state for it. The mutable fields start as null or false.
 */
package talnolor;

import de.talnolor.data.GeoPoint;
import de.talnolor.trm.TrmService;

public final class TrmServiceHolder {
    public static final TrmService service;
    public static ScreenType trmCallback;
    public static GeoPoint lastLocation;
    public static boolean locationActive;

    static {
        TrmService trmService;
        try {
            // Instantiated by name through its no-arg constructor. A missing class, a failing
            // constructor or a failing cast all fall back to DefaultTrmService, so service is
            // never null.
            trmService = (TrmService) Class.forName("de.talnolor.trm.SiemensTrmService").newInstance();
        } catch (Exception e) {
            trmService = new DefaultTrmService();
        }
        service = trmService;
    }
}
