/*
 * Static fields that screens set and read across activities in place of intent extras. Being
 * static, each value lasts for the life of the process and is shared by every screen.
 */
package com;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * State shared between the screens. The strings start as "", since they are read with
 * equalsIgnoreCase.
 */
public class Shared {
    /**
     * CropScreen loads the tablet interstitial unit only when this equals "tab", ignoring case.
     */
    public static String tab_screen = "";
    public static String CallFromActivity = "";
    public static String crop = "";
    public static String img_visible = "";
    public static String click_check = "";
    public static String email_primary = "";
    public static String image_upload = "";
    public static String image_upload_luxand = "";

    public static int photo_editor = 0;
    public static int face_mask_editor = 0;
    public static int trending_editor = 0;
    public static int activity_click = 0;
    public static int selection_screen_int = 0;

    /**
     * ShareBarActivity shows this bitmap and shares share_image_uri. Both must be set before that
     * screen opens.
     */
    public static Bitmap shared_bitmap;
    public static Uri share_image_uri;
}
