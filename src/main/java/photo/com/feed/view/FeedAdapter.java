/*
 * Shows a paged feed of posts in a RecyclerView, with one header row fixed at adapter position 0
 * and the posts after it. Positions are shifted by one in both directions: mDiffer's list
 * callbacks add one before notifying the adapter, and getItem and getItemCount subtract or add
 * one. The header shows the current sort and forwards sort and rules taps. Post cards forward like
 * and delete taps to the one OnLikeButtonClickListener given at construction. setSortBy rebinds
 * only the header, and new pages arrive through submitList.
 */
package photo.com.feed.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.paging.AsyncPagedListDiffer;
import androidx.paging.PagedList;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

import photo.com.R;
import photo.com.base.model.VoteRequestModel;
import photo.com.base.view.BaseFeedItemPostViewHolder;
import photo.com.feed.FeedConstants;
import photo.com.feeditem.models.FeedItemPostResponseModel;
import photo.com.post.models.PostRequestModel;
import photo.com.users.datasource.UserClient;

import timber.log.Timber;

public class FeedAdapter extends androidx.paging.PagedListAdapter<FeedItemPostResponseModel, RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType: position 0 is always the header, and every other
     * position is a post card.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Shared diff rules: two posts are the same item when their post ids are equal, and unchanged
     * when the models are equal by their equals method. A post with the same id but different
     * content is therefore rebound in place rather than removed and re-inserted.
     */
    private static final AsyncDifferConfig<FeedItemPostResponseModel> DIFFER_CONFIG = new AsyncDifferConfig.Builder<>(
            new DiffUtil.ItemCallback<FeedItemPostResponseModel>() {
                @Override
                public boolean areItemsTheSame(final FeedItemPostResponseModel oldItem, final FeedItemPostResponseModel newItem) {
                    return oldItem.getPostId().equals(newItem.getPostId());
                }

                @Override
                public boolean areContentsTheSame(FeedItemPostResponseModel oldItem, FeedItemPostResponseModel newItem) {
                    return oldItem.equals(newItem);
                }
            }).build();
    /**
     * Must be declared before mDiffer, because field initializers run in textual order and
     * mDiffer's callback reads this field. It forwards the shifted updates to this adapter's
     * notify methods.
     */
    private final AdapterListUpdateCallback adapterCallback = new AdapterListUpdateCallback(this);
    // Offsets all list updates by one to leave room for the header row.
    private final AsyncPagedListDiffer<FeedItemPostResponseModel> mDiffer =
            new AsyncPagedListDiffer<>(new ListUpdateCallback() {
                @Override
                public void onInserted(int position, int count) {
                    // Example: a first page of 20 posts inserted at differ position 0 becomes
                    // onInserted(1, 20), so the header at position 0 is never moved or
                    // overwritten.
                    adapterCallback.onInserted(position + 1, count);
                }

                @Override
                public void onRemoved(int position, int count) {
                    adapterCallback.onRemoved(position + 1, count);
                }

                @Override
                public void onMoved(int fromPosition, int toPosition) {
                    adapterCallback.onMoved(fromPosition + 1, toPosition + 1);
                }

                @Override
                public void onChanged(int position, int count, Object payload) {
                    adapterCallback.onChanged(position + 1, count, payload);
                }
            }, DIFFER_CONFIG);
    /**
     * Receives every tap from the header and the cards. The fragment that creates the adapter
     * passes itself.
     */
    private final OnLikeButtonClickListener onLikeButtonClickListener;
    /**
     * When false, the header row still exists but hides its sort and rules controls.
     */
    private final boolean hasHeader;
    /**
     * Current sort constant shown in the header, matched against the FeedConstants values in
     * setUpSortBy.
     */
    private int sortBy;

    FeedAdapter(OnLikeButtonClickListener likeButtonClickListener, int sortBy, boolean hasHeader) {
        // The parent gets the same config as mDiffer, but lists are routed to mDiffer through the
        // overridden submitList.
        super(DIFFER_CONFIG);
        this.onLikeButtonClickListener = likeButtonClickListener;
        this.sortBy = sortBy;
        this.hasHeader = hasHeader;
        Timber.d("FeedAdapter:sortBy %d", sortBy);
    }

    @Override
    public void onCurrentListChanged(@Nullable PagedList<FeedItemPostResponseModel> previousList, @Nullable PagedList<FeedItemPostResponseModel> currentList) {
        super.onCurrentListChanged(previousList, currentList);
        Timber.w("On currentlist changed");
    }

    /**
     * Called before each list submission. Only a real change rebinds row 0, so the header text and
     * icon follow the new sort without redrawing any post cards.
     */
    void setSortBy(int sortBy) {
        if (this.sortBy != sortBy) {
            this.sortBy = sortBy;
            notifyItemChanged(0);//update sort options
        }
    }

    @Override
    protected FeedItemPostResponseModel getItem(int position) {
        // Maps an adapter position back to the differ's list, so adapter position 1 is post 0.
        // Only post positions (1 and up) are valid here; position 0 would ask the differ for index
        // -1.
        return mDiffer.getItem(position - 1);
    }

    @Override
    public int getItemCount() {
        // One header row plus the loaded posts, so an empty list still gives a count of 1 and
        // shows the header.
        return mDiffer.getItemCount() + 1;
    }


    @Override
    public void submitList(PagedList<FeedItemPostResponseModel> pagedList) {
        // Goes to mDiffer rather than the parent's differ, so every update arrives shifted by one.
        mDiffer.submitList(pagedList);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // An unknown view type is logged and falls back to a post card, so the RecyclerView still
        // gets a holder.
        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.feed_options, parent, false);
            return new FeedOptionsViewHolder(v);
        } else if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.feed_card_view, parent, false);
            return new FeedItemPostViewHolder(v);
        } else {
            Timber.e(new IllegalArgumentException("no valid viewtype"));
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.feed_card_view, parent, false);
            return new FeedItemPostViewHolder(v);
        }
    }


    @Override
    public void onViewDetachedFromWindow(@NonNull final RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(@NonNull final RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Clears the recycled card's image so a reused holder does not briefly show the previous
        // post's photo.
        if (holder instanceof FeedItemPostViewHolder) {
            ((FeedItemPostViewHolder) holder).getPostImage().setImageDrawable(null);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FeedOptionsViewHolder) {
            setUpSortBy((FeedOptionsViewHolder) holder);
        } else if (holder instanceof FeedItemPostViewHolder) {
            // A PagedList returns null for a position that is not loaded yet. In that case the
            // card is cleared and the case is logged.
            final FeedItemPostResponseModel post = getItem(position);
            if (post != null) {
                //Sets tags for clicks on the whole card.
                holder.itemView.setTag(post.getPostId());
                BaseFeedItemPostViewHolder.setUpPost((FeedItemPostViewHolder) holder, post);
                // Delete is offered on the signed-in user's own posts only.
                holder.itemView.findViewById(R.id.delete).setVisibility(UserClient.isUserSignedIn()
                        && UserClient.getCurrentUserUid().equals(post.getUid()) ? View.VISIBLE : View.GONE);
            } else {
                ((FeedItemPostViewHolder) holder).clear();
                Timber.e(new IllegalArgumentException("onBindViewHolder post is null."));
            }
        }
    }

    private void setUpSortBy(FeedOptionsViewHolder holder) {
        // Each matched sort constant sets its own label. The whatshot icon is the default and is
        // kept for SORT_BY_BEST and for any unmatched value, while recent and top replace it. For
        // an unmatched value, the label keeps whatever the holder showed before.
        if (sortBy == FeedConstants.SORT_BY_BEST) {
            holder.options.setText(R.string.feed_options_popular_posts);
        }
        int icon = R.drawable.ic_whatshot_gray_24dp;
        if (sortBy == FeedConstants.SORT_BY_RECENT) {
            holder.options.setText(R.string.feed_options_new_posts);
            icon = R.drawable.ic_new_releases_black_24dp;
        }
        if (sortBy == FeedConstants.SORT_BY_TOP) {
            holder.options.setText(R.string.feed_options_top_posts);
            icon = R.drawable.ic_equalizer_black_24dp;
        }
        // Puts the sort icon at the start and a drop-down arrow at the end of the options text.
        holder.options.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, R.drawable.ic_arrow_drop_grey_dp24, 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    /**
     * Receives header taps (rules, sort options) and card taps (like, delete).
     */
    public interface OnLikeButtonClickListener {
        void onLikeButtonClicked(VoteRequestModel voteRequestModel);

        void onRulesButtonClicked();

        void onSortOptionsClicked();

        void onDeleteClicked(PostRequestModel request);

    }

    /**
     * Header row holder. Its tap listeners are set once, at creation, and call the adapter's
     * listener, so each bind only has to run setUpSortBy.
     */
    class FeedOptionsViewHolder extends RecyclerView.ViewHolder {
        final TextView infoText;
        final TextView options;
        final Button rulesButton;

        FeedOptionsViewHolder(@NonNull View itemView) {
            super(itemView);
            infoText = itemView.findViewById(R.id.info_text);
            options = itemView.findViewById(R.id.feed_options_selector_text);
            rulesButton = itemView.findViewById(R.id.help_button);
            rulesButton.setOnClickListener(view -> onLikeButtonClickListener.onRulesButtonClicked());
            options.setOnClickListener(view -> onLikeButtonClickListener.onSortOptionsClicked());
            itemView.setClickable(false);
            // With hasHeader false, the header collapses to an empty info text but keeps position
            // 0 occupied, so the one-row offset stays valid.
            if (!hasHeader) {
                options.setVisibility(View.GONE);
                rulesButton.setVisibility(View.GONE);
                infoText.setVisibility(View.VISIBLE);
                infoText.setText("");
            }
        }
    }

    /**
     * Post card holder that routes its base class's callbacks to the adapter's listener and looks
     * up models through the adapter's shifted getItem.
     */
    class FeedItemPostViewHolder extends BaseFeedItemPostViewHolder {

        /**
         * Create an object that stores the views associated with each photo and updates them.
         *
         * @param itemView the card view
         */
        FeedItemPostViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public FeedItemPostResponseModel getPostModel(int itemPosition) {
            // Goes through the adapter's getItem, so itemPosition must be an adapter position that
            // counts the header. An unbound holder's NO_POSITION gives null.
            return itemPosition == RecyclerView.NO_POSITION ? null : FeedAdapter.this.getItem(itemPosition);
        }

        @Override
        public void onLikeButtonClicked(VoteRequestModel voteRequestModel) {
            onLikeButtonClickListener.onLikeButtonClicked(voteRequestModel);
        }

        @Override
        public void onDeleteButtonClicked(PostRequestModel postRequestModel) {
            onLikeButtonClickListener.onDeleteClicked(postRequestModel);
        }

        @Override
        public void notifyItemChangedAtPosition(int itemPosition) {
            // The position is passed on unchanged, so callers must give an adapter position that
            // counts the header row.
            FeedAdapter.this.notifyItemChanged(itemPosition);
        }
    }


}
