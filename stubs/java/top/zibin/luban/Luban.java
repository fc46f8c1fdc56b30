// Stand-in for the Luban image compressor, which Maven Central does not serve. Written from the
// app's calls (UpLoadManager): images above ignoreBy KB that pass the filter are scaled down and
// re-encoded into the target dir on a worker thread; results reach the listener on the main thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts a separate new thread for each loaded file, so files compress at the same time and can
 * finish in any order, whereas Luban runs them one after another on a serial executor.
 */
public class Luban {
    private static final int MAX_SIDE = 1280;
    private final List<File> sources = new ArrayList<>();
    private int ignoreKb = 100;
    private String targetDir;
    private boolean focusAlpha;
    private CompressionPredicate filter;
    private OnCompressListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private Luban(Context context) {
        targetDir = context.getCacheDir().getAbsolutePath();
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(File file) {
        sources.add(file);
        return this;
    }

    public <T> Luban load(List<T> list) {
        for (T t : list) {
            if (t instanceof String) {
                sources.add(new File((String) t));
            } else if (t instanceof File) {
                sources.add((File) t);
            }
        }
        return this;
    }

    public Luban ignoreBy(int kb) {
        ignoreKb = kb;
        return this;
    }

    public Luban setTargetDir(String dir) {
        targetDir = dir;
        return this;
    }

    public Luban setFocusAlpha(boolean focusAlpha) {
        this.focusAlpha = focusAlpha;
        return this;
    }

    public Luban filter(CompressionPredicate filter) {
        this.filter = filter;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        for (final File src : sources) {
            main.post(new Runnable() {
                public void run() {
                    if (listener != null) listener.onStart();
                }
            });
            new Thread(new Runnable() {
                public void run() {
                    try {
                        final File out = compress(src);
                        main.post(new Runnable() {
                            public void run() {
                                if (listener != null) listener.onSuccess(out, out != src);
                            }
                        });
                    } catch (final Throwable e) {
                        main.post(new Runnable() {
                            public void run() {
                                if (listener != null) listener.onError(e);
                            }
                        });
                    }
                }
            }).start();
        }
    }

    private File compress(File src) throws Exception {
        if (filter != null && !filter.apply(src.getAbsolutePath())) return src;
        if (src.length() <= ignoreKb * 1024L) return src;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getAbsolutePath(), o);
        o.inSampleSize = 1;
        while (Math.max(o.outWidth, o.outHeight) / o.inSampleSize > MAX_SIDE) o.inSampleSize *= 2;
        o.inJustDecodeBounds = false;
        // Unlike Luban, which turns JPEGs upright from their EXIF orientation, this stub decodes
        // the pixels as stored, halving the size until the longer side is at most 1280.
        Bitmap bitmap = BitmapFactory.decodeFile(src.getAbsolutePath(), o);
        if (bitmap == null) throw new IllegalArgumentException("not an image: " + src);
        new File(targetDir).mkdirs();
        File out = new File(targetDir, System.currentTimeMillis() + (focusAlpha ? ".png" : ".jpg"));
        OutputStream os = new FileOutputStream(out);
        try {
            bitmap.compress(focusAlpha ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 60, os);
        } finally {
            os.close();
        }
        return out;
    }
}
