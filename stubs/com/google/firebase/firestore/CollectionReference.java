package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Stand-in for Cloud Firestore's CollectionReference: a query over the documents directly in one
 * collection, and the place new documents go.
 */
public class CollectionReference extends Query {

    private static final String ID_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final Random RANDOM = new SecureRandom();

    private final String path;

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path, null);
        this.path = path;
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, path + "/" + documentPath);
    }

    /**
     * A new document with a fresh random id of 20 letters and digits; nothing is written yet.
     */
    public DocumentReference document() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            id.append(ID_CHARACTERS.charAt(RANDOM.nextInt(ID_CHARACTERS.length())));
        }
        return document(id.toString());
    }

    /**
     * Writes the data as a new document with a fresh id.
     */
    public Task<DocumentReference> add(Object data) {
        DocumentReference documentRef = document();
        Task<Void> write = documentRef.set(data);
        return write.isSuccessful() ? Tasks.forResult(documentRef) : Tasks.forException(write.getException());
    }
}
