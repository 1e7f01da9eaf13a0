/*
 * Adapts a list of suggestion models to a RecyclerView of cards, each holding a WebView. Binding
 * loads the model's imageUrl string as inline HTML with JavaScript enabled. It swallows touches so
 * the page cannot be scrolled or clicked, and it turns a finger lift into a click that opens the
 * model's link in whichever app handles ACTION_VIEW. The list is kept as passed in, so item count
 * and clicks follow what that list holds.
 */
package photo.com.suggestions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import photo.com.R;

public class SuggestionsAdapter extends RecyclerView.Adapter<SuggestionsAdapter.SuggestionsViewHolder> {

    private List<SuggestionModel> models;

    public SuggestionsAdapter(final List<SuggestionModel> models) {
        this.models = models;
    }

    @Override
    public SuggestionsViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_suggestion, parent, false);
        return new SuggestionsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SuggestionsViewHolder holder, int position) {
        // Each bind reloads the WebView content and re-sets both listeners, so a recycled holder
        // shows only the new item.
        holder.bindTo(models.get(position));
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    class SuggestionsViewHolder extends RecyclerView.ViewHolder {
        private WebView webView;

        public SuggestionsViewHolder(final View itemView) {
            super(itemView);
            webView = itemView.findViewById(R.id.imageview_suggestion);
        }

        void bindTo(final SuggestionModel suggestionModel) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadData(suggestionModel.getImageUrl(), "text/html", null);
            // consume touches so the web content itself is not interactive; a lifted finger clicks
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.performClick();
                    }
                    // Returning true for every event keeps the WebView from receiving touches, so
                    // only the ACTION_UP path above produces a click.
                    return true;
                }
            });
            webView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The model is looked up again by the holder's current adapter position at
                    // click time, not taken from the model passed to bindTo.
                    if (models != null && models.get(getAdapterPosition()) != null) {
                        launchUrl(models.get(getAdapterPosition()).getSuggestionLink(), v.getContext());
                    }
                }
            });
        }

        /**
         * Parses the link string into a Uri and starts whatever activity handles ACTION_VIEW for
         * it, using the clicked view's context.
         */
        private void launchUrl(final String url, final Context context) {
            final Intent intent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(url)
            );

            context.startActivity(intent);
        }
    }
}
