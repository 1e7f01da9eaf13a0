/*
 * Feeds the lesson screen's ExpandableListView. Each MiniLessonModel is a group row showing its
 * title, avatar and an expand or collapse icon, and its LessonPoints are child rows showing text.
 * Rows are reused through convertView with a holder kept in the view's tag, so layouts are
 * inflated only when no reusable row is passed in. Child text gets lesson links from
 * DeepLinkUtility using the lesson title given to the constructor. Ids are plain positions,
 * hasStableIds is false and child rows are not selectable.
 */
package photo.com.content.lesson;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import photo.com.R;
import photo.com.base.DeepLinkUtility;

public class LessonExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Stored as given, so it is the same list LessonModel holds, already without the header entry.
     */
    private final List<MiniLessonModel> contentModelList;

    /**
     * Lesson title handed to DeepLinkUtility for every child row's links.
     */
    private final String title;

    LessonExpandableListAdapter(List<MiniLessonModel> contentModelList, String title){
        this.contentModelList = contentModelList;
        this.title = title;
    }

    @Override
    public int getGroupCount() {
        return contentModelList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // With models built by MiniLessonModel's constructors this is 1 per group, since each
        // wraps its whole text in one point.
        return contentModelList.get(groupPosition).getNumberOfLessonPoints();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return contentModelList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A child position past the group's points gets MiniLessonModel's fallback point instead
        // of throwing.
        return getItem(groupPosition).getLessonPoint(childPosition);
    }

    private MiniLessonModel getItem(int position) {
        return contentModelList.get(position);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups; ExpandableListView combines them with the group id.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LessonViewHolder holder;
        // No reusable row: inflate the card and store a new holder in its tag so later reuse skips
        // the findViewById lookups.
        if (convertView == null) {
            final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            convertView = layoutInflater.inflate(R.layout.cardview_mini_lesson, parent, false);
            holder = new LessonViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Reused row: the tag holds the holder created when this row was first inflated.
            holder = (LessonViewHolder) convertView.getTag();
        }
        final MiniLessonModel group = (MiniLessonModel) getGroup(groupPosition);
        // The icon is set on every bind because a reused row still shows the icon of the group it
        // last displayed.
        if (isExpanded) {
            holder.indicator.setImageResource(R.drawable.ic_expand_less_black_24dp);
        } else {
            holder.indicator.setImageResource(R.drawable.ic_expand_more_black_24dp);
        }
        holder.titleText.setText(group.getTitle());
        holder.avatarImage.setImageResource(group.getAvatarImageId());
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        LessonPointViewHolder holder;
        if (convertView == null) {
            final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            convertView = layoutInflater.inflate(R.layout.cardview_lesson_point, parent, false);
            holder = new LessonPointViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (LessonPointViewHolder) convertView.getTag();
        }
        final LessonPoint lessonPoint = (LessonPoint) getChild(groupPosition, childPosition);
        final CharSequence text = lessonPoint.getText();
        holder.text.setText(text);
        // Runs after setText so links are applied to the text just set on this row.
        DeepLinkUtility.setTextViewLessonLinks(holder.text, title);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Holder for a child row, caching its single text view.
     */
    static class LessonPointViewHolder {
        private final TextView text;

        LessonPointViewHolder(View view) {
            text = view.findViewById(R.id.text_content);
        }
    }

    /**
     * Holder for a group row; unlike LessonAdapter's holder it caches the expand indicator and has
     * no expand button.
     */
    static class LessonViewHolder {
        private final TextView titleText;
        private final ImageView avatarImage;
        private final ImageView indicator;

        LessonViewHolder(final View view) {
            titleText = view.findViewById(R.id.title_text);
            avatarImage = view.findViewById(R.id.avatar_image);
            indicator = view.findViewById(R.id.indicator);
        }
    }
}
