/* Stand-in for ArcSoft's face recognition version record (see AFR_FSDKEngine). */
package com.arcsoft.facerecognition;

public class AFR_FSDKVersion {
}
