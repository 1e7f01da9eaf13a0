package photo.com.billing.model;

/**
 * What the billing cache keeps for one purchase token, stored as JSON through Gson: the token,
 * whether the user has been told of it, and whether it is acknowledged.
 */
public class BillingSubscription {

    private boolean isUserBeenNotified;
    private String token;
    private boolean isAcknowledged;

    public BillingSubscription(boolean isUserBeenNotified, String token, boolean isAcknowledged) {
        this.isUserBeenNotified = isUserBeenNotified;
        this.token = token;
        this.isAcknowledged = isAcknowledged;
    }

    public String getToken() {
        return token;
    }

    public boolean isUserBeenNotified() {
        return isUserBeenNotified;
    }

    public boolean isAcknowledged() {
        return isAcknowledged;
    }
}
