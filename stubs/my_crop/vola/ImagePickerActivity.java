// Stand-in for the camera/gallery image picker and cropper library (package my_crop.vola), outside
// code that no package registry serves. It keeps the extras and result the app uses and does the
// work with plain Android APIs.
package my_crop.vola;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Takes a photo with the camera (extra image_picker_option 0) or picks one from the gallery (1),
 * crops it to aspect_ratio_x : aspect_ratio_Y around the centre when lock_aspect_ratio is set,
 * scales it down to fit max_width by max_height when set_bitmap_max_width_height is set, saves it
 * as a JPEG in the cache dir and returns its Uri as the Parcelable extra "path" with RESULT_OK.
 * Nothing picked gives RESULT_CANCELED.
 */
public class ImagePickerActivity extends Activity {
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the pick request is already running and its result still comes here.
        if (savedInstanceState != null) return;
        Intent pick;
        if (getIntent().getIntExtra("image_picker_option", 0) == 0) {
            // Without EXTRA_OUTPUT the camera app returns a small preview bitmap in the "data"
            // extra; no FileProvider is declared for a full-size output file.
            pick = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
        }
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (Exception e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri path = null;
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null) {
            try {
                Bitmap bitmap;
                if (data.getData() != null) {
                    InputStream input = getContentResolver().openInputStream(data.getData());
                    bitmap = BitmapFactory.decodeStream(input);
                    input.close();
                } else {
                    bitmap = (Bitmap) data.getParcelableExtra("data");
                }
                if (bitmap != null) {
                    path = saveImage(scaleImage(cropImage(bitmap)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (path != null) {
            Intent result = new Intent();
            result.putExtra("path", path);
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** Cuts the largest centred part with the asked aspect ratio. */
    private Bitmap cropImage(Bitmap bitmap) {
        if (!getIntent().getBooleanExtra("lock_aspect_ratio", false)) return bitmap;
        int ratioX = getIntent().getIntExtra("aspect_ratio_x", 1);
        int ratioY = getIntent().getIntExtra("aspect_ratio_Y", 1);
        int width = bitmap.getWidth();
        int height = (int) ((long) width * ratioY / ratioX);
        if (height > bitmap.getHeight()) {
            height = bitmap.getHeight();
            width = (int) ((long) height * ratioX / ratioY);
        }
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
    }

    /** Shrinks the image, keeping its aspect ratio, until it fits max_width by max_height. */
    private Bitmap scaleImage(Bitmap bitmap) {
        if (!getIntent().getBooleanExtra("set_bitmap_max_width_height", false)) return bitmap;
        int maxWidth = getIntent().getIntExtra("max_width", 1000);
        int maxHeight = getIntent().getIntExtra("max_height", 1000);
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (scale >= 1) return bitmap;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    private Uri saveImage(Bitmap bitmap) throws Exception {
        File file = new File(getCacheDir(), "picked_image_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return Uri.fromFile(file);
    }
}
