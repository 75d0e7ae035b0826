package com.zenrimex.ageface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The start command (see README): launches the launcher, FaceFiltersNew, under Robolectric and
 * writes a PNG of its screen to target/FaceFiltersNew.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Support.startServer();
        FaceFiltersNew menu = Robolectric.setupActivity(FaceFiltersNew.class);
        View screen = menu.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = Support.write(picture, new File("target/FaceFiltersNew.png"));
        System.out.println("The main menu's screen: " + file.getAbsolutePath());
    }
}
