// Stand-in for the maker's thumbnail library: loads cover images by URL in the background, cached by key.
package com.obnomex.util.thumbs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThumbLoader {

    private static final ThumbLoader instance = new ThumbLoader();

    private final Map<String, Bitmap> cache = new HashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static ThumbLoader getInstance() {
        return instance;
    }

    /** The bitmap is set at once when cached; else the listener hears when it is loaded. */
    public synchronized ThumbRequest request(final String url, final String key, final ThumbListener listener) {
        final ThumbRequest r = new ThumbRequest();
        r.bitmap = cache.get(url + key);
        if (r.bitmap == null) {
            executor.execute(new Runnable() {
                public void run() {
                    final Bitmap b = decode(url);
                    synchronized (ThumbLoader.this) {
                        cache.put(url + key, b);
                    }
                    main.post(new Runnable() {
                        public void run() {
                            r.bitmap = b;
                            listener.onThumbReady(r);
                        }
                    });
                }
            });
        }
        return r;
    }

    /** Shows the thumbnail in the view, then tells the callback. */
    public void load(Activity activity, String url, String key, final ImageView view, final ThumbListener callback) {
        ThumbRequest r = request(url, key, new ThumbListener() {
            public boolean onThumbReady(ThumbRequest r) {
                view.setImageBitmap(r.getBitmap());
                return callback.onThumbReady(r);
            }
        });
        if (r.bitmap != null) {
            view.setImageBitmap(r.bitmap);
            callback.onThumbReady(r);
        }
    }

    private static Bitmap decode(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
