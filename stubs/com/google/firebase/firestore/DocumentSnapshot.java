package com.google.firebase.firestore;

import java.util.Map;

/**
 * Stand-in for Cloud Firestore's DocumentSnapshot: a copy of one document's data as it was read,
 * or of its absence.
 */
public class DocumentSnapshot {

    final DocumentReference reference;
    /**
     * Null when the document did not exist.
     */
    final Map<String, Object> data;

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public String getId() {
        return reference.getId();
    }

    public Map<String, Object> getData() {
        return DataMapper.copy(data);
    }

    /**
     * Null when the document did not exist; throws a RuntimeException when a stored value does
     * not fit the class.
     */
    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : DataMapper.toObject(data, valueType, getId());
    }

    @Override
    public String toString() {
        return "DocumentSnapshot(" + reference.getPath() + ", " + data + ")";
    }
}
