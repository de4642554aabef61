/* Stand-in for ArcSoft's face detection result code (see AFD_FSDKEngine). */
package com.arcsoft.facedetection;

public class AFD_FSDKError {
    public static final int MOK = 0;
    public static final int MERR_INVALID_KEY = 1;
    public static final int MERR_BAD_STATE = 2;

    private final int mCode;

    public AFD_FSDKError(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
