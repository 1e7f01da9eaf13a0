package com.google.firebase.firestore;

/**
 * Stand-in for Cloud Firestore's Transaction: reads what is stored now, and stages writes that
 * are applied together when the function returns.
 */
public class Transaction {

    /**
     * The work of a transaction.
     */
    public interface Function<TResult> {
        TResult apply(Transaction transaction) throws FirebaseFirestoreException;
    }

    final WriteBatch writes;

    Transaction(FirebaseFirestore firestore) {
        writes = firestore.batch();
    }

    public DocumentSnapshot get(DocumentReference documentRef) throws FirebaseFirestoreException {
        return documentRef.read();
    }

    public Transaction set(DocumentReference documentRef, Object data) {
        writes.set(documentRef, data);
        return this;
    }

    public Transaction set(DocumentReference documentRef, Object data, SetOptions options) {
        writes.set(documentRef, data, options);
        return this;
    }
}
