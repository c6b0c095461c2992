/*
 * Checks that PreferenceStore saves an object under a key so that a second store over the same
 * name reads it back, and that putting null removes the entry for both getObject and getString.
 */
package org.lasque.tusdk.core.utils.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PreferenceStoreTest
{
    @Test
    public void anObjectRoundTripsAndNullRemovesIt()
    {
        PreferenceStore store = new PreferenceStore(RuntimeEnvironment.getApplication(), "lsq_test");
        store.putObject("list", new ArrayList<String>(Arrays.asList("a", "b")));

        // A separate store on the same name shows the value reached the shared storage, not just
        // the first store.
        PreferenceStore reopened = new PreferenceStore(RuntimeEnvironment.getApplication(), "lsq_test");
        assertEquals(Arrays.asList("a", "b"), reopened.<ArrayList<String>>getObject("list"));

        // Null removes the key, and the other store sees the removal at once.
        store.putObject("list", null);
        assertNull(reopened.getObject("list"));
        assertNull(reopened.getString("list"));
    }
}
