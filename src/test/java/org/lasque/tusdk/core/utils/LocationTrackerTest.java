package org.lasque.tusdk.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocationTrackerTest
{
    @Test
    public void answersFromTheNetworkProviderThenFromItsCache()
    {
        Context context = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadow = shadowOf(manager);
        shadow.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        final List<Location> answers = new ArrayList<Location>();

        LocationTracker.start(context);
        LocationTracker.setCallback(new LocationTracker.LocationCallback()
        {
            @Override
            public void onLocationReady(Location location)
            {
                answers.add(location);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LocationTracker.isProviderAvailable());

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        fix.setTime(System.currentTimeMillis());
        shadow.simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        assertEquals(31.2, answers.get(0).getLatitude(), 1e-9);

        // a fix younger than five minutes is answered from the cache, with no new request
        Location cached = LocationTracker.getLastLocation();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, answers.size());
        assertSame(cached, answers.get(1));
    }
}
