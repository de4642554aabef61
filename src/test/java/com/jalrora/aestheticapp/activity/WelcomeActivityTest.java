/*
 * Drives the splash screen under Robolectric, starting it from the package's launch intent.
 * AsyncTask work goes to a paused executor, so each test sees the dialog while the copy is pending
 * and decides when background.runAll lets it finish; idling the main looper then delivers the
 * results. Tests seed the face folder with files of chosen sizes to force either a fresh copy or
 * none. tearDown joins the splash's goThread so that no delayed start outlives its test.
 */
package com.jalrora.aestheticapp.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.jalrora.aestheticapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    /**
     * Holds queued AsyncTask work until runAll, so dialog state can be checked both before and
     * after the copy.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    private Application app;
    private File db;
    private WelcomeActivity splash;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(background);
        app = (Application) RuntimeEnvironment.getApplication();
        db = new File(app.mFaceDB.mDBPath);
    }

    @After
    public void tearDown() throws InterruptedException {
        // goThread is what opens the next screen after the delay, as the delay case shows, so
        // joining it keeps that start inside the test that launched it.
        if (splash != null) splash.goThread.join();
    }

    /** Starts the app as a launcher does, from the manifest's MAIN/LAUNCHER activity. */
    private WelcomeActivity launch(int delay) {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launcher.getComponent().getClassName());
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class, launcher);
        // The delay is set on the built but not yet created activity, so it is in place when setup
        // runs the lifecycle through create and resume.
        controller.get().mDelayTime = delay;
        return splash = controller.setup().get();
    }

    private void write(String name, int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(db, name))) {
            out.write(new byte[size]);
        }
    }

    @Test
    public void launchShowsLogoAndOpensPrivacyPolicyLink() {
        launch(0);
        assertNotNull(splash.ivLogo.getDrawable());
        assertEquals(app.getString(R.string.privacy_policy), splash.tvPrivacyPolicy.getText().toString());
        splash.tvPrivacyPolicy.performClick();
        Intent link = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse(app.getString(R.string.privacy_policies_url)), link.getData());
    }

    @Test
    public void firstStartCopiesAndLoadsFacesUnderDialog() throws Exception {
        launch(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Initialize files", shadowOf(dialog).getTitle());
        // The queued copy runs only here; the idle that follows delivers its completion, after
        // which the faces must be loaded and the dialog closed.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        for (String name : app.getAssets().list("")) {
            if (name.endsWith(".data") || name.equals("face.txt")) assertTrue(name, new File(db, name).isFile());
        }
        assertEquals(2, app.mFaceDB.mFaces.size());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void firstStartWithoutFaceFolderCreatesAndFillsIt() {
        // Removes the folder that FaceDB's constructor made, so the splash must recreate it before
        // copying into it.
        assertTrue(db.delete());
        launch(0);
        background.runAll();
        // 10240 is AFR_FSDKFace.FEATURE_SIZE, the length of a complete feature file.
        assertEquals(10240, new File(db, "person_02_a.data").length());
    }

    @Test
    public void folderWithRightCountButTooSmallGetsFreshCopy() throws Exception {
        // Three files give the right count, but 10-byte features are below full size, so a copy
        // must still start.
        write("face.txt", 10);
        write("person_01_a.data", 10);
        write("person_02_a.data", 10);
        launch(0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        background.runAll();
        assertEquals(10240, new File(db, "person_01_a.data").length());
    }

    @Test
    public void secondStartCopiesNothingAndOpensAppraisalAfterDelay() throws Exception {
        // Full 10240-byte data files count as installed, so no dialog appears, and face.txt still
        // has its 10 seeded bytes after the wait, showing that nothing was copied.
        write("face.txt", 10);
        write("person_01_a.data", 10240);
        write("person_02_a.data", 10240);
        launch(2000);
        assertNull(ShadowDialog.getLatestDialog());
        // With a 2000 ms delay, nothing has been started right after launch.
        assertNull(shadowOf(splash).getNextStartedActivity());
        splash.goThread.join();
        assertEquals(10, new File(db, "face.txt").length());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppraisalActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void bitmapToBytesGivesPng() {
        // A 6x4 bitmap keeps width and height distinct, so a decode that swapped them would fail.
        byte[] png = launch(0).BitmapToBytes(Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888));
        Bitmap back = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(6, back.getWidth());
        assertEquals(4, back.getHeight());
    }

    @Test
    public void logDeviceIdOnlyWithPermission() {
        launch(0);
        // Without READ_PHONE_STATE the id must not reach the log; once the permission is granted,
        // it must appear as an ERROR line under the class's toString tag.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("490154203237518");
        String tag = WelcomeActivity.class.toString();
        splash.logDeviceId();
        assertFalse(ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals("490154203237518")));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        splash.logDeviceId();
        assertTrue(ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.type == Log.ERROR && l.msg.equals("490154203237518")));
    }
}
