// Stand-in for the host app's URL image loader: a Drawable that shows the loading drawable, fetches
// the image (a file path, file: or http(s) URL) on a background thread, decodes it with Android's
// BitmapFactory and then shows it, or the failed drawable, telling its listener. Drawables are kept
// per URL in memory. init keeps the host's settings.
package com.tencent.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class URLDrawable extends Drawable {
    private static Context appContext;
    private static URLDrawableParams params;

    public static void init(Context context, URLDrawableParams p) {
        appContext = context;
        params = p;
    }

    public interface URLDrawableListener {
        void onLoadSuccessed(URLDrawable drawable);

        void onLoadFialed(URLDrawable drawable, Throwable cause);

        void onLoadCanceled(URLDrawable drawable);

        void onLoadProgressed(URLDrawable drawable, int progress);
    }

    public static class URLDrawableOptions {
        public Drawable mLoadingDrawable;
        public Drawable mFailedDrawable;
        public int mRequestWidth;
        public int mRequestHeight;
        public boolean mPlayGifImage;

        public static URLDrawableOptions obtain() {
            return new URLDrawableOptions();
        }
    }

    private static final int LOADING = 0;
    private static final int SUCCESSED = 1;
    private static final int FAILED = 2;

    private static final Map<String, URLDrawable> MEMORY_CACHE = new HashMap<String, URLDrawable>();
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final URLDrawableOptions options;
    private Drawable current;
    private int status = LOADING;
    private Throwable failure;
    private URLDrawableListener listener;

    private URLDrawable(String url, URLDrawableOptions options) {
        this.url = url;
        this.options = options == null ? URLDrawableOptions.obtain() : options;
        this.current = this.options.mLoadingDrawable;
    }

    public static URLDrawable getDrawable(String url, URLDrawableOptions options) {
        synchronized (MEMORY_CACHE) {
            URLDrawable cached = MEMORY_CACHE.get(url);
            if (cached != null && cached.status != FAILED) {
                return cached;
            }
            URLDrawable drawable = new URLDrawable(url, options);
            MEMORY_CACHE.put(url, drawable);
            drawable.startLoad();
            return drawable;
        }
    }

    public static URLDrawable getDrawable(URL url, URLDrawableOptions options) {
        return getDrawable(url.toString(), options);
    }

    public static void removeMemoryCacheByUrl(String url) {
        synchronized (MEMORY_CACHE) {
            MEMORY_CACHE.remove(url);
        }
    }

    // A listener set after the load ended hears the result at once.
    public void setURLDrawableListener(URLDrawableListener listener) {
        this.listener = listener;
        if (status != LOADING) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    notifyListener();
                }
            });
        }
    }

    private void startLoad() {
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Throwable error = null;
                try {
                    bitmap = decode(read(url), options.mRequestWidth, options.mRequestHeight);
                    if (bitmap == null) {
                        error = new IllegalArgumentException("cannot decode " + url);
                    }
                } catch (Throwable t) {
                    error = t;
                }
                final Bitmap loaded = bitmap;
                final Throwable cause = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        finishLoad(loaded, cause);
                    }
                });
            }
        });
    }

    private static byte[] read(String url) throws Exception {
        InputStream in;
        if (url.startsWith("/")) {
            in = new FileInputStream(url);
        } else {
            in = new URL(url).openStream();
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static Bitmap decode(byte[] data, int reqWidth, int reqHeight) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        int sample = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            while (opts.outWidth / (sample * 2) >= reqWidth && opts.outHeight / (sample * 2) >= reqHeight) {
                sample *= 2;
            }
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }

    private void finishLoad(Bitmap bitmap, Throwable cause) {
        if (bitmap != null) {
            status = SUCCESSED;
            Context context = appContext;
            current = context != null ? new BitmapDrawable(context.getResources(), bitmap) : new BitmapDrawable(bitmap);
        } else {
            status = FAILED;
            failure = cause;
            current = options.mFailedDrawable;
        }
        if (current != null) {
            current.setBounds(getBounds());
        }
        invalidateSelf();
        notifyListener();
    }

    private void notifyListener() {
        URLDrawableListener l = listener;
        if (l == null) {
            return;
        }
        if (status == SUCCESSED) {
            l.onLoadSuccessed(this);
        } else if (status == FAILED) {
            l.onLoadFialed(this, failure);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (current != null) {
            current.setBounds(bounds);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (current != null) {
            current.draw(canvas);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return current != null ? current.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return current != null ? current.getIntrinsicHeight() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        if (current != null) {
            current.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (current != null) {
            current.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
