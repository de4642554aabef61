/*
 * Copies every asset into the face database folder of the application's FaceDB on a background
 * thread while a progress dialog is shown. Its copy logic matches WelcomeActivity's, but it takes
 * a Context and neither loads faces nor navigates after copying. Create it with a context from
 * which the application's FaceDB can be reached, then call execute.
 */
package com.jalrora.aestheticapp.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import com.jalrora.aestheticapp.activity.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileHandler extends AsyncTask<Void, Void, Void> {
    private final String TAG = this.getClass().toString();

    String assetsFolderPath;
    String dir;
    Application app;
    ProgressDialog progdlg;

    Context context;

    public FileHandler(Context context)
    {
        this.context = context;
        // The cast requires the application object to be this app's Application class.
        app = (Application)this.context.getApplicationContext();

        // The folder path is read once here, so later changes to mDBPath do not affect this task.
        dir = app.mFaceDB.mDBPath;

        assetsFolderPath = "";
    }

    @Override
    protected void onPreExecute() {
        // 初始化进度条Dialog
        progdlg = ProgressDialog.show(context,
                "Copy files", "Coping...", true, true);
    }

    /**
     * Runs on a worker thread. The dialog shown in onPreExecute is dismissed in onPostExecute on
     * the UI thread once copying returns.
     */
    @Override
    protected Void doInBackground(Void... params) {
        Log.d(TAG, "CopyFileTask begin...");
        copyAssetsFiles(context, assetsFolderPath, dir);
        Log.d(TAG, "CopyFileTask end...");

        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {


    }

    @Override
    protected void onPostExecute(Void result) {
        progdlg.dismiss();
    }

    private File getExternalStoragePrivateDir(String albumName){

        File file = new File(albumName);

        // mkdirs also returns false for an existing folder.
        if(!file.mkdirs()) Log.e(TAG, "Directory not created or exist");

        return file;
    }

    /**
     * copyFile opens each listed name from the assets root, whatever srcFilePath is.
     */
    public void copyAssetsFiles(Context context, String srcFilePath, String tgFilePath){
        try{
            AssetManager assetManager = context.getAssets();
            String fileNames[] = assetManager.list(srcFilePath);

            for(String fileName : fileNames){
                copyFile(fileName, tgFilePath);
            }

        } catch(IOException e) {
            e.printStackTrace();
        }
    }

    public void copyFile (String file, String tgFilePath){
        AssetManager assets = context.getAssets();
        File desDir = getExternalStoragePrivateDir(tgFilePath);

        // Overwrites any existing file of that name. The output opens before the asset, so the
        // target is created or emptied even if the asset cannot be opened.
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
}
