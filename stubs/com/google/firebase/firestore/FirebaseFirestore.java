package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Cloud Firestore's client: an in-memory database for this app's runs and tests.
 * One instance serves the whole process. Documents are kept by path ("users/u1",
 * "display_post/p1/comments/c1"); every write is applied, and every answer computed, inside the
 * call, and reads hand out copies. Results come as play-services-tasks Tasks, whose listeners run
 * later on the main looper.
 */
public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    /**
     * The data of each stored document by path. Guarded by this instance.
     */
    final Map<String, Map<String, Object>> documents = new TreeMap<>();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /**
     * Every collection with this id, wherever it sits, e.g. all "comments" under any post.
     */
    public Query collectionGroup(String collectionId) {
        return new Query(this, null, collectionId);
    }

    public WriteBatch batch() {
        return new WriteBatch(this);
    }

    /**
     * Runs the function with the database held, then applies its writes together. An exception
     * from the function or from a write fails the task, and nothing is written.
     */
    public <TResult> Task<TResult> runTransaction(Transaction.Function<TResult> updateFunction) {
        synchronized (this) {
            try {
                Transaction transaction = new Transaction(this);
                TResult result = updateFunction.apply(transaction);
                transaction.writes.apply();
                return Tasks.forResult(result);
            } catch (Exception e) {
                return Tasks.forException(e);
            }
        }
    }
}
