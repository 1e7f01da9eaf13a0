package com.google.firebase.storage;

import android.app.ActivityThread;

import java.io.File;

/**
 * Stand-in for Firebase Storage's client: each bucket is a folder under the application's files
 * folder (files/storage/&lt;bucket&gt;), so what the app uploads stays on the device.
 */
public class FirebaseStorage {

    private final String bucket;

    private FirebaseStorage(String bucket) {
        this.bucket = bucket;
    }

    /**
     * @param url the bucket, e.g. "gs://name.appspot.com"
     */
    public static FirebaseStorage getInstance(String url) {
        return new FirebaseStorage(url.replaceFirst("^gs://", "").replaceAll("/+$", ""));
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    /**
     * The file for a path in this bucket.
     */
    File file(String path) {
        return new File(ActivityThread.currentApplication().getFilesDir(), "storage/" + bucket + "/" + path);
    }
}
