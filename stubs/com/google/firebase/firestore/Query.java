package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Cloud Firestore's Query, answered from the in-memory database: the documents of
 * one collection (or of every collection with one id) whose fields equal the filters, sorted by
 * the orderBy fields in turn and then by path, after the cursor, up to the limit. As in Firestore,
 * a document without an orderBy field is left out. Each call gives a new query.
 */
public class Query {

    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore firestore;
    /**
     * The collection searched, or null for a collection group.
     */
    private final String collectionPath;
    private final String collectionGroup;
    private final List<String> filterFields = new ArrayList<>();
    private final List<Object> filterValues = new ArrayList<>();
    private final List<String> orderFields = new ArrayList<>();
    private final List<Direction> orderDirections = new ArrayList<>();
    private DocumentSnapshot startAfter;
    private long limit = -1;

    Query(FirebaseFirestore firestore, String collectionPath, String collectionGroup) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.collectionGroup = collectionGroup;
    }

    private Query copy() {
        Query query = new Query(firestore, collectionPath, collectionGroup);
        query.filterFields.addAll(filterFields);
        query.filterValues.addAll(filterValues);
        query.orderFields.addAll(orderFields);
        query.orderDirections.addAll(orderDirections);
        query.startAfter = startAfter;
        query.limit = limit;
        return query;
    }

    public Query whereEqualTo(String field, Object value) {
        Query query = copy();
        query.filterFields.add(field);
        query.filterValues.add(DataMapper.toStored(value));
        return query;
    }

    public Query orderBy(String field, Direction direction) {
        Query query = copy();
        query.orderFields.add(field);
        query.orderDirections.add(direction);
        return query;
    }

    /**
     * Starts after the document of the snapshot, by its values for the orderBy fields (and its
     * path) as they were read.
     */
    public Query startAfter(DocumentSnapshot snapshot) {
        if (!snapshot.exists()) {
            throw new IllegalArgumentException("Can't start after a document that doesn't exist.");
        }
        Query query = copy();
        query.startAfter = snapshot;
        return query;
    }

    public Query limit(long limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Limit must be positive: " + limit);
        }
        Query query = copy();
        query.limit = limit;
        return query;
    }

    /**
     * Unlike Firestore, whose get() completes later once the server or cache answers, this task is
     * already complete when returned and has no failure path of its own.
     */
    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        synchronized (firestore) {
            for (Map.Entry<String, Map<String, Object>> entry : firestore.documents.entrySet()) {
                if (matches(entry.getKey(), entry.getValue())) {
                    found.add(new QueryDocumentSnapshot(new DocumentReference(firestore, entry.getKey()),
                            DataMapper.copy(entry.getValue())));
                }
            }
        }
        found.sort(this::compare);
        if (startAfter != null) {
            found.removeIf(document -> compare(document, startAfter) <= 0);
        }
        if (limit >= 0 && found.size() > limit) {
            found = new ArrayList<>(found.subList(0, (int) limit));
        }
        return Tasks.forResult(new QuerySnapshot(found));
    }

    private boolean matches(String path, Map<String, Object> data) {
        String parent = path.substring(0, path.lastIndexOf('/'));
        if (collectionPath != null ? !parent.equals(collectionPath)
                : !parent.substring(parent.lastIndexOf('/') + 1).equals(collectionGroup)) {
            return false;
        }
        for (int i = 0; i < filterFields.size(); i++) {
            Object value = DataMapper.get(data, filterFields.get(i));
            if (value == DataMapper.ABSENT || DataMapper.compare(value, filterValues.get(i)) != 0) {
                return false;
            }
        }
        for (String field : orderFields) {
            if (DataMapper.get(data, field) == DataMapper.ABSENT) {
                return false;
            }
        }
        return true;
    }

    private int compare(DocumentSnapshot a, DocumentSnapshot b) {
        boolean descending = false;
        for (int i = 0; i < orderFields.size(); i++) {
            descending = orderDirections.get(i) == Direction.DESCENDING;
            int order = DataMapper.compare(DataMapper.get(a.data, orderFields.get(i)), DataMapper.get(b.data, orderFields.get(i)));
            if (order != 0) {
                return descending ? -order : order;
            }
        }
        int order = a.reference.getPath().compareTo(b.reference.getPath());
        return descending ? -order : order;
    }
}
