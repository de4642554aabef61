/*
 * Follows the chain of started intents one screen at a time. Each pass builds and sets up the
 * named activity and saves its decor view as a PNG. It then drives the main looper until the
 * activity starts another one or ten seconds pass. When no further intent arrives, the loop ends,
 * and the files left in the face DB folder are printed with their sizes, showing what the startup
 * work wrote.
 */
package com.jalrora.aestheticapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.jalrora.aestheticapp.activity.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start, not a test: Robolectric hosts the app and this does a launcher's part. It
 * opens the manifest's launcher activity, lets the splash run its course, opens the screen that
 * the splash starts, and saves a PNG of each screen in target/. Run: mvn -B -ntp test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void start() throws Exception {
        Application app = (Application) RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // screen numbers the PNGs in opening order, for example target/screen1-WelcomeActivity.png
        // for the launcher activity.
        for (int screen = 1; intent != null; screen++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            System.out.println("Opened " + activity.getClass().getName());
            save(activity, new File("target/screen" + screen + "-" + activity.getClass().getSimpleName() + ".png"));
            intent = null;
            // Each idle runs posted messages and any delayed ones now due; sleeping 50 ms between
            // checks lets real-time waits, such as a splash delay, pass before the next poll.
            for (long end = System.currentTimeMillis() + 10000; intent == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
                shadowOf(Looper.getMainLooper()).idle();
                intent = shadowOf(activity).getNextStartedActivity();
            }
            if (activity.isFinishing()) System.out.println("Finished " + activity.getClass().getName());
        }
        for (File file : new File(app.mFaceDB.mDBPath).listFiles()) {
            System.out.println("Face DB: " + file.getName() + " " + file.length() + " bytes");
        }
    }

    private static void save(Activity activity, File png) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View view = activity.getWindow().getDecorView();
        // The view must already have a size from setup and the idle above, because createBitmap
        // throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png);
    }
}
