package org.lasque.tusdk.core.utils.hardware;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.List;

import org.lasque.tusdk.core.utils.ObjectSerializer;

/**
 * 偏好配置存储器
 */
public class PreferenceStore
{
    /**
     * 构造
     *
     * @param ctx ctx
     * @param preferenceName 偏好配置名称
     */
    public PreferenceStore(Context ctx, String preferenceName)
    {
	mContext = ctx;
	mPreferenceName = preferenceName;
    }

    private String mPreferenceName;
    private Context mContext;

    /** 偏好配置  */
    public SharedPreferences getPreferences() {
    	// The preferences are looked up by name on every call rather than held in a field.
    	// MODE_PRIVATE limits the file to this app.
    	return mContext.getSharedPreferences(mPreferenceName,
                Context.MODE_PRIVATE);
    }

    /**
     * 编辑器
     *
     * @return 偏好配置 编辑器
     */
    public Editor getEditor() {
	return getPreferences().edit();
    }

    /**
     * 读取长整型
     *
     * @param k key
     * @return 长整型值
     */
    public long getLong(String k) {
	// A null key reads as 0, the same as a missing key, so a stored 0 cannot be told apart from an
	// absent value.
	if (k == null) return 0;
	return getPreferences().getLong(k, 0);
    }

    /**
     * 保存长整型
     *
     * @param k key
     * @param v v
     */
    public void putLong(String k, long v) {
	if (k == null) return;
	Editor e = getEditor();
	e.putLong(k, v);
	// commit() writes synchronously and blocks the calling thread until the write finishes. The
	// same holds for every put method here.
	e.commit();
    }

    /**
     * 读取字符串
     *
     * @param k key
     * @return 字符串
     */
    public String getString(String k) {
	if (k == null) return null;
	return getPreferences().getString(k, null);
    }

    /**
     * 保存字符串
     *
     * @param k key
     * @param v 值
     */
    public void putString(String k, String v) {
	if (k == null) return;
	Editor e = getEditor();
	// A null value deletes the key, so a later getString returns null just as it would for a key
	// that was never set.
	if (v == null) {
	    e.remove(k);
	} else {
	    e.putString(k, v);
	}
	e.commit();
    }

    /**
     * 读取布尔值
     *
     * @param k key
     * @return 布尔值
     */
    public boolean getBoolean(String k) {
	if (k == null) return false;
	return getPreferences().getBoolean(k, false);
    }

    /**
     * 保存布尔值
     *
     * @param k key
     * @param v v
     */
    public void putBoolean(String k, boolean v) {
	if (k == null) return;
	Editor e = getEditor();
	e.putBoolean(k, v);
	e.commit();
    }

    /**
     * 读取对象
     *
     * @param k key
     * @param <T> 对象泛型
     * @return 对象
     */
    public <T> T getObject(String k)
    {
	String v = getString(k);
	if (v == null) return null;
	// Any string stored under k is passed to the deserializer, including one written with
	// putString rather than putObject.
	return ObjectSerializer.deserialize(v);
    }

    /**
     * 保存对象
     *
     * @param k key
     * @param object 对象
     */
    public void putObject(String k, Object object)
    {
	if (k == null) return;

	Editor e = getEditor();
	if (object == null) {
	    e.remove(k);
	} else {
	    String v = ObjectSerializer.serialize(object);
	    e.putString(k, v);
	}
	e.commit();
    }

    /**
     * 批量移除
     *
     * @param keys KEY列表
     */
    public void removeAll(List<String> keys)
    {
	// A null or empty list writes nothing. Otherwise every key is removed in a single commit.
	if (keys == null || keys.isEmpty()) return;

	Editor e = getEditor();
	for (String key : keys) {
	    e.remove(key);
	}
	e.commit();
    }
}
