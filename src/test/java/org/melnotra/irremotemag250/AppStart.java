/*
 * Starts the activity that the manifest declares as launcher, in Robolectric with native graphics
 * on a 400 by 720 dp screen. It then draws the whole window into a bitmap and writes it as a PNG
 * to target/screenshot.png. The launch intent comes from the package manager, so the class drawn
 * is whatever the manifest declares.
 */
package org.melnotra.irremotemag250;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as the launcher would, in Robolectric, and saves its window to
 * target/screenshot.png. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp")
public class AppStart {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Class.forName returns Class<?>, which is why this cast is unchecked. It holds only if
        // the launcher component is an Activity.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup runs create, start, resume and visible, so the decor view is laid out and has a
        // nonzero size before it is drawn.
        View window = Robolectric.buildActivity(launcher, launch).setup().get().getWindow().getDecorView();
        // ARGB_8888 keeps full colour and alpha, and PNG quality 100 is lossless.
        Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screenshot));
        // The relative path resolves against the working directory, and the target directory must
        // already exist.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
