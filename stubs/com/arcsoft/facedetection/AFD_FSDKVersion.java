/* Stand-in for ArcSoft's face detection version record (see AFD_FSDKEngine). */
package com.arcsoft.facedetection;

public class AFD_FSDKVersion {
}
