/*
 * Sends one POST on a new thread per call, reads the whole reply as UTF-8 text and posts it to the
 * main looper for Callback.Responce. Replies with status 400 or above are read from the error
 * stream, so their body reaches the callback just like a success. Any exception yields its
 * toString() instead. Callers can only tell these cases apart by parsing the text, as User_likes_F
 * does with the "code" field.
 */
package com.fenritra.imatch.CodeClasses;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts a JSON body to the API on a background thread and hands the reply's body to the callback
 * on the main thread. On a network failure the callback gets the error text.
 */
public class ApiRequest {

    /**
     * A null jsonObject sends "{}". A null callback makes the call fire-and-forget.
     */
    public static void Call_Api(final Context context, final String url, final JSONObject jsonObject, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String resp;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = connection.getOutputStream();
                    out.write((jsonObject == null ? "{}" : jsonObject.toString()).getBytes(StandardCharsets.UTF_8));
                    out.close();
                    InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    // Copies the body in 4096-byte chunks until read returns -1.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                    }
                    in.close();
                    resp = body.toString("UTF-8");
                } catch (Exception e) {
                    // Every failure, including a malformed url, becomes exception text such as one
                    // starting "java.net.ConnectException".
                    resp = e.toString();
                }
                Log.d("ApiRequest", url + " " + resp);
                final String result = resp;
                if (callback != null) {
                    // Posting to the main looper lets callbacks update views directly.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.Responce(result);
                        }
                    });
                }
            }
        }).start();
    }
}
