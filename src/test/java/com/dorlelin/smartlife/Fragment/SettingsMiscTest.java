/*
 * Robolectric tests for the remaining settings cards: activation, wallpaper and info. The
 * wallpaper test runs with native graphics and feeds the picker result back through
 * ShadowActivity. It then checks the file written to the app's files directory and the bitmap
 * shared through StringValuesHelper and shown by both SettingsFragment and ScenesFragment. A
 * second pick of a non-image must leave both unchanged. Each test opens settings through the Taps
 * helpers, and StandIn is stopped afterward.
 */
package com.dorlelin.smartlife.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.design.widget.BottomNavigationView;
import android.view.View;

import com.dorlelin.smartlife.Helper.ActivationHelper;
import com.dorlelin.smartlife.Helper.StringValuesHelper;
import com.dorlelin.smartlife.HomeActivity;
import com.dorlelin.smartlife.R;
import com.dorlelin.smartlife.StandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import static com.dorlelin.smartlife.Fragment.Taps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsMiscTest {

    @After
    public void tearDown() {
        StandIn.stop();
    }

    @Test
    public void aWrongActivationCodeIsRefused() {
        HomeActivity activity = settings();
        tap(activity, R.id.upgrade);
        // The code has the right length shape but must fail validation.
        type(R.id.upgrade_code_edit_text, "ABCDEFGHBJKLMN");
        click(R.id.activate_button);
        // The refusal is shown as this literal toast text, and the activation dialog stays open
        // for another try.
        toast("Aktivasyon kodunuzu kontrol ediniz.");
        assertTrue(dialog().isShowing());
        assertNotEquals("true", ActivationHelper.getInstance().getDefault(activity));
        // The upgrade entry stays visible because activation did not happen.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.upgrade).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)    // decodes as a device does: a file that is no image gives no bitmap
    public void aPickedWallpaperIsSavedAndShownOnTheScreens() throws Exception {
        HomeActivity activity = settings();
        File png = new File(activity.getCacheDir(), "beach.png");
        // A 40 by 30 RGB PNG gives a known height of 30, which the later asserts trace through the
        // saved file and the shared bitmap.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        tap(activity, R.id.wallpaper_card_view);
        // The wallpaper card must start an ACTION_PICK activity for a result, and the same intent
        // is answered with RESULT_OK and the file URI.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Idling 50 ms lets the decode and save finish before the checks run.
        StandIn.idle(50);

        assertTrue(new File(activity.getFilesDir(), "wallpaper.png").length() > 0);
        assertEquals(30, StringValuesHelper.getInstance().wallpaper.getHeight());
        // assertSame requires the very bitmap held by StringValuesHelper, not an equal copy, in
        // the settings wallpaper view.
        assertSame(StringValuesHelper.getInstance().wallpaper, ((BitmapDrawable) SettingsFragment.wallpaper.getDrawable()).getBitmap());
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).findViewById(R.id.navigation_scenes).performClick();
        // After switching to the scenes tab and idling, ScenesFragment must show that same bitmap
        // instance.
        StandIn.idle(100);
        assertSame(StringValuesHelper.getInstance().wallpaper, ((BitmapDrawable) ScenesFragment.wallpaper.getDrawable()).getBitmap());

        // a pick that is no image keeps the saved wallpaper
        File text = new File(activity.getCacheDir(), "notes.txt");
        // The text file cannot be decoded, so with native graphics the pick yields no bitmap.
        java.nio.file.Files.write(text.toPath(), "no image".getBytes());
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).findViewById(R.id.navigation_settings).performClick();
        StandIn.idle(100);
        tap(activity, R.id.wallpaper_card_view);
        pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        StandIn.idle(50);
        assertEquals(30, StringValuesHelper.getInstance().wallpaper.getHeight());
        // Reading the saved file back still gives height 30, so the failed pick did not overwrite
        // wallpaper.png.
        assertEquals(30, ImageIO.read(new File(activity.getFilesDir(), "wallpaper.png")).getHeight());
    }

    @Test
    public void infoOpensItsDialog() {
        HomeActivity activity = settings();
        tap(activity, R.id.info_card_view);
        assertTrue(dialog().isShowing());
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText counts the views whose text matches info_text, and exactly one must
        // match.
        dialog().getWindow().getDecorView().findViewsWithText(found, app().getString(R.string.info_text), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }
}
