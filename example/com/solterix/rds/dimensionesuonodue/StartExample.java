/*
 * Runs the app's real start path under Robolectric and checks what the home screen ends up
 * showing. The launcher activity is looked up through the package manager, built with an explicit
 * launcher intent and driven through its lifecycle. The test then polls with TestSupport.await,
 * first until the first-start choice can be clicked and then until the home lists and the on-air
 * author are filled. Two recursive walks over the decor view share the same root: one finds a
 * shown label by its exact text, the other prints every shown label. Last, the laid-out decor view
 * is drawn into a bitmap and saved as PNG.
 */
package com.solterix.rds.dimensionesuonodue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: the API server stand-in runs, the launcher activity of the manifest starts as the system would start
 * it, the listener picks "Centro" on the first-start overlay, and once the data has arrived the texts the home
 * screen shows are printed and a picture of it is written to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h820dp-xhdpi")
public class StartExample {

    @Test
    public void start() throws Exception {
        TestSupport.setUp();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // get(0) takes the first match and throws IndexOutOfBoundsException when the package
        // declares no launcher activity.
        ActivityInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo;
        // The class is loaded by its manifest name, and the intent names the same component.
        // setup() takes the activity through create, start and resume and makes it visible.
        Activity home = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), launcher.setClassName(app, info.name)).setup().get();
        View root = home.getWindow().getDecorView();

        // find is run again on each poll, because the overlay may be added only after startup.
        TestSupport.await(() -> find(root, "Centro") != null);
        find(root, "Centro").performClick();
        // The screen counts as loaded only when both item containers have at least one child and
        // the author label is not empty.
        TestSupport.await(() -> ((ViewGroup) home.findViewById(R.id.playlistItemsContainer)).getChildCount() > 0
                && ((ViewGroup) home.findViewById(R.id.palinsestoItemsContainer)).getChildCount() > 0
                && ((TextView) home.findViewById(R.id.onAirCurrentSongAuthorTextView)).length() > 0);
        // The covers come by their own downloads.
        for (int i = 0; i < 50; i++) TestSupport.await(() -> true);

        print(root);
        // The size is the decor view's laid-out size; a width or height of zero would make
        // createBitmap throw IllegalArgumentException.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory, and FileOutputStream throws
        // FileNotFoundException if target does not exist.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the home screen: target/home.png");
    }

    /**
     * Depth-first, parent before children. It returns the first shown TextView whose whole text
     * equals the given text (case sensitive), or null. isShown also checks ancestors, so labels
     * inside hidden groups are skipped.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Prints in tree order, one line per shown TextView with non-empty text, and recurses into
     * every child of a group.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
