package org.lasque.tusdk.core.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Stand-in for the video SDK's object serializer: Java serialization encoded as Base64 text.
 */
public class ObjectSerializer
{
    public static String serialize(Object object)
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes))
        {
            out.writeObject(object);
        }
        catch (IOException e)
        {
            Logger.exception(e, "serialize %s", object);
            return null;
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    @SuppressWarnings("unchecked")
    public static <T> T deserialize(String text)
    {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP))))
        {
            return (T) in.readObject();
        }
        catch (IOException | ClassNotFoundException | IllegalArgumentException e)
        {
            Logger.exception(e, "deserialize");
            return null;
        }
    }
}
