/*
 * Turns a post's timestamp into a short age label such as "3d" or "2mo". The constructor computes
 * every unit count once from the current time, and toString then picks the largest unit that
 * applies.
 */
package photo.com.base.post;

import com.google.firebase.Timestamp;

import java.util.concurrent.TimeUnit;

/**
 * Age of a post, formatted as a short relative time
 */

public class PostAge {

    private final Timestamp postTimestamp;
    private final long minutes;
    private final long hours;
    private final long days;
    private final long weeks;
    private final long months;
    private final long years;

    /**
     * Create post age in minutes, hours, days, weeks, months and years
     */
    public PostAge(final Timestamp postTimestamp) {
        this.postTimestamp = postTimestamp;
        // A null timestamp counts as zero age; the label for it is empty anyway. Each unit is
        // truncated, so for 90000 seconds you get 1500 minutes, 25 hours and 1 day.
        final long ageSeconds = postTimestamp == null
                ? 0 : Timestamp.now().getSeconds() - postTimestamp.getSeconds();
        minutes = TimeUnit.SECONDS.toMinutes(ageSeconds);
        hours = TimeUnit.SECONDS.toHours(ageSeconds);
        days = TimeUnit.SECONDS.toDays(ageSeconds);
        weeks = days / 7;
        months = days / 30;
        years = days / 365;
    }

    @Override
    public String toString() {
        // Checked from largest to smallest unit, so 40 days gives weeks 5 and months 1, which
        // yields "1mo"; 5000 seconds has no days, so it falls to "1h".
        if (postTimestamp == null) {
            return "";
        }
        if (years > 0) {
            return String.format("%dyr", years);
        }
        if (months > 0 && months < 13) {
            return String.format("%dmo", months);
        }
        if (weeks > 0 && weeks < 5) {
            return String.format("%dw", weeks);
        }
        if (days > 0 && days < 32) {
            return String.format("%dd", days);
        }
        if (hours > 0 && hours < 25) {
            return String.format("%dh", hours);
        }
        return String.format("%dm", minutes);
    }

}
