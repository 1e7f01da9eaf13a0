/*
 * Read-only holder shaped for Firestore object mapping, with only getters and the implicit
 * no-argument constructor that the mapper needs. @IgnoreExtraProperties tells the mapper to ignore
 * document fields that have no matching property here.
 */
package photo.com.users.models;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.IgnoreExtraProperties;

/**
 * A nucleus for gleaning information about the user.
 */
@IgnoreExtraProperties
public class UserDataPOJO {

  /**
   * Token from the server for the user
   */
  private String token;
  /**
   * Plain int counters and flags default to 0 or false when the mapped document lacks the field.
   */
  private int newNotifications;
  private Timestamp expiration_date;
  private boolean acknowledged;
  private int membership;
  private String purchaseToken;

  @Override
  public String toString() {
    return "UserDataPOJO{" +
        "token='" + token + '\'' +
        ", newNotifications=" + newNotifications +
        ", expiration_date=" + expiration_date +
        ", acknowledged=" + acknowledged +
        ", membership=" + membership +
        ", purchaseToken='" + purchaseToken + '\'' +
        '}';
  }

  public String getToken() {
    return token;
  }

  public int getNewNotifications() {
    return newNotifications;
  }

  public Timestamp getExpiration_date() {
    return expiration_date;
  }

  public boolean isAcknowledged() {
    return acknowledged;
  }

  public int getMembership() {
    return membership;
  }

  public String getPurchaseToken() {
    return purchaseToken;
  }

}
