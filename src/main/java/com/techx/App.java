/*
 * Keeps the application context in a static field for code that has no Context of its own, such as
 * AdSettings. It also initializes Universal Image Loader once per process, naming disk-cache files
 * with FileNameGenerator. getContext returns null until onCreate has run.
 */
package com.techx;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import app.ui.FileNameGenerator;

public class App extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .diskCacheFileNameGenerator(new FileNameGenerator())
                .build();
        ImageLoader.getInstance().init(config);
    }
}
