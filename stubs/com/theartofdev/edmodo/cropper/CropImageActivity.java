// Stand-in for Android Image Cropper (com.theartofdev.edmodo:android-image-cropper), which is not
// served here: crops the source image to the largest centred window of the asked aspect ratio (less
// the padding ratio), writes it as JPEG to the output Uri (or a cache file) and returns that Uri.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri source = intent.getParcelableExtra(CropImage.EXTRA_SOURCE);
        Uri output = intent.getParcelableExtra(CropImage.EXTRA_OUTPUT);
        if (output == null) output = Uri.fromFile(new File(getCacheDir(), "cropped.jpg"));
        try {
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap == null) throw new IllegalArgumentException("not an image: " + source);
            int aspectX = intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 0);
            int aspectY = intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 0);
            float padding = intent.getFloatExtra(CropImage.EXTRA_PADDING_RATIO, 0.1f);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (aspectX > 0 && aspectY > 0) {
                if ((long) width * aspectY > (long) height * aspectX) width = height * aspectX / aspectY;
                else height = width * aspectY / aspectX;
            }
            width = Math.max(1, Math.round(width * (1 - 2 * padding)));
            height = Math.max(1, Math.round(height * (1 - 2 * padding)));
            Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                    (bitmap.getHeight() - height) / 2, width, height);
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, output));
        } catch (Exception e) {
            Log.w("CropImage", "crop failed", e);
            // Any failure gives RESULT_CANCELED with no data, so CropImage.getActivityResult
            // returns null; the library instead returns its own error result code with an
            // ActivityResult that carries the exception.
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
