/* Stand-in for ArcSoft's detected face: its rectangle and its degree (see AFD_FSDKEngine). */
package com.arcsoft.facedetection;

import android.graphics.Rect;

public class AFD_FSDKFace {
    Rect mRect;
    int mDegree;

    public Rect getRect() {
        return mRect;
    }

    public int getDegree() {
        return mDegree;
    }
}
