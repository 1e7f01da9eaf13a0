/*
 * Shows one user's comments as cards, each with the post category, age, score, parent post title
 * and text. Items arrive through submitList and are diffed with the callback the thread comment
 * adapter uses. Tapping a card logs an analytics click and navigates to the post the comment was
 * written on, passing that post's id and category in a Bundle.
 */
package photo.com.comments.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import photo.com.R;
import photo.com.analytics.AnalyticUtility;
import photo.com.base.NavigationUtility;
import photo.com.comments.models.CommentPostResponseModel;
import photo.com.content.lesson.LessonConstants;

public class UserCommentListAdapter extends ListAdapter<CommentPostResponseModel, UserCommentListAdapter.UserCommentViewHolder> {

    UserCommentListAdapter() {
        // Reuses CommentListAdapter's DIFF_CALLBACK, so rows are matched and compared by the same
        // rules as in that adapter.
        super(CommentListAdapter.DIFF_CALLBACK);
    }

    @NonNull
    @Override
    public UserCommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself. The parent is still
        // passed so the card's layout params from XML are applied.
        View userCommentItem = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.user_comment_cardview, parent, false);
        return new UserCommentViewHolder(userCommentItem);
    }

    @Override
    public void onBindViewHolder(@NonNull UserCommentViewHolder holder, final int position) {
        holder.bindTo(getItem(position));
    }

    class UserCommentViewHolder extends RecyclerView.ViewHolder {

        final TextView categoryTV, ageTV, scoreTV, titleTV, textTV;

        UserCommentViewHolder(View itemView) {
            super(itemView);

            categoryTV = itemView.findViewById(R.id.user_comment_top_title_textview);
            ageTV = itemView.findViewById(R.id.user_comment_top_title_age_text_view);
            scoreTV = itemView.findViewById(R.id.score_text_view);
            titleTV = itemView.findViewById(R.id.title_text_view);
            textTV = itemView.findViewById(R.id.post_text_text_view);

            //Setup UI
            itemView.setOnClickListener((View v) -> {
                // The position is read at click time, not captured at bind, so a row that moved
                // after binding still opens the right post. A row being removed has no position.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                CommentPostResponseModel dataObject = getItem(getAdapterPosition());
                // A null entry in the submitted list makes the tap do nothing.
                if (dataObject == null) {
                    return;
                }

                Bundle metrics = AnalyticUtility.getSelectContentMetric(
                        AnalyticUtility.COMMENT_VIEW_BUTTON_ID, AnalyticUtility.COMMENT_VIEW_BUTTON_NAME, AnalyticUtility.COMMENT_CT);
                AnalyticUtility.logButtonClick(v.getContext(), metrics);
                Bundle b = new Bundle();
                // The parent post's id is passed, not the comment's own id, so the tap opens the
                // post the comment belongs to. The key names match the ones the comment view
                // models read.
                b.putString("arg_post_id", dataObject.getParentPostId());
                b.putInt("arg_category_id", dataObject.getCategoryId());
                NavigationUtility.navigate(v, R.id.action_global_feedItem, b);

            });
        }

        void bindTo(final CommentPostResponseModel dataObject) {
            if (LessonConstants.contentDataMap.containsKey(dataObject.getCategoryId())) {
                categoryTV.setText(LessonConstants.contentDataMap.get(dataObject.getCategoryId()).getTitle());
            } else {
                // Set explicitly because holders are recycled; otherwise a row with an unknown
                // category would keep the previous row's title.
                categoryTV.setText("");
            }

            ageTV.setText(dataObject.getPostAge());
            scoreTV.setText(dataObject.getScore());
            titleTV.setText(dataObject.getParentPostTitle());
            textTV.setText(dataObject.getText());
        }
    }
}
