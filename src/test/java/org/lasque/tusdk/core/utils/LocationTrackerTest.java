/*
 * Checks LocationTracker, which holds one instance per process. start begins tracking through the
 * context's location service, setCallback sets where locations are delivered, and getLastLocation
 * delivers a recent cached location again. The first case uses Robolectric's shadow location
 * manager with only the network provider on. The second wraps the context so that getSystemService
 * returns a manager whose requestSingleUpdate throws until a flag is cleared; it checks that a
 * refused request does not stop a later one. The main looper is idled after each step so that
 * posted work and callbacks run.
 */
package org.lasque.tusdk.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.location.ILocationManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocationTrackerTest
{
    @Before
    public void forgetTheTracker() throws Exception
    {
        // the tracker is one per process; each case starts its own
        Field instance = LocationTracker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The target is null because the field is static.
        instance.set(null, null);
    }

    @Test
    public void answersFromTheNetworkProviderThenFromItsCache()
    {
        Context context = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadow = shadowOf(manager);
        // With network on and GPS off, only the network provider can answer.
        shadow.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        final List<Location> answers = new ArrayList<Location>();

        // start comes before setCallback, and the following idle lets the request reach the shadow
        // before the provider check.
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
        // The time is set to now so the location counts as recent for the cache check below.
        fix.setTime(System.currentTimeMillis());
        // The shadow hands the location to the registered listener, and the idle delivers it to
        // the callback.
        shadow.simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        assertEquals(31.2, answers.get(0).getLatitude(), 1e-9);

        // a fix younger than five minutes is answered from the cache, with no new request
        Location cached = LocationTracker.getLastLocation();
        // The cached location also arrives through the callback on the looper, and assertSame
        // shows it is the very object getLastLocation returned.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, answers.size());
        assertSame(cached, answers.get(1));
    }

    @Test
    public void aRefusedRequestLeavesTheNextOneFree()
    {
        // a location manager that refuses requests until the permission is granted
        final boolean[] refused = {true};
        Context app = RuntimeEnvironment.getApplication();
        // A real LocationManager over a null proxy of the service interface, subclassed so that
        // requestSingleUpdate throws SecurityException while refused[0] is true.
        final LocationManager manager = new LocationManager(app, ReflectionHelpers.createNullProxy(ILocationManager.class))
        {
            @Override
            public void requestSingleUpdate(String provider, LocationListener listener, Looper looper)
            {
                if (refused[0]) throw new SecurityException("no location permission");
                super.requestSingleUpdate(provider, listener, looper);
            }
        };
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Context context = new ContextWrapper(app)
        {
            @Override
            public Object getSystemService(String name)
            {
                // Only LOCATION_SERVICE is redirected; every other service still comes from the
                // application.
                return Context.LOCATION_SERVICE.equals(name) ? manager : super.getSystemService(name);
            }
        };
        final List<Location> answers = new ArrayList<Location>();

        // This first start runs into the throwing request.
        LocationTracker.start(context);
        shadowOf(Looper.getMainLooper()).idle();
        // the permission is granted and the app asks again
        refused[0] = false;
        // Setting the callback after the flag flips triggers the second request; exactly one
        // answer shows it went through despite the earlier refusal.
        LocationTracker.setCallback(new LocationTracker.LocationCallback()
        {
            @Override
            public void onLocationReady(Location location)
            {
                answers.add(location);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
    }
}
