// Stand-in for the CanHub image cropper (com.github.CanHub:Android-Image-Cropper, old CropImage API). start()
// opens the system image picker under CROP_IMAGE_ACTIVITY_REQUEST_CODE; getActivityResult() then crops the
// picked image to the centre square when the aspect ratio is fixed (else keeps it whole) and writes it as a
// JPEG file in the app's external Pictures folder, whose file uri it returns.
package com.canhub.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    /** The application and options of the crop started last; the picker's result intent can't carry them. */
    private static Context appContext;
    private static boolean fixAspectRatio;

    private CropImage() {
    }

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /** The cropped image for the picker's result intent, or null when nothing was picked. */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null || data.getData() == null || appContext == null) {
            return null;
        }
        try (InputStream input = appContext.getContentResolver().openInputStream(data.getData())) {
            Bitmap picked = input == null ? null : BitmapFactory.decodeStream(input);
            if (picked == null) {
                throw new IOException("Cannot decode image " + data.getData());
            }
            if (fixAspectRatio) {
                int side = Math.min(picked.getWidth(), picked.getHeight());
                picked = Bitmap.createBitmap(picked, (picked.getWidth() - side) / 2, (picked.getHeight() - side) / 2, side, side);
            }
            File dir = appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) {
                dir = appContext.getCacheDir();
            }
            File file = new File(dir, "cropped" + System.currentTimeMillis() + ".jpg");
            try (OutputStream output = new FileOutputStream(file)) {
                picked.compress(Bitmap.CompressFormat.JPEG, 90, output);
            }
            return new ActivityResult(Uri.fromFile(file), null);
        } catch (IOException | RuntimeException e) {
            return new ActivityResult(null, e);
        }
    }

    public static final class ActivityBuilder {
        private boolean fixAspectRatio;

        /** The stand-in shows no crop frame, so there are no guidelines to draw. */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            this.fixAspectRatio = fixAspectRatio;
            return this;
        }

        public void start(Activity activity) {
            appContext = activity.getApplicationContext();
            CropImage.fixAspectRatio = fixAspectRatio;
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            activity.startActivityForResult(pick, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
