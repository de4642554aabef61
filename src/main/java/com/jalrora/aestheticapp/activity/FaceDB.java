/*
 * Keeps registered face features in an insertion-ordered map and mirrors them on disk, so a later
 * FaceDB on the same folder can rebuild the map. addFace appends a name to face.txt only when the
 * map lacks that name, then overwrites the name's data file and updates the map. loadFaces clears
 * the map and rereads the data file of each listed name. The duplicate check consults only the
 * in-memory map, so on an existing folder loadFaces must run before addFace, or a name already on
 * disk gets a second line.
 */
package com.jalrora.aestheticapp.activity;

import android.util.Log;

import com.arcsoft.facerecognition.AFR_FSDKFace;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registered face features, kept in memory and in mDBPath: face.txt names the faces, one per
 * line, and each name's feature bytes are in "name.data".
 */
public class FaceDB {
    private final String TAG = this.getClass().toString();

    /** The face SDK's app id and keys: none is issued to this build, so the engines refuse. */
    public static String appid = "";
    public static String fd_key = "";
    public static String fr_key = "";

    /**
     * Folder holding face.txt and the .data files; the constructor creates it if absent.
     */
    public String mDBPath;
    /**
     * Insertion order keeps the faces in face.txt order after loadFaces.
     */
    public Map<String, AFR_FSDKFace> mFaces = new LinkedHashMap<>();

    public FaceDB(String path) {
        mDBPath = path;
        // mkdirs returns false both when the folder already exists and when creation fails, so
        // this log line doesn't tell the two apart.
        if (!new File(mDBPath).mkdirs()) Log.e(TAG, "Directory not created or exist");
    }

    public void loadFaces() {
        mFaces.clear();
        try (BufferedReader names = new BufferedReader(new FileReader(new File(mDBPath, "face.txt")))) {
            for (String name = names.readLine(); name != null; name = names.readLine()) {
                File data = new File(mDBPath, name + ".data");
                // Sized from the file, so each feature keeps the length addFace wrote, for example
                // 3 bytes for {1, 2, 3}.
                byte[] feature = new byte[(int) data.length()];
                try (DataInputStream in = new DataInputStream(new FileInputStream(data))) {
                    in.readFully(feature);
                }
                mFaces.put(name, new AFR_FSDKFace(feature));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void addFace(String name, AFR_FSDKFace face) {
        try {
            if (!mFaces.containsKey(name)) {
                // Opened in append mode, so each new name adds one line; re-adding a known name
                // only rewrites its data file.
                try (FileWriter names = new FileWriter(new File(mDBPath, "face.txt"), true)) {
                    names.write(name + "\n");
                }
            }
            try (FileOutputStream out = new FileOutputStream(new File(mDBPath, name + ".data"))) {
                out.write(face.getFeatureData());
            }
            mFaces.put(name, face);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
