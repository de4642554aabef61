package com.jalrora.aestheticapp.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The app's Application: it holds the face DB that the screens and FileHandler share.
 */
public class Application extends android.app.Application {
    public FaceDB mFaceDB;

    @Override
    public void onCreate() {
        super.onCreate();
        mFaceDB = new FaceDB(getExternalFilesDir(null).getPath() + "/face");
    }

    public static Bitmap decodeImage(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
