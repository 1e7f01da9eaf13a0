/*
 * Holds one user profile as a Firestore document: Firestore builds it through the no-argument
 * constructor and setters, puts the document ID into uid, and reads the getters back when writing.
 * The excluded string constants name stored fields for use as keys. The view models in this
 * package keep one instance as their request model, read its getters for display, and call isValid
 * and isDisplayNameValid to decide on error messages. String fields start as empty strings rather
 * than null.
 */
package photo.com.profile.models;

import android.text.TextUtils;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentId;
import com.google.firebase.firestore.Exclude;
import com.google.firebase.firestore.IgnoreExtraProperties;

import photo.com.base.model.Request;

/**
 * Lets Firestore ignore document fields that have no matching property here when reading a
 * document into this class.
 */
@IgnoreExtraProperties
public class ProfileModel implements Request {

    @Exclude
    public static final String PROFILE_IMAGE_URL = "profileImageUrl";
    @Exclude
    public static final String DISPLAY_NAME = "displayName";
    @Exclude
    public static final String LAST_UPDATED = "lastUpdated";
    @Exclude
    public static final String LANGUAGE = "language";
    @Exclude
    public static final String REGION = "region";
    @Exclude
    public static final String WEBSITE = "website";
    @Exclude
    public static final String BIO = "bio";
    @Exclude
    public static final String APP_VERSION = "appVersion";

    double appVersion;
    Timestamp creationDate;
    String displayName = "";
    /**
     * Filled from the document's ID when read through Firestore, not from a stored field.
     */
    @DocumentId
    String uid = "";
    String language = "";
    String region = "";
    String email = "";
    String bio = "";
    String website="";
    String profileImageUrl="";
    int score;


    /**
     * Firestore needs this no-argument constructor to create instances before it sets properties.
     */
    public ProfileModel() {}

    public ProfileModel(String uid, String displayName) {
        this.uid = uid;
        this.displayName = displayName;
    }

    @Override
    public String toString() {
        return "ProfileModel{" +
                "appVersion=" + appVersion +
                ", creationDate=" + creationDate +
                ", displayName='" + displayName + '\'' +
                ", uid='" + uid + '\'' +
                ", language='" + language + '\'' +
                ", region='" + region + '\'' +
                ", email='" + email + '\'' +
                ", bio='" + bio + '\'' +
                ", website='" + website + '\'' +
                ", profileImageUrl='" + profileImageUrl + '\'' +
                ", score=" + score +
                '}';
    }

    public String getProfileImageUrl() {
        return this.profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }


    public double getAppVersion() {
        return appVersion;
    }

    public Timestamp getCreationDate() {
        return creationDate;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getUid() {
        return uid;
    }

    public String getLanguage() {
        return language;
    }

    public String getRegion() {
        return region;
    }

    public String getEmail() {
        return email;
    }

    public String getBio() {
        return bio;
    }

    public String getWebsite() {
        return website;
    }

    public int getScore() {
        return score;
    }

    public void setAppVersion(double appVersion) {
        this.appVersion = appVersion;
    }

    public void setCreationDate(Timestamp creationDate) {
        this.creationDate = creationDate;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setScore(int score) {
        this.score = score;
    }

    @Exclude
    @Override
    public boolean isValid() {
        // Needs both a non-empty uid and a display name of three or more characters; e.g. uid "u1"
        // with name "Al" (2 characters) fails, while "Ann" passes.
        return !TextUtils.isEmpty(uid) && isDisplayNameValid();
    }

    /**
     * Also kept out of the mapping; EditProfileViewModel calls it on its own to show the
     * display-name field error.
     */
    @Exclude
    public boolean isDisplayNameValid() {
        return displayName.length() >= 3;
    }

}
