/* Stand-in for ArcSoft's face recognition result code (see AFR_FSDKEngine). */
package com.arcsoft.facerecognition;

public class AFR_FSDKError {
    public static final int MOK = 0;
    public static final int MERR_INVALID_KEY = 1;
    public static final int MERR_BAD_STATE = 2;

    private final int mCode;

    public AFR_FSDKError(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
