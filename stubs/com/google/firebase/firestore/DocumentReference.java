package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Cloud Firestore's DocumentReference: the path of one document, read and written
 * in the in-memory database.
 */
public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, path + "/" + collectionPath);
    }

    /**
     * A missing document still succeeds, with a snapshot whose exists() is false.
     */
    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(read());
    }

    public Task<Void> set(Object data) {
        return firestore.batch().set(this, data).commit();
    }

    public Task<Void> set(Object data, SetOptions options) {
        return firestore.batch().set(this, data, options).commit();
    }

    /**
     * Fails with NOT_FOUND when the document does not exist.
     */
    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        return firestore.batch().update(this, field, value, moreFieldsAndValues).commit();
    }

    public Task<Void> delete() {
        return firestore.batch().delete(this).commit();
    }

    DocumentSnapshot read() {
        synchronized (firestore) {
            return new DocumentSnapshot(this, DataMapper.copy(firestore.documents.get(path)));
        }
    }

    @Override
    public String toString() {
        return "DocumentReference(" + path + ")";
    }
}
