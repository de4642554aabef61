/*
 * Shows a splash screen with a privacy-policy link, makes sure the face data files bundled as
 * assets are in the application's face database folder, then opens AppraisalActivity after a delay
 * and finishes itself. init compares the assets with the folder. If the folder's matching file
 * count equals the assets' count and it holds at least 20 KB, init starts the delayed-navigation
 * thread directly. Otherwise CopyFileTask copies every asset into the folder, calls loadFaces on
 * the application's FaceDB, and then starts that same thread from the background. A
 * FacePictureRegister is built in init and released in onDestroy.
 */
package com.jalrora.aestheticapp.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrora.aestheticapp.R;
import com.jalrora.aestheticapp.facehandler.FacePictureRegister;
import com.jalrora.aestheticapp.facehandler.FacePictureScoreComputer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class WelcomeActivity extends AppCompatActivity {
    /**
     * getClass().toString() yields "class " followed by the full class name, which is used as the
     * log tag.
     */
    private final String TAG = this.getClass().toString();

    ImageView ivLogo;
    TextView tvPrivacyPolicy;

    Thread goThread;
    /**
     * Milliseconds that goToActivity sleeps before leaving the splash screen.
     */
    int mDelayTime = 2000;


    String assetsFolderPath;
    String dir;
    Application app;
    ProgressDialog progdlg;

    FacePictureRegister FacePR;
    List<FacePictureRegister.FacePicture> picList;
    FacePictureScoreComputer FacePSC;

    private View.OnClickListener tvPolicyListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Uri uri = Uri.parse(getString(R.string.privacy_policies_url));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    };

    /**
     * Runs on goThread, not the UI thread. An interrupt cuts the wait short and navigation
     * proceeds at once. Calling finish removes the splash screen from the back stack.
     */
    Runnable goToActivity = new Runnable() {
        @Override
        public void run() {
            try {
                Thread.sleep(mDelayTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent();
            intent.setClass(WelcomeActivity.this, AppraisalActivity.class);
            WelcomeActivity.this.startActivity(intent);
            WelcomeActivity.this.finish();

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        ivLogo = findViewById(R.id.logo);

        tvPrivacyPolicy = findViewById(R.id.privacyPolicy);
        tvPrivacyPolicy.setOnClickListener(tvPolicyListener);

        init();
    }

    @Override
    protected void onDestroy() {
        // FacePR is created in init, which onCreate always calls, so it is set by the time the
        // activity is destroyed.
        FacePR.release();
        super.onDestroy();
    }


    public void init(){

        app = (Application)getApplicationContext();

        FacePR = new FacePictureRegister(app.mFaceDB);
        goThread = new Thread(goToActivity);
        dir = app.mFaceDB.mDBPath;

        assetsFolderPath = "";

        /* Skip copying when the face data files are already in place */
        if (getAssetsFileNumber(assetsFolderPath) == getFileNumber(dir)
                && getFolderSize(new File(dir)) >= 1024 * 20)
        {
            // This path does not call loadFaces itself; only CopyFileTask does.
            goThread.start();
        }
        else{
            // Also taken when the counts match but the folder holds under 20480 bytes, for example
            // after an earlier copy stopped partway.
            CopyFileTask cpTask = new CopyFileTask();
            cpTask.execute();
        }

    }

    public void registerFaceRec(){
        picList = FacePR.getBmpList(WelcomeActivity.this);

        FacePR.faceRegisterHandler(picList);
    }

    /**
     * Returns the folder size in megabytes rounded to two decimals. For 1536000 bytes, 1.4648
     * times 100 rounds to 146, giving 1.46. A non-empty folder that rounds to 0, such as one of
     * 5000 bytes, reports 0.01 so it never looks empty.
     */
    private float getCacheSize(String dir){
        File file = new File(dir);

        float cacheSize = getFolderSize(file);

        float size = Math.round(cacheSize / 1024 / 1024 * 100) / 100f;
        if(size == 0){
            if(cacheSize == 0){
                size = 0.0f;
            }else{
                size = 0.01f;
            }
        }

        return size;
    }

    /**
     * Counts only regular files directly inside the folder whose names end in ".data" or contain
     * "face.txt". Subfolders are not searched.
     */
    private long getFileNumber(String dir){
        int num = 0;

        File file = new File(dir);

        File[] files = file.listFiles();
        // A folder that does not exist yet lists as null and holds no files.
        if(files == null) return num;

        for(int i = 0; i < files.length; i++){
            if(files[i].isFile()
                    && (files[i].getName().endsWith(".data")
                        || files[i].getName().contains("face.txt"))){
                num++;
            }
        }

        return num;
    }

    /**
     * Applies the same name rule as getFileNumber to asset entries. On an IOException it returns
     * whatever was counted before the failure.
     */
    public long getAssetsFileNumber(String dir){
        long num = 0;

        try{
            String file[] = getAssets().list(dir);

            for(String fileName : file){
                if(fileName.endsWith(".data")
                        || fileName.contains("face.txt"))
                    num++;
                Log.e(TAG, "File number: " + num);
            }

        }catch(IOException e){
            e.printStackTrace();
        }

        return num;
    }


    /**
     * Sums the file lengths recursively through subfolders. A missing folder makes listFiles
     * return null; the resulting exception is caught and 0 is returned, which sends init down the
     * copy path.
     */
    private long getFolderSize(File file){

        long size = 0;
        try{
            File[] fileList = file.listFiles();
            for(int i = 0; i < fileList.length; i++){
                if(fileList[i].isDirectory()){
                    size = size + getFolderSize(fileList[i]);
                }else{
                    size = size + fileList[i].length();
                }
            }

            Log.e(TAG, "File size: " + size + " Bytes");
        }catch(Exception e){
            e.printStackTrace();
            Log.e(TAG, "file doesn't exist or is not a file");
        }

        return size;
    }

    private File getExternalStoragePrivateDir(String albumName){

        File file = new File(albumName);

        // mkdirs also returns false when the folder already exists, so this log does not by itself
        // mean failure.
        if(!file.mkdirs()) Log.e(TAG, "Directory not created or exist");

        return file;
    }


    /**
     * copyFile opens each asset by its bare name, so the names resolve against the assets root
     * whatever srcFilePath is.
     */
    public void copyAssetsFiles(String srcFilePath, String tgFilePath){
        try{
            String fileNames[] = getAssets().list(srcFilePath);

            for(String fileName : fileNames){
                copyFile(fileName, tgFilePath);
                Log.e(TAG, "File name: " + fileName + " is OK.");
            }

        } catch(IOException e) {
            e.printStackTrace();
        }
    }

    public void copyFile (String file, String tgFilePath){
        AssetManager assets = getAssets();
        File desDir = getExternalStoragePrivateDir(tgFilePath);

        // An existing file with the same name is overwritten. The output stream opens first, so
        // the target is created or emptied even when the asset cannot be opened.
        File outFile = new File(desDir, file);
        // Both streams close even when open, read or write fails partway.
        try (FileOutputStream out = new FileOutputStream(outFile);
             InputStream in = assets.open(file)) {

            // Transfer bytes from in to out
            byte[] buffer = new byte[1024];
            int length = in.read(buffer);

            while (length != -1) {
                out.write(buffer, 0, length);
                length = in.read(buffer);
            }
        } catch(IOException e) {
            e.printStackTrace();
        }
    }

    public byte[] BitmapToBytes(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);

        return baos.toByteArray();
    }

    public void logDeviceId(){
        TelephonyManager telephonyManager = (TelephonyManager)getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

        // Returns without logging when READ_PHONE_STATE is not granted; the permission is not
        // requested here.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

            return;
        }

        String szImei = telephonyManager.getDeviceId();

        Log.e(TAG, szImei);
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and show and dismiss an indeterminate,
     * cancelable dialog. doInBackground runs on a worker thread.
     */
    private class CopyFileTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // 初始化进度条Dialog
            progdlg = ProgressDialog.show(WelcomeActivity.this,
                    "Initialize files", "Initializing...", true, true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.d(TAG, "CopyFileTask begin...");
            copyAssetsFiles(assetsFolderPath, dir);
            Log.d(TAG, "CopyFileTask end...");

            // Faces are loaded only after every file is copied, so FaceDB reads the complete set.
            app.mFaceDB.loadFaces();

            // goThread starts only after loading, so the navigation delay begins once faces are
            // ready. Each init starts the thread on exactly one of its two paths, since a Thread
            // can be started only once.
            goThread.start();

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {


        }

        @Override
        protected void onPostExecute(Void result) {
            progdlg.dismiss();
        }
    }
}
