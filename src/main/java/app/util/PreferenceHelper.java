/*
 * One lazily made instance, built on the application context and store name "objects", wraps
 * PreferenceStore's object put and get.
 */
package app.util;

import android.content.Context;

import java.io.Serializable;

import org.lasque.tusdk.core.utils.hardware.PreferenceStore;

/**
 * An object store on PreferenceStore: each value is kept serialised under its key.
 * get answers null for a key that was never put or that cannot be read back.
 */
public class PreferenceHelper extends PreferenceStore {
  private static PreferenceHelper instance;

  private PreferenceHelper(Context context) {
    super(context.getApplicationContext(), "objects");
  }

  /**
   * Synchronized so concurrent first calls build one instance; later calls ignore their context.
   */
  public static synchronized PreferenceHelper getInstance(Context context) {
    if (instance == null) {
      instance = new PreferenceHelper(context);
    }
    return instance;
  }

  public void put(String key, Serializable value) {
    putObject(key, value);
  }

  public Object get(String key) {
    return getObject(key);
  }

  /** Whether a stored value was there to remove. */
  public boolean remove(String key) {
    // Presence is read before putObject overwrites the key, since afterwards the answer would be
    // lost.
    boolean stored = getPreferences().contains(key);
    putObject(key, null);
    return stored;
  }
}
