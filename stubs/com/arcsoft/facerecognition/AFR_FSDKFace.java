/* Stand-in for ArcSoft's face feature record: a feature's bytes (see AFR_FSDKEngine). */
package com.arcsoft.facerecognition;

public class AFR_FSDKFace {
    public static final int FEATURE_SIZE = 10240;

    private final byte[] mFeatureData;

    public AFR_FSDKFace() {
        this(new byte[FEATURE_SIZE]);
    }

    public AFR_FSDKFace(byte[] data) {
        mFeatureData = data;
    }

    public byte[] getFeatureData() {
        return mFeatureData;
    }

    @Override
    public AFR_FSDKFace clone() {
        return new AFR_FSDKFace(mFeatureData.clone());
    }
}
