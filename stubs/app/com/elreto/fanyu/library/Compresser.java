// Stand-in for the image-compression library used by the admission document upload; it is not the
// original library. It only provides the members the app calls.
package com.elreto.fanyu.library;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Re-encodes an image file as a JPEG at the given quality. The result is written to a new file
 * with a unique name in the source's folder, so the source can be deleted afterwards and several
 * results can be kept at once.
 */
public class Compresser {

    private static final String TAG = "Compresser";

    private final int quality;
    private final String sourcePath;

    public Compresser(int quality, String sourcePath) {
        this.quality = quality;
        this.sourcePath = sourcePath;
    }

    /**
     * Compresses on the calling thread and posts listener.onSuccess(newPath) to the main thread.
     * If the source cannot be decoded or the result cannot be written, the listener is not called.
     */
    public void doCompress(final CompleteListener listener) {
        final String compressedPath = compress();
        if (compressedPath == null || listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(compressedPath);
            }
        });
    }

    private String compress() {
        Bitmap bitmap = BitmapFactory.decodeFile(sourcePath);
        if (bitmap == null) {
            Log.e(TAG, "Cannot decode " + sourcePath);
            return null;
        }
        File output = null;
        try {
            // createTempFile picks a name that does not exist yet, so each call gets its own file.
            output = File.createTempFile("compressed_", ".jpg", new File(sourcePath).getAbsoluteFile().getParentFile());
            try (FileOutputStream out = new FileOutputStream(output)) {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                    throw new IOException("JPEG encoding failed");
                }
            }
            return output.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "Cannot write the compressed copy of " + sourcePath, e);
            if (output != null) {
                output.delete();
            }
            return null;
        } finally {
            bitmap.recycle();
        }
    }

    public interface CompleteListener {
        void onSuccess(String compressedImagePath);
    }
}
