/*
 * Shows a list of mini-lessons as cards in a RecyclerView, filling each card's title, supporting
 * text and avatar from a MiniLessonModel. Each item slides in from the top the first time its
 * position is bound: lastPosition holds the highest position animated so far, so scrolling back up
 * does not replay the animation. When a card leaves the window its container's animation is
 * cleared so a recycled view starts clean.
 */
package photo.com.content.lesson;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import photo.com.R;

public class LessonAdapter extends RecyclerView.Adapter<LessonAdapter.LessonViewHolder> {

    /**
     * Raw List; onBindViewHolder casts each element to MiniLessonModel, so any other element type
     * throws ClassCastException at bind time.
     */
    private List contentModelList;
    /**
     * Starts at -1 so that position 0 is animated on its first bind.
     */
    private int lastPosition = -1;
    private static final String TAG = "photo.com.content.lesson.LessonAdapter";

    @Override
    public LessonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        final View view = layoutInflater.inflate(R.layout.cardview_mini_lesson, parent, false);
        return new LessonViewHolder(view);
    }

    public LessonAdapter(final List contentModelList) {
        this.contentModelList = contentModelList;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the item id, so an item's id changes if items are inserted or
        // removed before it.
        return position;
    }

    @Override
    public void onBindViewHolder(LessonViewHolder holder, int position) {
        final MiniLessonModel miniLessonModel = (MiniLessonModel) contentModelList.get(position);
        // A null element skips filling the card, leaving whatever a recycled holder showed before,
        // but the animation check below still runs.
        if (miniLessonModel != null) {
            holder.getAvatarImage().setImageResource(miniLessonModel.getAvatarImageId());
            holder.getSupportingText().setText(miniLessonModel.getContentText());
            holder.getTitleText().setText(miniLessonModel.getTitle());
        }
        setAnimation(holder.itemView, position);
    }

    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            // Example: binding positions 0, 1 and 2 animates each and leaves lastPosition at 2;
            // binding position 1 again after scrolling back skips the animation.
            Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), R.anim.slide_in_top);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return contentModelList.size();
    }

    @Override
    public void onViewDetachedFromWindow(LessonViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops any running animation on the card container so a detached view that gets reused
        // does not carry it into its next bind.
        holder.clearAnimation();
    }

    /**
     * Looks up the card's child views once per inflated layout so each bind reuses them instead of
     * calling findViewById again.
     */
    static class LessonViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private AppCompatTextView supportingText;
        private ImageView avatarImage;
        private ImageButton expandButton;
        private CardView container;

        public LessonViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.title_text);
            supportingText = view.findViewById(R.id.supporting_text_content);
            avatarImage = view.findViewById(R.id.avatar_image);
            expandButton = view.findViewById(R.id.expand_button);
            container = view.findViewById(R.id.content_container_cv);
        }

        public TextView getTitleText() {
            return titleText;
        }

        public ImageButton getExpandButton() {
            return expandButton;
        }

        public AppCompatTextView getSupportingText() {
            return supportingText;
        }

        public ImageView getAvatarImage() {
            return avatarImage;
        }

        public void clearAnimation() {
            container.clearAnimation();
        }
    }
}
