/*
 * Runs FileHandler on its own against an appraisal screen, with AsyncTask work held in a paused
 * executor. A dialog titled "Copy files" must be showing before the queued work runs. After runAll
 * and a main-looper idle, face.txt must be 24 bytes, a person data file must reach the 10240-byte
 * feature size, and the dialog must be closed.
 */
package com.jalrora.aestheticapp.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.jalrora.aestheticapp.activity.Application;
import com.jalrora.aestheticapp.activity.AppraisalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileHandlerTest {
    @Test
    public void copiesAssetsIntoFaceDbUnderDialog() throws Exception {
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        Application app = (Application) RuntimeEnvironment.getApplication();

        new FileHandler(Robolectric.setupActivity(AppraisalActivity.class)).execute();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Copy files", shadowOf(dialog).getTitle());
        background.runAll();
        // Idling delivers the completion posted back to the main thread, which must dismiss the
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(24, new File(app.mFaceDB.mDBPath, "face.txt").length());
        assertEquals(10240, new File(app.mFaceDB.mDBPath, "person_02_a.data").length());
        assertFalse(dialog.isShowing());
    }
}
