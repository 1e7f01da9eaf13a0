package com.google.firebase.firestore;

import java.util.Map;

/**
 * Stand-in for Cloud Firestore's QueryDocumentSnapshot: a document found by a query, so one that
 * exists.
 */
public class QueryDocumentSnapshot extends DocumentSnapshot {

    QueryDocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        super(reference, data);
    }
}
