package com.qiniu.pili.droid.shortvideo;

import org.json.JSONObject;

/**
 * Stand-in for Qiniu: the end of an upload. Success gets the server's JSON ("key", "hash");
 * failure gets the HTTP status (-1 when no answer came) and a message.
 */
public interface PLUploadResultListener {

    void onUploadVideoSuccess(JSONObject response);

    void onUploadVideoFailed(int statusCode, String error);
}
