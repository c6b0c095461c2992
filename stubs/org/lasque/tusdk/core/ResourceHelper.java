package org.lasque.tusdk.core;

import android.app.Application;

/**
 * Stand-in for the video SDK's resource helper: looks a string up by name in the app's resources.
 */
public class ResourceHelper
{
    public static String getString(String name)
    {
        Application app;
        try
        {
            app = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        }
        catch (ReflectiveOperationException e)
        {
            return name;
        }
        int id = app == null ? 0 : app.getResources().getIdentifier(name, "string", app.getPackageName());
        return id == 0 ? name : app.getString(id);
    }
}
