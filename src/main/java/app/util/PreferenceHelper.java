package app.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * An object store: each value is serialised to a file of its own under the app's files folder.
 * get answers null for a key that was never put or that cannot be read back.
 */
public class PreferenceHelper {
  private static PreferenceHelper instance;
  private final Context app;
  private final File dir;

  private PreferenceHelper(Context context) {
    app = context.getApplicationContext();
    dir = new File(app.getFilesDir(), "objects");
    dir.mkdirs();
  }

  /** One store per application, so a new application (as each test has) gets its own folder. */
  public static synchronized PreferenceHelper getInstance(Context context) {
    if (instance == null || instance.app != context.getApplicationContext()) {
      instance = new PreferenceHelper(context);
    }
    return instance;
  }

  public void put(String key, Serializable value) {
    try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)))) {
      out.writeObject(value);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public Object get(String key) {
    File file = new File(dir, key);
    if (!file.exists()) {
      return null;
    }
    try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
      return in.readObject();
    } catch (IOException | ClassNotFoundException e) {
      return null;
    }
  }

  /** Whether a stored value was there to remove. */
  public boolean remove(String key) {
    return new File(dir, key).delete();
  }
}
