/*
 * Exercises FacePictureRegister against the application's shared face DB. The cases cover
 * converting pixels to NV21, decoding the bundled face drawables, loading each regular file of a
 * folder, and registering when the recognition engine refuses to initialise. The last case checks
 * only that nothing reaches the DB, neither the map nor face.txt.
 */
package com.jalrora.aestheticapp.facehandler;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.jalrora.aestheticapp.activity.Application;
import com.jalrora.aestheticapp.activity.WelcomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacePictureRegisterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = (Application) RuntimeEnvironment.getApplication();
    /**
     * Shares app.mFaceDB, which the registration case inspects afterwards.
     */
    private final FacePictureRegister register = new FacePictureRegister(app.mFaceDB);

    @Test
    public void convertsBitmapToNv21FromItsPixels() {
        Bitmap bmp = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.BLACK);
        bmp.setPixel(0, 0, Color.WHITE);
        bmp.setPixel(1, 0, Color.WHITE);
        // NV21 of a 4x2 image is 8 luma bytes followed by 4 interleaved chroma bytes, 12 in all.
        // In integer BT.601, white gives luma ((220*255+128)>>8)+16 = 235 and black gives 16.
        // White and black both have neutral chroma, so index 8, the first chroma byte, must be
        // near 128 whichever pixels are sampled.
        byte[] nv21 = register.convertBmpToByteArray(bmp);
        assertEquals(12, nv21.length);
        assertTrue((nv21[0] & 0xff) > 230);
        assertTrue((nv21[2] & 0xff) < 20);
        assertEquals(128, nv21[8] & 0xff, 2);
        // A null bitmap must yield null rather than throw.
        assertNull(register.convertBmpToByteArray(null));
    }

    @Test
    public void getBmpListDecodesEveryFacerecDrawable() {
        List<FacePictureRegister.FacePicture> pictures = register.getBmpList(app);
        // Sorting first makes the checks independent of the order in which the drawables are
        // found.
        pictures.sort((a, b) -> a.mName.compareTo(b.mName));
        assertEquals(2, pictures.size());
        assertEquals("person_01_a", pictures.get(0).mName);
        assertEquals("person_02_a", pictures.get(1).mName);
        assertEquals(64, pictures.get(1).mBitmap.getWidth());
    }

    @Test
    public void loadsEveryRegularFileOfAFolder() throws Exception {
        try (FileOutputStream out = new FileOutputStream(folder.newFile("face.png"))) {
            Bitmap.createBitmap(6, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The subfolder must be skipped, leaving only face.png, and mName is expected to be the
        // bare file name rather than its path.
        folder.newFolder("sub");
        List<FacePictureRegister.FacePicture> pictures =
                register.loadFacePictures(register.getAllPath(folder.getRoot().getPath()));
        assertEquals(1, pictures.size());
        assertEquals("face.png", pictures.get(0).mName);
        assertEquals(8, pictures.get(0).mBitmap.getHeight());
    }

    @Test
    public void registrationStopsAtRefusedLicence() {
        // The paused executor keeps any AsyncTask the splash queues on create from running, so no
        // copy fills the folder during this case.
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).create().get();
        splash.registerFaceRec();
        // Since the copy never ran and registration stops at the refused engine, the map stays
        // empty and face.txt is never created.
        assertTrue(app.mFaceDB.mFaces.isEmpty());
        assertFalse(new File(app.mFaceDB.mDBPath, "face.txt").exists());
    }
}
