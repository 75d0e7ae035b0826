/*
 * Holds static selection state set by the menus and galleries, along with stateless helpers. The
 * helpers rotate and resize bitmaps, make a camera output URI under the public Pictures/AgeFace
 * folder, copy a content URI into app-private storage, and load house ads from JSON into adzList.
 * The statics are shared by the whole process, so every screen sees the last value written.
 * GetAdzList blocks on the network. On the main thread Android refuses that call, the catch
 * swallows the error, and adzList ends up empty.
 */
package com.zenrimex.ageface.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;

/**
 * The category and choices picked on the menus, the house-ad list, and image helpers.
 */
public class CameraUtils {

    public static int int_select_face = 0;
    public static int int_category_num = 0;
    public static int int_category_num_sample = 0;
    /**
     * face_number and mask_number default to 1, the first grid cell. FaceGallery and MaskGallery
     * store numbers counted from 1.
     */
    public static int face_number = 1;
    public static int mask_number = 1;
    public static int intAdz = 0;
    public static String cat_sub = "";
    /**
     * GetAdzList assigns a new list here instead of adding to this one.
     */
    public static ArrayList<AdzData> adzList = new ArrayList<>();

    public static final int MEDIA_TYPE_IMAGE = 1;
    private static final String IMAGE_DIRECTORY_NAME = "AgeFace";

    public static Bitmap rotate(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Rotating by an angle that is not a multiple of 90 enlarges the result to hold the turned
        // corners. For example, 45 degrees on a 100x100 bitmap gives about 141x141. The true flag
        // smooths the result.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap getResizedBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        // The aspect ratio is not kept, so scaling 1024x768 to 512x512 squashes the image.
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * A new file under Pictures/AgeFace for the camera to write, or null when the folder can't be
     * made.
     */
    public static Uri getOutputMediaFileUri(int type) {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
        // The exists check comes first because mkdirs returns false for a folder that is already
        // there, which would otherwise count as a failure.
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create " + IMAGE_DIRECTORY_NAME + " directory");
            return null;
        }
        // The timestamp has one-second resolution, so two calls in the same second give the same
        // IMG_yyyyMMdd_HHmmss.jpg name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        return Uri.fromFile(new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg"));
    }

    /**
     * Copies the image into the app's own storage and returns the copy's path.
     */
    public static String saveToInternalStorage(Context context, Uri uri) throws IOException {
        // The copy is named after the URI's last path segment, so a later copy with the same
        // segment replaces the earlier file.
        File file = new File(context.getDir("imageDir", Context.MODE_PRIVATE), uri.getLastPathSegment());
        InputStream in = context.getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[8192];
        int n;
        // The stream is copied in 8 KB chunks until read returns -1 at the end.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        out.close();
        return file.getAbsolutePath();
    }

    /**
     * Reads the house-ad list at url, a JSON array of {name, package, link, image}, and fills
     * adzList anew, each entry with its downloaded image.
     */
    public static void GetAdzList(Context context, String url) {
        // A failure partway through keeps the entries parsed before it. The catch falls through to
        // the assignment, so adzList gets a partial or empty list rather than keeping the old one.
        ArrayList<AdzData> list = new ArrayList<>();
        try {
            // The \A delimiter makes next return the whole response as one token.
            Scanner scanner = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A");
            JSONArray array = new JSONArray(scanner.next());
            scanner.close();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                AdzData adz = new AdzData();
                adz.setAdz_name(item.getString("name"));
                adz.setAdz_package(item.getString("package"));
                adz.setAdz_link(item.getString("link"));
                adz.setAdz_image_url(item.getString("image"));
                // Images are downloaded one after another. One failing image aborts every entry
                // after it.
                InputStream in = new URL(adz.getAdz_image_url()).openStream();
                // decodeStream returns null for data it can't decode, so an entry can have a null
                // bitmap.
                adz.setAdz_bitmap(BitmapFactory.decodeStream(in));
                in.close();
                list.add(adz);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adzList = list;
    }
}
