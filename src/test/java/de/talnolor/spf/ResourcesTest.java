package de.talnolor.spf;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resources that aapt2 linked reach the app under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void appNameComesFromLinkedResources() {
        assertEquals("Talnolor", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
