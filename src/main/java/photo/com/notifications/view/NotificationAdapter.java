/*
 * Binds a paged list of notifications to cards in a RecyclerView. PagedListAdapter diffs each
 * submitted list with DIFF_CALLBACK: document ids decide whether two entries are the same item,
 * and equals decides whether a card must be rebound. Each view holder reads its current item by
 * adapter position when clicked and passes it to the OnClickListener given to the constructor.
 * Positions whose page is not loaded yet can yield null, which both binding and clicking skip.
 */
package photo.com.notifications.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.Objects;

import photo.com.R;
import photo.com.notifications.models.NotificationResponse;

/**
 * One card per notification: who, what, how long ago and the post's image.
 */
public class NotificationAdapter extends PagedListAdapter<NotificationResponse, NotificationAdapter.NotificationViewHolder> {

    /**
     * Notifications are the same item when their document ids match.
     */
    private static final DiffUtil.ItemCallback<NotificationResponse> DIFF_CALLBACK = new DiffUtil.ItemCallback<NotificationResponse>() {
        @Override
        public boolean areItemsTheSame(@NonNull NotificationResponse oldItem, @NonNull NotificationResponse newItem) {
            // Objects.equals accepts null ids, so two notifications that both lack a document id
            // count as the same item.
            return Objects.equals(oldItem.getNotificationPOJO().getDocumentId(), newItem.getNotificationPOJO().getDocumentId());
        }

        @Override
        public boolean areContentsTheSame(@NonNull NotificationResponse oldItem, @NonNull NotificationResponse newItem) {
            // Any difference that NotificationResponse.equals reports causes that card to be
            // rebound.
            return oldItem.equals(newItem);
        }
    };

    /**
     * Shared by all view holders and called only for loaded, non-null items.
     */
    private final OnClickListener onClickListener;

    NotificationAdapter(final OnClickListener onClickListener) {
        super(DIFF_CALLBACK);
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_notification, parent, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationViewHolder holder, int position) {
        // getItem can return null for a position that is not loaded yet, and it also prompts the
        // paged list to load around that position.
        holder.bindTo(getItem(position));
    }

    class NotificationViewHolder extends RecyclerView.ViewHolder {
        private final TextView name;
        private final TextView message;
        private final TextView age;
        private final ImageView image;

        NotificationViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.notification_name);
            message = itemView.findViewById(R.id.notification_message);
            age = itemView.findViewById(R.id.notification_age);
            image = itemView.findViewById(R.id.notification_image);
            // The notification is looked up by the position at click time.
            itemView.setOnClickListener(view -> {
                // The position is NO_POSITION while the holder is being removed or the data is
                // changing, and the click is then ignored.
                final int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && getItem(position) != null) {
                    onClickListener.onNotificationClicked(getItem(position));
                }
            });
        }

        void bindTo(final NotificationResponse item) {
            if (item == null) {
                return;
            }
            name.setText(item.getDisplayName());
            message.setText(item.getMessageBody());
            // A null age shows empty text instead of the word "null".
            age.setText(item.getPostAge() != null ? item.getPostAge().toString() : "");
            // Picasso rejects an empty path, so a missing url loads nothing and shows the
            // placeholder.
            final String url = item.getPostImageUrl();
            Picasso.get().load(TextUtils.isEmpty(url) ? null : url)
                    .placeholder(R.drawable.place_holder_image)
                    .error(R.drawable.place_holder_image)
                    .fit().centerCrop()
                    .into(image);
        }
    }

    /**
     * Implemented by the hosting fragment to react to a tapped notification.
     */
    public interface OnClickListener {
        void onNotificationClicked(NotificationResponse notification);
    }
}
