/*
 * Turns face bitmaps into recognition features and stores each one in FaceDB under a name. The
 * constructor initialises a detection engine and a recognition engine with keys from FaceDB.
 * faceRegisterHandler then converts each picture to NV21 bytes, detects faces, extracts features
 * from the first face found, and adds a copy to the database. Pictures come either from drawables
 * named facerec_..., or from a folder through getAllPath followed by loadFacePictures. The
 * detection list and the feature object are reused across pictures. release must come last.
 */
package com.jalrora.aestheticapp.facehandler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;

import com.jalrora.aestheticapp.R;
import com.jalrora.aestheticapp.activity.Application;
import com.jalrora.aestheticapp.activity.FaceDB;
import com.arcsoft.facedetection.AFD_FSDKEngine;
import com.arcsoft.facedetection.AFD_FSDKError;
import com.arcsoft.facedetection.AFD_FSDKFace;
import com.arcsoft.facedetection.AFD_FSDKVersion;
import com.arcsoft.facerecognition.AFR_FSDKEngine;
import com.arcsoft.facerecognition.AFR_FSDKError;
import com.arcsoft.facerecognition.AFR_FSDKFace;
import com.arcsoft.facerecognition.AFR_FSDKVersion;
import com.guo.android_extend.image.ImageConverter;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class FacePictureRegister {
    private final String TAG = this.getClass().toString();

    private FaceDB mFaceDB;

    private AFD_FSDKEngine faceDetectEngine;/*脸部检测引擎*/
    private AFD_FSDKError detectErr;
    private AFD_FSDKVersion faceDetectVersion;
    private List<AFD_FSDKFace> detectedFaces;

    private AFR_FSDKEngine recognizeEngine;/*脸部识别引擎*/
    private AFR_FSDKError recognizeErr;
    private AFR_FSDKVersion recognizeVersion;
    private List<AFR_FSDKFace> mAFR_FSDKFaceList;

    /**
     * Output buffer overwritten by each extraction. It is cloned before being stored so that
     * entries in the database do not share it.
     */
    private AFR_FSDKFace faceFeature;

    /**
     * A bitmap paired with the name its features are registered under.
     */
    public class FacePicture{
        String mName;
        Bitmap mBitmap;

        public FacePicture(String name, Bitmap bitmap){
            this.mName = name;
            this.mBitmap = bitmap;
        }
    }

    /**
     * A file name and path, which loadFacePictures turns into a FacePicture.
     */
    public class PictureInfo{
        String mName;
        String mPath;

        public PictureInfo(String name, String path){
            this.mName = name;
            this.mPath = path;
        }
    }

    public FacePictureRegister(FaceDB db){

        this.mFaceDB = db;

        faceDetectEngine = new AFD_FSDKEngine();
        faceDetectVersion = new AFD_FSDKVersion();
        detectedFaces = new ArrayList<>();
        // The init codes kept here decide whether faceRegisterHandler does any work.
        detectErr = faceDetectEngine.AFD_FSDK_InitialFaceEngine(FaceDB.appid, FaceDB.fd_key, 5, 16, 5);
        Log.d(TAG, "AFD_FSDK_InitialFaceEngine = " + detectErr.getCode());

        recognizeVersion = new AFR_FSDKVersion();
        recognizeEngine = new AFR_FSDKEngine();
        faceFeature = new AFR_FSDKFace();
        recognizeErr = recognizeEngine.AFR_FSDK_InitialEngine(FaceDB.appid, FaceDB.fr_key);
        Log.d(TAG, "AFR_FSDK_InitialEngine = " + recognizeErr.getCode());

        mAFR_FSDKFaceList = new ArrayList<>();
    }

    /**
     * Uninitialises both engines to free their native memory; the register does no work after.
     */
    public void release(){
        faceDetectEngine.AFD_FSDK_UninitialFaceEngine();
        recognizeEngine.AFR_FSDK_UninitialEngine();
    }

    /**
     * Lists only regular files directly in dir, with names that include their extensions. dir must
     * exist and be readable, because the listing is iterated without a check.
     */
    public List<PictureInfo> getAllPath(String dir){
        List<PictureInfo> pli = new ArrayList<>();

        File file = new File(dir);

        File[] files = file.listFiles();

        for(File curr : files){
            if(curr.isFile()) {
                PictureInfo pi = new PictureInfo(curr.getName(), curr.getPath());
                pli.add(pi);
            }
        }

        return pli;
    }

    /**
     * Keeps the input order and pairs each name with the bitmap that Application.decodeImage
     * returns for its path.
     */
    public List<FacePicture> loadFacePictures(List<PictureInfo> in) {
        List<FacePicture> fp = new ArrayList<>();
        Bitmap bmp;
        for (PictureInfo pi : in) {
            String pName = pi.mName;
            bmp = Application.decodeImage(pi.mPath);
            FacePicture pic = new FacePicture(pName, bmp);
            fp.add(pic);
        }

        return fp;
    }

    /**
     * Finds drawables by reflection. A field such as facerec_a_b_c registers as "a_b_c", and any
     * parts after the fourth are dropped. Each matching name needs at least four
     * underscore-separated parts. The two lists stay parallel by index.
     */
    public List<FacePicture> getBmpList(Context context){

        List<String> bmpName = new ArrayList<>();
        List<Integer> bmpID = new ArrayList<>();
        List<FacePicture> facePictures = new ArrayList<>();

        Field fields[] = R.drawable.class.getDeclaredFields();

        for(Field f : fields){
            if("facerec".equals(f.getName().split("_")[0])){
                int id = 0;
                try{
                    // If reading the id fails, id stays 0 and is still added.
                    id = f.getInt(R.drawable.class);

                }catch(IllegalArgumentException e){
                    e.printStackTrace();
                }catch(IllegalAccessException e){
                    e.printStackTrace();
                }


                bmpName.add(f.getName().split("_")[1]+
                        "_" + f.getName().split("_")[2] +
                        "_" + f.getName().split("_")[3]);
                bmpID.add(id);
            }
        }

        for(int i = 0; i < bmpID.size(); i++){
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), bmpID.get(i));
            FacePicture fp = new FacePicture(bmpName.get(i), bmp);

            facePictures.add(fp);
        }

        return facePictures;
    }


    public byte[] convertBmpToByteArray(Bitmap bmp){

        if(bmp == null) return null;

        // 12 bits per pixel, e.g. 640x480 gives 460800 bytes. If conversion fails, this
        // zero-filled buffer is still returned. The format, CP_PAF_NV21, must match the one passed
        // to detection and extraction.
        byte[] imgData = new byte[bmp.getWidth() * bmp.getHeight() * 3 / 2];

        try{
            ImageConverter convert = new ImageConverter();
            convert.initial(bmp.getWidth(), bmp.getHeight(), ImageConverter.CP_PAF_NV21);
            // Only success is logged. On failure the buffer is returned unchanged.
            if(convert.convert(bmp, imgData)){
                Log.d(TAG, "convert ok!");
            }
            convert.destroy();
        }catch (Exception e){
            e.printStackTrace();
        }

        return imgData;
    }

    /**
     * The checks read whatever codes the last engine calls left. After a run, they hold the final
     * picture's detection and extraction results, not only the initialisation results.
     */
    public void faceRegisterHandler(List<FacePicture> pictures) {
        if(detectErr.getCode() != AFD_FSDKError.MOK) return;
        if(recognizeErr.getCode() != AFR_FSDKError.MOK)return;

        for(FacePicture facePicture : pictures){
            byte[] imageData = convertBmpToByteArray(facePicture.mBitmap);

            detectErr = faceDetectEngine.AFD_FSDK_GetVersion(faceDetectVersion);
            Log.d(TAG, "AFD_FSDK_GetVersion =" + faceDetectVersion.toString() + ", " + detectErr.getCode());

            // The width and height passed here must match those used to size imageData.
            detectErr = faceDetectEngine.AFD_FSDK_StillImageFaceDetection(imageData, facePicture.mBitmap.getWidth(), facePicture.mBitmap.getHeight(), ImageConverter.CP_PAF_NV21, detectedFaces);

            Log.d(TAG, "AFD_FSDK_StillImageFaceDetection =" + detectErr.getCode() + "<" + detectedFaces.size());

            // Only the first detected face of each picture is used.
            if(!detectedFaces.isEmpty()){

                recognizeErr = recognizeEngine.AFR_FSDK_GetVersion(recognizeVersion);
                Log.d(TAG, "FR=" + faceDetectVersion.toString() + "," + recognizeErr.getCode());

                recognizeErr = recognizeEngine.AFR_FSDK_ExtractFRFeature(imageData, facePicture.mBitmap.getWidth(), facePicture.mBitmap.getHeight(), ImageConverter.CP_PAF_NV21, new Rect(detectedFaces.get(0).getRect()), detectedFaces.get(0).getDegree(), faceFeature);
                Log.d(TAG, "Face=" + faceFeature.getFeatureData()[0] + "," + faceFeature.getFeatureData()[1] + "," + faceFeature.getFeatureData()[2] + "," + recognizeErr.getCode());

                // Only a successful extraction is stored. The clone keeps the stored feature
                // separate from faceFeature, which the next picture overwrites.
                if(recognizeErr.getCode() == AFR_FSDKError.MOK){
                    mFaceDB.addFace(facePicture.mName, faceFeature.clone());
                }
            }
        }
    }


}
