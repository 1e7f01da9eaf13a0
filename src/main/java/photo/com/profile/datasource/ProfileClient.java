/*
 * Reads and writes user profile documents in the Firestore "users" collection, keyed by uid,
 * through one lazily created shared instance. Writes go through setProfile. It is a transaction
 * that stamps the device locale and app version onto the model, then either writes the whole model
 * to create the document or merges only the named fields into an existing one.
 * createOrUpdateProfile also copies the display name onto the signed-in auth user afterwards,
 * while addImageToProfile merges only the image URL. The three data methods check their arguments
 * first and report rejected input through a false or null return instead of calling a listener.
 */
package photo.com.profile.datasource;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.Transaction;

import java.util.Locale;

import photo.com.profile.models.ProfileModel;
import photo.com.users.datasource.UserClient;

import timber.log.Timber;

public class ProfileClient {

    /**
     * Created on the first getInstance call and reused after that; nothing here resets it.
     */
    private static ProfileClient profileClient;

    public static ProfileClient getInstance() {
        if (profileClient == null) {
            profileClient = new ProfileClient();
        }
        return profileClient;
    }

    private static FirebaseFirestore getFirebaseFirestoreDB() {
        return FirebaseFirestore.getInstance();
    }


    public boolean createOrUpdateProfile(@NonNull final ProfileModel profileModel,
                                         @NonNull final OnSuccessListener<Void> onSuccessListener,
                                         @NonNull final OnFailureListener onFailureListener) {
        // Returns false without touching Firestore or either listener, so the caller must handle
        // that outcome itself; ProfileRepository maps it to LOAD_FAILED.
        if (profileModel == null || !profileModel.isValid() || onFailureListener == null || onSuccessListener == null) {
            Timber.w(new IllegalArgumentException("createOrUpdateProfile: items are null or invalid"));
            return false;
        }
        Timber.d("createOrUpdateProfile:%s", profileModel.toString());
        final DocumentReference documentReference = getFirebaseFirestoreDB().collection("users").document(profileModel.getUid());
        // After the profile document is written, mirror the display name onto the auth user.
        final Continuation<Void, Task> continuation = task -> {
            // The continuation's result is null when the transaction failed or no user is signed
            // in, and the auth user's display name is then left unchanged.
            if (task.isSuccessful()) {
                UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder()
                        .setDisplayName(profileModel.getDisplayName())
                        .build();
                Timber.d("createOrUpdateProfile:success updating profile, attempting to update displayName.");
                if (UserClient.getCurrentUser() != null) {
                    return UserClient.getCurrentUser().updateProfile(profileUpdates);
                }
            } else {
                Timber.w(task.getException(), "createOrUpdateProfile:failure");
            }
            return null;
        };

        // Both listeners are attached to the transaction task itself, before continueWith, so they
        // report only the Firestore write; the outcome of the auth display-name update is not
        // passed to either of them. On an existing document only these six keys change, so the
        // image URL, email and creationDate are kept.
        getFirebaseFirestoreDB().runTransaction(setProfile(documentReference, profileModel,
                "displayName", "website", "bio", "region", "appVersion", "language"))
                .addOnFailureListener(onFailureListener)
                .addOnSuccessListener(onSuccessListener)
                .continueWith(continuation);
        // True only means the transaction was started; the result arrives later through the
        // listeners.
        return true;
    }

    /**
     * The read inside the transaction decides between creating the document from the whole model
     * and merging only mergeFields into it.
     */
    private static Transaction.Function<Void> setProfile(final DocumentReference documentReference,
                                                         final ProfileModel profileModel,
                                                         final String... mergeFields) {
        return transaction -> {
            // Firestore transactions need their reads before any write, so the snapshot is fetched
            // first, and whether it exists picks create or merge.
            DocumentSnapshot snapshot = transaction.get(documentReference);
            String language = Locale.getDefault().getLanguage();
            String region = Locale.getDefault().getCountry();
            // These setters change the caller's own model object on every run. The values reach an
            // existing document only when their keys are in mergeFields, as they are for
            // createOrUpdateProfile but not for addImageToProfile.
            profileModel.setAppVersion(44.0);
            profileModel.setRegion(region);
            profileModel.setLanguage(language);
            if (!snapshot.exists()) {
                Timestamp timestamp = Timestamp.now();
                // Falls back to an empty string when no user is signed in or the user has no
                // email.
                String email = UserClient.getCurrentUser() != null && !TextUtils.isEmpty(UserClient.getCurrentUser().getEmail()) ? UserClient.getCurrentUser().getEmail() : "";
                profileModel.setEmail(email);
                profileModel.setCreationDate(timestamp);
                transaction.set(documentReference, profileModel);
            } else {
                // Only mergeFields change on an existing document. Email and creationDate stay as
                // they are.
                transaction.set(documentReference, profileModel, SetOptions.mergeFields(mergeFields));
            }
            return null;
        };
    }


    public boolean getProfileByUid(@NonNull final String uid,
                                   @NonNull final OnSuccessListener<DocumentSnapshot> onSuccessListener,
                                   @NonNull final OnFailureListener onFailureListener) {
        // Returns false without starting a read when the uid is empty or a listener is missing.
        if (TextUtils.isEmpty(uid) || onSuccessListener == null || onFailureListener == null) {
            Timber.w(new IllegalArgumentException("getProfileByUid items are null."));
            return false;
        }
        Timber.d("getProfileByUid with uid: %s", uid);
        // A missing document still reaches onSuccessListener, as a snapshot whose exists() is
        // false; onFailureListener is only for failed reads.
        getFirebaseFirestoreDB().collection("users")
                .document(uid)
                .get()
                .addOnSuccessListener(onSuccessListener)
                .addOnFailureListener(onFailureListener);
        return true;
    }


    /**
     * Returns null rather than a task on empty input. Note the failure listener comes before the
     * success listener. A new user's first picture creates the profile document, as a first edit
     * would, with the signed-in user's name.
     */
    public static Task<Void> addImageToProfile(@NonNull String url, @NonNull String uid,
                                               @NonNull OnFailureListener onFailureListener,
                                               @NonNull OnSuccessListener<Void> onSuccessListener) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(uid) || onSuccessListener == null || onFailureListener == null) {
            Timber.w(new IllegalArgumentException(), "addImageToProfile items are null.");
            return null;
        }
        Timber.d("addImageToProfile with post document id: %s.", uid);
        // For an existing document only PROFILE_IMAGE_URL is merged, so this display name and the
        // locale values that setProfile sets are not written there.
        final ProfileModel profileModel = new ProfileModel(uid, UserClient.getCurrentUserDisplayName());
        profileModel.setProfileImageUrl(url);
        // The returned task already has both listeners attached, and callers may chain on it, as
        // updateProfileImage does by returning it from a continuation.
        return getFirebaseFirestoreDB().runTransaction(setProfile(getFirebaseFirestoreDB().collection("users")
                .document(uid), profileModel, ProfileModel.PROFILE_IMAGE_URL))
                .addOnSuccessListener(onSuccessListener)
                .addOnFailureListener(onFailureListener);
    }
}
