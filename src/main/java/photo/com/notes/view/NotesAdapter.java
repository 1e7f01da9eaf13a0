/*
 * Shows notes as cards in a RecyclerView, taking whole new lists through ListAdapter so that
 * DiffUtil works out which cards changed. Each view holder binds a note's category title and text
 * and opens an overflow popup menu. It forwards edit and delete choices, and taps on the whole
 * card (treated as edit), to the OnClickListener given at construction. Clicks look up the note by
 * the holder's current adapter position rather than one captured at bind time, so they act on the
 * note the card shows now.
 */
package photo.com.notes.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import photo.com.R;
import photo.com.content.lesson.LessonConstants;
import photo.com.content.notes.database.NotesEntity;

/**
 * Adapter holding notes for categories.
 */
public class NotesAdapter extends ListAdapter<NotesEntity, NotesAdapter.NotesEntityViewHolder> {

    /**
     * Used only to build each popup menu.
     */
    private final Context context;
    private final OnClickListener onClickListener;

    /**
     * Items are matched by primary key and compared for changes by NotesEntity.equals.
     */
    private static final DiffUtil.ItemCallback<NotesEntity> DIFF_CALLBACK = new DiffUtil.ItemCallback<NotesEntity>() {
        @Override
        public boolean areItemsTheSame(@NonNull final NotesEntity oldNotesEntity, @NonNull final NotesEntity newNotesEntity) {
            // Notes without a primary key never count as the same item, so DiffUtil treats them as
            // a removal plus an insertion rather than an in-place change.
            if (oldNotesEntity.getPrimaryKey() == null || newNotesEntity.getPrimaryKey() == null) {
                return false;
            }
            return oldNotesEntity.getPrimaryKey().equals(newNotesEntity.getPrimaryKey());
        }

        @Override

        public boolean areContentsTheSame(@NonNull final NotesEntity oldNotesEntity, @NonNull final NotesEntity newNotesEntity) {
            // When this returns true for a note under the same key, its card is not rebound.
            return oldNotesEntity.equals(newNotesEntity);
        }
    };

    NotesAdapter(final Context context, final OnClickListener onClickListener) {
        super(DIFF_CALLBACK);
        this.context = context;
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public NotesEntityViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_note, parent, false);
        return new NotesEntityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final NotesEntityViewHolder holder, final int position) {
        holder.bindTo(getItem(position));
    }

    /**
     * The holder acts as the popup's click listener itself, which is why showMenu registers this.
     */
    class NotesEntityViewHolder extends RecyclerView.ViewHolder implements PopupMenu.OnMenuItemClickListener {

        private final TextView categoryTextView;
        private final TextView ageTextView;
        private final TextView titleTextView;
        private final TextView textTextView;

        NotesEntityViewHolder(@NonNull final View itemView) {
            super(itemView);
            categoryTextView = itemView.findViewById(R.id.note_category);
            ageTextView = itemView.findViewById(R.id.note_age_text_view);
            titleTextView = itemView.findViewById(R.id.note_title_text_view);
            textTextView = itemView.findViewById(R.id.note_text_text_view);

            // Listeners are set once per holder and read the item only when clicked, so they stay
            // correct after the holder is rebound to another note.
            final ImageButton menuButton = itemView.findViewById(R.id.overflow_button);
            menuButton.setOnClickListener(this::showMenu);


            itemView.setOnClickListener(ignored -> {
                // A card being removed has no position and no note.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                final NotesEntity entity = getItem(getAdapterPosition());
                onClickListener.onEditButtonClicked(entity);
            });
        }

        /**
         * A new popup is built from menu_view_post on each tap of the overflow button.
         */
        void showMenu(final View v) {
            final PopupMenu menu = new PopupMenu(context, v);
            menu.setOnMenuItemClickListener(this);
            menu.inflate(R.menu.menu_view_post);
            menu.show();
        }

        @Override
        public boolean onMenuItemClick(final MenuItem item) {
            // Same guard as the card tap: a menu choice made while the card is being removed is
            // ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return false;
            }
            final NotesEntity entity = getItem(getAdapterPosition());
            switch (item.getItemId()) {
                case R.id.menu_delete_button:
                    onClickListener.onDeleteButtonClicked(entity);
                    return true;
                case R.id.menu_edit_button:
                    onClickListener.onEditButtonClicked(entity);
                    return true;
                default:
                    return false;
            }
        }

        void bindTo(final NotesEntity item) {
            if (item == null) {
                return;
            }
            // The category label is set only for ids present in contentDataMap, and cleared for any
            // other. The containsKey check keeps requireNonNull from throwing for unknown ids.
            if (LessonConstants.contentDataMap.containsKey(item.getCategoryId())) {
                categoryTextView.setText(Objects.requireNonNull(LessonConstants.contentDataMap.get(item.getCategoryId())).getTitle());
            } else {
                categoryTextView.setText("");
            }
            // Age and title are always cleared so a recycled card does not keep text from a note
            // it showed earlier; only the category and body come from the note.
            ageTextView.setText("");
            titleTextView.setText("");
            textTextView.setText(item.getText());
        }
    }

    /**
     * Callback for when item in {@link NotesAdapter} is clicked.
     */
    public interface OnClickListener {
        /**
         * Callback for when items delete button is clicked.
         */
        void onDeleteButtonClicked(@NonNull NotesEntity notesEntity);

        /**
         * Callback for when items edit button is clicked.
         */
        void onEditButtonClicked(@NonNull NotesEntity notesEntity);
    }


}
