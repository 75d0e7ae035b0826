/*
 * Robolectric tests on which editor a crop leads to for each category number, what bitmap lands in
 * CropScreen.cropBitmap, and how the crop and back buttons end the screen. Categories 1 to 9 open
 * GlobalActivity, 16 to 19 open FaceMaskEditor with a type extra, and 20 opens PaySectionActivity.
 * The tests share static state in CameraUtils, Utility and CropScreen.
 */
package com.zenrimex.ageface;

import android.content.Intent;

import com.zenrimex.ageface.util.CameraUtils;
import com.zenrimex.ageface.util.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The crop's routing: the interstitial's dismissal opens the editor that the category names.
 */
@RunWith(RobolectricTestRunner.class)
public class CropScreenTest {

    @Test
    public void eachCategoryOpensItsEditor() {
        for (int category = 1; category <= 9; category++) {
            assertEquals(GlobalActivity.class.getName(), Support.cropFor(category).getComponent().getClassName());
        }
        String[] types = {"joker", "robot", "vampire", "zombie"};
        for (int i = 0; i < types.length; i++) {
            // Adding i to 16 pairs category 16 with joker, 17 with robot, 18 with vampire and 19
            // with zombie.
            Intent mask = Support.cropFor(16 + i);
            assertEquals(FaceMaskEditor.class.getName(), mask.getComponent().getClassName());
            assertEquals(types[i], mask.getStringExtra("type"));
        }

        Intent artistic = Support.cropFor(20);
        assertEquals(PaySectionActivity.class.getName(), artistic.getComponent().getClassName());
        // Category 20 scales the face to a height of 600 and keeps its aspect ratio. For example,
        // a 300x200 face gives 300*600/200 = 900 wide.
        assertEquals(600, CropScreen.cropBitmap.getHeight());
        assertEquals(Utility.FaceBitmap.getWidth() * 600 / Utility.FaceBitmap.getHeight(), CropScreen.cropBitmap.getWidth());
        assertEquals("Artistic effects", CameraUtils.cat_sub);
    }

    @Test
    public void withNoInterstitialReadyTheEditorOpensAtOnce() {
        CameraUtils.int_category_num = 3;
        Utility.FaceBitmap = Support.face(300, 200);
        // With a 300x200 face, the 1:1 crop is limited by the shorter side to 200x200, which the
        // last assertion checks.
        CropScreen crop = Robolectric.setupActivity(CropScreen.class);
        crop.findViewById(R.id.crop_btn).performClick();
        assertEquals(GlobalActivity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
        // The screen finishes right after starting the editor, because the dismissal path calls
        // finish.
        assertTrue(crop.isFinishing());

        // Clearing the log limits the next check to the second click, which still opens the editor
        // and shows no interstitial.
        ShadowLog.clear();
        crop.findViewById(R.id.crop_btn).performClick();
        assertFalse(Support.logged("InterstitialShown"));
        assertEquals(GlobalActivity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
        assertEquals(200, CropScreen.cropBitmap.getWidth());
    }

    @Test
    public void backLeaves() {
        CropScreen crop = Robolectric.setupActivity(CropScreen.class);
        crop.findViewById(R.id.back_btn).performClick();
        // Back goes through onBackPressed, which finishes the screen.
        assertTrue(crop.isFinishing());
    }
}
