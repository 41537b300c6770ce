/*
 * Keeps the running Application in a static field from onCreate on, and builds the single Volley
 * queue lazily on the first request so every later request shares it.
 */
package com.ralbetix.cricketerwallpaper;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application. It holds the one Volley queue that every screen sends its requests through.
 */
public class AppController extends Application {

    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    /**
     * Null until onCreate has run.
     */
    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.add(req);
    }
}
