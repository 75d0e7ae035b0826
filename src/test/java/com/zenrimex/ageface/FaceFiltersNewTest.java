/*
 * Robolectric tests for the FaceFiltersNew main menu, run on the JVM with storage and camera
 * permissions granted before each test. They cover the first-launch privacy dialog and its gated
 * don't-agree button, the sample dialog's progress overlay and delayed interstitial, and the timed
 * swap of effect previews. They also cover the store links and the full path from a menu button
 * through the Pix picker and a stored 1024x768 image to CropScreen and the editor intent. Looper
 * time moves forward with idleFor, so delayed posts run without real waiting.
 */
package com.zenrimex.ageface;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fxn.pix.Pix;
import com.zenrimex.ageface.util.CameraUtils;
import com.zenrimex.ageface.util.Utility;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main menu: its start, the privacy and sample dialogs, and the way from each button through
 * the picker and the crop to an editor.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceFiltersNewTest {

    /**
     * Each test gets fresh files that are deleted afterwards. The picked photo is written here.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void grant() {
        // This runs before every test so the picker is not held back by permission requests. The
        // permission test denies CAMERA first and calls this again itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Test
    public void startsWithTheMenuAndThePrivacyDialogOnAFirstLaunch() {
        // setupActivity runs create, start, resume and makes the window visible, so views can
        // report isShown.
        FaceFiltersNew menu = Robolectric.setupActivity(FaceFiltersNew.class);

        for (int button : new int[]{R.id.make_old_new, R.id.make_fun_face_new, R.id.animal_new, R.id.btn_Luct_new}) {
            assertTrue(menu.findViewById(button).isShown());
        }
        // On a first launch, the privacy dialog (with agree) and the sample dialog (with ok) are
        // open at the same time.
        assertNotNull(Support.dialogWith(R.id.agree));
        assertNotNull(Support.dialogWith(R.id.ok));
    }

    @Test
    public void dontAgreeWaitsForThePolicyLinkAndTheEndOfTheTextThenLeaves() {
        FaceFiltersNew menu = Robolectric.setupActivity(FaceFiltersNew.class);
        Dialog privacy = Support.dialogWith(R.id.agree);
        TextView dontAgree = privacy.findViewById(R.id.dont_agree);
        ScrollView scroll = privacy.findViewById(R.id.scroll_view);

        // Opening the policy link alone does not enable don't-agree.
        privacy.findViewById(R.id.privay_policy).performClick();
        assertFalse(dontAgree.isEnabled());

        scrollToTheEnd(scroll);
        // After both the link and the scroll to the end, don't-agree is enabled and fully opaque.
        assertTrue(dontAgree.isEnabled());
        assertEquals(1f, dontAgree.getAlpha(), 0f);

        dontAgree.performClick();
        // Declining closes the app's menu.
        assertTrue(menu.isFinishing());
    }

    @Test
    public void scrollingToTheEndAloneLeavesDontAgreeDisabled() {
        Robolectric.setupActivity(FaceFiltersNew.class);
        Dialog privacy = Support.dialogWith(R.id.agree);
        ScrollView scroll = privacy.findViewById(R.id.scroll_view);

        // Scrolling without first opening the link leaves don't-agree disabled, so both steps are
        // needed.
        scrollToTheEnd(scroll);

        assertFalse(privacy.findViewById(R.id.dont_agree).isEnabled());
    }

    /**
     * Scrolls as a user would; the next frame tells the tree's scroll listeners.
     */
    private void scrollToTheEnd(ScrollView scroll) {
        // ScrollView clamps scrollTo to its maximum, so scrolling by the child's full height
        // reaches the bottom whatever the viewport size.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        // dispatchOnScrollChanged is not public, so it is called through reflection.
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
    }

    @Test
    public void agreeClosesThePrivacyDialogForGood() {
        Robolectric.setupActivity(FaceFiltersNew.class);
        Dialog privacy = Support.dialogWith(R.id.agree);

        // Agreeing hides the privacy dialog at once.
        privacy.findViewById(R.id.agree).performClick();
        assertFalse(privacy.isShowing());

        // A new menu instance shows only the sample dialog, so the agreement outlasts the activity
        // that recorded it.
        Robolectric.setupActivity(FaceFiltersNew.class);
        assertNull(Support.dialogWith(R.id.agree));
        assertNotNull(Support.dialogWith(R.id.ok));
    }

    @Test
    public void sampleOkShowsTheProgressOverlayThenTheInterstitial() {
        FaceFiltersNew menu = Robolectric.setupActivity(FaceFiltersNew.class);
        View progress = menu.findViewById(R.id.progress_layout);

        // Tapping ok shows the overlay at once, before any interstitial.
        Support.dialogWith(R.id.ok).findViewById(R.id.ok).performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertFalse(Support.logged("InterstitialShown"));

        // Within 4000 ms of looper time, the delayed step hides the overlay and shows the
        // interstitial.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(View.GONE, progress.getVisibility());
        assertTrue(Support.logged("InterstitialShown"));
    }

    @Test
    public void theEffectPreviewsTakeTurnsWithTheBannerUntilTheMenuCloses() {
        // The controller is kept so the test can later pause, stop and destroy the same activity.
        ActivityController<FaceFiltersNew> menu = Robolectric.buildActivity(FaceFiltersNew.class).setup();
        View previews = menu.get().findViewById(R.id.effect_layout);

        // Visible after the first 4 seconds and invisible after the next 4, so the previews and
        // the banner alternate on a timer.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(View.VISIBLE, previews.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(View.INVISIBLE, previews.getVisibility());

        // After destroy, more idle time leaves the previews as they were, so the cycle stops when
        // the menu closes.
        menu.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(View.INVISIBLE, previews.getVisibility());
    }

    @Test
    public void crossPromotionButtonsOpenTheirStorePages() {
        FaceFiltersNew menu = Robolectric.setupActivity(FaceFiltersNew.class);
        ShadowActivity shadow = shadowOf(menu);

        menu.findViewById(R.id.fd_play).performClick();
        // getNextStartedActivity takes intents in the order they were started, so first belongs to
        // fd_play.
        String first = shadow.getNextStartedActivity().getDataString();
        menu.findViewById(R.id.nature_play).performClick();
        String second = shadow.getNextStartedActivity().getDataString();

        // Both buttons open market URIs, and the URIs differ, so each points to its own listing.
        assertTrue(first.startsWith("market://details?id="));
        assertTrue(second.startsWith("market://details?id="));
        assertFalse(first.equals(second));
    }

    @Test
    public void eachMenuButtonLeadsThroughPickerAndCropToItsEditor() throws Exception {
        // Make old lands in GlobalActivity and leaves the category at 0.
        assertEquals(GlobalActivity.class.getName(), pickAndCrop(R.id.make_old_new).getComponent().getClassName());
        assertEquals(0, CameraUtils.int_category_num);

        Intent funFace = pickAndCrop(R.id.make_fun_face_new);
        assertEquals(PhotoEditor.class.getName(), funFace.getComponent().getClassName());
        assertEquals("Fun face", CameraUtils.cat_sub);

        Intent animal = pickAndCrop(R.id.animal_new);
        assertEquals(PhotoEditor.class.getName(), animal.getComponent().getClassName());
        assertEquals("Make me animal", CameraUtils.cat_sub);
        // The editor receives the crop width as an extra, 384 here.
        assertEquals(CropScreen.cropBitmap.getWidth(), animal.getIntExtra("width", 0));
    }

    /**
     * Taps the menu button, picks a 1024x768 image, crops it and returns the editor's intent.
     */
    private Intent pickAndCrop(int button) throws Exception {
        FaceFiltersNew menu = Robolectric.setupActivity(FaceFiltersNew.class);
        // The picker's result is handled off the main thread, so the next call waits for the crop
        // intent to appear.
        Intent picker = pick(menu, button);
        waitForStart(menu);
        Intent cropIntent = shadowOf(menu).getNextStartedActivity();
        assertEquals(CropScreen.class.getName(), cropIntent.getComponent().getClassName());
        // Scaling 1024x768 to a width of 512 keeps the 4:3 ratio, so the height is 768*512/1024 =
        // 384.
        assertEquals(512, Utility.FaceBitmap.getWidth());
        assertEquals(384, Utility.FaceBitmap.getHeight());

        CropScreen crop = Support.open(CropScreen.class, cropIntent);
        ShadowLog.clear();
        crop.findViewById(R.id.crop_btn).performClick();
        // The square crop of a 512x384 face is limited by its shorter side, which gives 384x384.
        assertEquals(384, CropScreen.cropBitmap.getWidth());
        assertEquals(384, CropScreen.cropBitmap.getHeight());
        // The log shows the interstitial, so the editor intent read next comes from its dismissal.
        assertTrue(Support.logged("InterstitialShown"));
        // The click set Shared.crop to "crop". By now it is "" again, so the path through the
        // interstitial clears it.
        assertEquals("", com.Shared.crop);
        return shadowOf(crop).getNextStartedActivity();
    }

    private Intent pick(FaceFiltersNew menu, int button) throws Exception {
        menu.findViewById(button).performClick();
        // The picker must be started for a result, and it must be Pix.
        ShadowActivity.IntentForResult picker = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(Pix.class.getName(), picker.intent.getComponent().getClassName());
        // The picker intent also sits in the plain started-activity queue. Taking it here leaves
        // the crop intent as the next one.
        shadowOf(menu).getNextStartedActivity();

        // The picked photo is a real 1024x768 image written to a temporary file. Its path is
        // returned in the list under Pix.IMAGE_RESULTS.
        File photo = Support.write(Support.face(1024, 768), folder.newFile());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getAbsolutePath());
        // receiveResult delivers the result to onActivityResult as if the picker had returned.
        shadowOf(menu).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(Pix.IMAGE_RESULTS, paths));
        return picker.intent;
    }

    private void waitForStart(FaceFiltersNew menu) throws InterruptedException {
        // The wait polls until the menu has started its next screen.
        Support.waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
    }

    @Test
    public void thePickerNeedsThePermissionsAndAResultWithAFile() {
        // Camera is denied before the menu starts, so the tap can only ask for permissions.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        FaceFiltersNew menu = Robolectric.setupActivity(FaceFiltersNew.class);
        menu.findViewById(R.id.make_old_new).performClick();
        // Only the permission requests go out; the picker does not open.
        ShadowActivity shadow = shadowOf(menu);
        // Each pass takes one intent from both queues, and every started-for-result intent must be
        // a permission request.
        for (ShadowActivity.IntentForResult started; (started = shadow.getNextStartedActivityForResult()) != null; shadow.getNextStartedActivity()) {
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started.intent.getAction());
        }

        // Granting again lets the second tap open the picker.
        grant();
        menu.findViewById(R.id.make_old_new).performClick();
        Intent picker = shadowOf(menu).getNextStartedActivityForResult().intent;
        shadowOf(menu).getNextStartedActivity();
        // The result carries no image list.
        shadowOf(menu).receiveResult(picker, Activity.RESULT_OK, new Intent());

        // A result without a file shows this toast and starts nothing.
        assertEquals("File not found ...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void luxandEffectsShowsThePickedImageWithItsThreeLists() throws Exception {
        FaceFiltersNew menu = Robolectric.setupActivity(FaceFiltersNew.class);
        // The Luxand button skips the crop and goes straight to LuxandEditor after the pick.
        pick(menu, R.id.btn_Luct_new);
        waitForStart(menu);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(LuxandEditor.class.getName(), intent.getComponent().getClassName());

        LuxandEditor luxand = Support.open(LuxandEditor.class, intent);
        assertNotNull(((android.widget.ImageView) luxand.findViewById(R.id.image)).getDrawable());
        RecyclerView agify = list(luxand, R.id.agify_container);
        RecyclerView gif = list(luxand, R.id.gif_container);
        RecyclerView mask = list(luxand, R.id.mask_container);
        // These counts are the fixed lengths of the three fragments' drawable lists.
        assertEquals(8, agify.getAdapter().getItemCount());
        assertEquals(35, gif.getAdapter().getItemCount());
        assertEquals(38, mask.getAdapter().getItemCount());
        // Rows are laid out and Glide delivers drawables in the background, so the test waits
        // until each list's first row shows an image.
        Support.waitFor(() -> firstImage(agify) != null && firstImage(gif) != null && firstImage(mask) != null);
        // Loading with asGif gives a GifDrawable, which shows the GIF list went through
        // LuxandGifAdapter.
        assertTrue(firstImage(gif) instanceof com.bumptech.glide.load.resource.gif.GifDrawable);
    }

    private RecyclerView list(LuxandEditor luxand, int container) {
        Fragment fragment = luxand.getSupportFragmentManager().findFragmentById(container);
        // All three fragments use the same recycler id, so the lookup is limited to each
        // fragment's own view.
        return fragment.getView().findViewById(R.id.agify_recycler_view);
    }

    private android.graphics.drawable.Drawable firstImage(RecyclerView list) {
        View row = list.getChildAt(0);
        // Returns null until a row is laid out, which keeps the wait polling.
        return row == null ? null : ((android.widget.ImageView) row.findViewById(R.id.luxand_image)).getDrawable();
    }
}
