/*
 * Holds one entry of the suggestions list: the content shown in its card and the link opened when
 * the card is tapped, both replaceable through setters.
 */
package photo.com.suggestions;

// Data only class that hold wrapper for recycle view configuration
public class SuggestionModel {
    /**
     * Despite the name, the adapter passes this string to WebView.loadData as HTML text rather
     * than fetching it as a URL.
     */
    private String imageUrl;
    private String suggestionLink;

    public SuggestionModel(final String imageUrl, final String suggestionLink) {
        this.imageUrl = imageUrl;
        this.suggestionLink = suggestionLink;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(final String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSuggestionLink() {
        return suggestionLink;
    }

    public void setSuggestionLink(final String suggestionLink) {
        this.suggestionLink = suggestionLink;
    }

}
