/*
 * Stand-in for ArcSoft's licensed native face detection engine, which no registry serves. No
 * licence can be checked here, so initialisation always refuses, and an engine that was not
 * initialised answers every call with an error, leaving what it was handed as it was.
 */
package com.arcsoft.facedetection;

import java.util.List;

public class AFD_FSDKEngine {
    public AFD_FSDKError AFD_FSDK_InitialFaceEngine(String appid, String key, int orientPriority, int scale, int maxFaceNum) {
        return new AFD_FSDKError(AFD_FSDKError.MERR_INVALID_KEY);
    }

    public AFD_FSDKError AFD_FSDK_GetVersion(AFD_FSDKVersion version) {
        return new AFD_FSDKError(AFD_FSDKError.MERR_BAD_STATE);
    }

    public AFD_FSDKError AFD_FSDK_StillImageFaceDetection(byte[] data, int width, int height, int format, List<AFD_FSDKFace> faces) {
        return new AFD_FSDKError(AFD_FSDKError.MERR_BAD_STATE);
    }

    public AFD_FSDKError AFD_FSDK_UninitialFaceEngine() {
        return new AFD_FSDKError(AFD_FSDKError.MERR_BAD_STATE);
    }
}
