package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.Timestamp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Cloud Firestore's WriteBatch: writes staged in order and applied together or not
 * at all. Transactions and single-document writes go through it too. The data is taken when a
 * write is staged; field values such as increments are worked out when it is applied.
 */
public class WriteBatch {

    /**
     * One staged write: the document's data before it (a copy, or null when there is none) to
     * the data after it (null deletes the document).
     */
    private interface Write {
        Map<String, Object> apply(Map<String, Object> before, Timestamp time) throws FirebaseFirestoreException;
    }

    private final FirebaseFirestore firestore;
    private final List<String> paths = new ArrayList<>();
    private final List<Write> writes = new ArrayList<>();

    WriteBatch(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    public WriteBatch set(DocumentReference documentRef, Object data) {
        return set(documentRef, data, null);
    }

    @SuppressWarnings("unchecked")
    public WriteBatch set(DocumentReference documentRef, Object data, SetOptions options) {
        Map<String, Object> values = DataMapper.toDocument(data);
        if (options == null) {
            return add(documentRef, (before, time) -> (Map<String, Object>) DataMapper.resolve(values, null, time));
        }
        if (options.fields != null) {
            for (String field : options.fields) {
                if (DataMapper.get(values, field) == DataMapper.ABSENT) {
                    throw new IllegalArgumentException("Field '" + field + "' is in the field mask but not in the data.");
                }
            }
        }
        return add(documentRef, (before, time) -> {
            Map<String, Object> after = before != null ? before : new LinkedHashMap<>();
            if (options.fields == null) {
                DataMapper.merge(after, values, time);
            } else {
                for (String field : options.fields) {
                    Object value = DataMapper.get(values, field);
                    DataMapper.put(after, field, DataMapper.resolve(value, DataMapper.get(after, field), time));
                }
            }
            return after;
        });
    }

    /**
     * Changes the given fields (dotted paths reach into maps) of a document that must exist.
     */
    public WriteBatch update(DocumentReference documentRef, String field, Object value, Object... moreFieldsAndValues) {
        if (moreFieldsAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("Fields and values must come in pairs.");
        }
        Map<String, Object> changes = new LinkedHashMap<>();
        changes.put(field, DataMapper.toStored(value));
        for (int i = 0; i < moreFieldsAndValues.length; i += 2) {
            changes.put((String) moreFieldsAndValues[i], DataMapper.toStored(moreFieldsAndValues[i + 1]));
        }
        return add(documentRef, (before, time) -> {
            if (before == null) {
                throw new FirebaseFirestoreException("No document to update: " + documentRef.getPath(),
                        FirebaseFirestoreException.Code.NOT_FOUND);
            }
            for (Map.Entry<String, Object> change : changes.entrySet()) {
                DataMapper.put(before, change.getKey(),
                        DataMapper.resolve(change.getValue(), DataMapper.get(before, change.getKey()), time));
            }
            return before;
        });
    }

    public WriteBatch delete(DocumentReference documentRef) {
        return add(documentRef, (before, time) -> null);
    }

    public Task<Void> commit() {
        try {
            apply();
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    private WriteBatch add(DocumentReference documentRef, Write write) {
        paths.add(documentRef.getPath());
        writes.add(write);
        return this;
    }

    /**
     * Works every write out against the stored data and the writes before it, then stores the
     * results; the first failure throws and leaves the database as it was.
     */
    void apply() throws FirebaseFirestoreException {
        synchronized (firestore) {
            Map<String, Map<String, Object>> staged = new LinkedHashMap<>();
            Timestamp time = Timestamp.now();
            for (int i = 0; i < writes.size(); i++) {
                String path = paths.get(i);
                Map<String, Object> before = staged.containsKey(path)
                        ? staged.get(path) : DataMapper.copy(firestore.documents.get(path));
                staged.put(path, writes.get(i).apply(before, time));
            }
            for (Map.Entry<String, Map<String, Object>> entry : staged.entrySet()) {
                if (entry.getValue() == null) {
                    firestore.documents.remove(entry.getKey());
                } else {
                    firestore.documents.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }
}
