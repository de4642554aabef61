/*
 * Checks that what addFace writes survives into a fresh FaceDB on the same folder. Two names are
 * added, one of them twice, and a second instance's loadFaces must find exactly two faces carrying
 * the latest bytes.
 */
package com.jalrora.aestheticapp.activity;

import static org.junit.Assert.*;

import com.arcsoft.facerecognition.AFR_FSDKFace;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaceDBTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void addedFacesAreReadBackByANewFaceDB() {
        String path = folder.getRoot().getPath() + "/face";
        FaceDB db = new FaceDB(path);
        db.addFace("ann_1_a", new AFR_FSDKFace(new byte[]{1, 2, 3}));
        db.addFace("bob_2_b", new AFR_FSDKFace(new byte[]{4, 5}));
        // Re-adding ann_1_a rewrites its data file without a second face.txt line, so the count
        // stays 2 and its bytes become {6}.
        db.addFace("ann_1_a", new AFR_FSDKFace(new byte[]{6}));

        FaceDB again = new FaceDB(path);
        again.loadFaces();
        assertEquals(2, again.mFaces.size());
        assertArrayEquals(new byte[]{6}, again.mFaces.get("ann_1_a").getFeatureData());
        assertArrayEquals(new byte[]{4, 5}, again.mFaces.get("bob_2_b").getFeatureData());
    }
}
