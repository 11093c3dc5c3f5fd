/*
 * Builds the rows of an expandable list: each group row is a white title with an arrow, and each
 * child row shows an HTML string in a WebView, optionally below a picture loaded from a URL.
 * groups[i] is the title of group i, children[i][j] holds the HTML of its j-th child, and
 * images[i][0] is the picture URL used for every child of group i. All row sizes are percentages
 * of the width and height passed in. getGroupView has to run before getChildView because it
 * creates the inflater that child rows use, and setHidePhoto hides the picture in child rows built
 * after the call.
 */
package me.zentalix.saintgeorgehospital.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import me.zentalix.saintgeorgehospital.R;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private final String[] groups;
    private final String[][] children;
    /**
     * May be null, and then no child row shows a picture; when it is set, each group index needs
     * at least one entry, since only element 0 is read.
     */
    String[][] images;
    /**
     * The base dimensions for every size below; for example, with width 1080 a child picture
     * becomes 756 by 648 pixels.
     */
    int width, height;
    Context mContext;
    private LayoutInflater inf;
    DisplayImageOptions options;
    boolean hidePhoto = false;

    public ExpandableListAdapter(Context context, String[] groups,
                                 String[][] children, String[][] images, int width, int height) {
        this.groups = groups;
        this.children = children;
        this.width = width;
        this.height = height;
        this.images = images;
        mContext = context;

        // Clears a recycled ImageView before loading so it never briefly shows the previous row's
        // picture. Caches on disk, scales the picture to fill the view exactly, decodes at 2 bytes
        // per pixel with no alpha, and fades it in over 300 ms.
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300)).build();
    }

    public boolean isHidePhoto() {
        return hidePhoto;
    }

    public void setHidePhoto(boolean hidePhoto) {
        this.hidePhoto = hidePhoto;
    }

    public Object getChild(int groupPosition, int childPosition) {
        return children[groupPosition][childPosition];
    }

    public long getChildId(int groupPosition, int childPosition) {
        // The id is unique only within its group; the expandable list pairs it with the group id,
        // which is what makes the stable-ids claim below hold.
        return childPosition;
    }

    public int getChildrenCount(int groupPosition) {
        return children[groupPosition].length;
    }

    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // inf is set in getGroupView, which always runs before a group's children are shown
            convertView = inf.inflate(R.layout.expandable_list_item, parent,
                    false);
            // CREATE A HOLDER (NO NEED TO REDO LOOKUPS EVERY TIME)
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.image);
            holder.img.getLayoutParams().width = width * 70 / 100;
            // Both dimensions are taken from width, so the picture box keeps a 7:6 ratio whatever
            // the height is.
            holder.img.getLayoutParams().height = width * 60 / 100;
            holder.webViewLayout = (RelativeLayout) convertView.findViewById(R.id.webViewLayout);
            // REMEMBER THE HOLDER
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A fresh WebView is made on every call, so the old one left in a recycled row must be
        // removed first, or the row would show both.
        WebView view = new WebView(mContext);

        // Loaded as text/html with a null base URL, so a '#' or '%' in the HTML is kept as written.
        view.loadDataWithBaseURL(null, getChild(groupPosition, childPosition).toString(), "text/html", "UTF-8", null);
        holder.webViewLayout.removeAllViews();
        holder.webViewLayout.addView(view);

        if (hidePhoto) {
            holder.img.setVisibility(View.GONE);

        } else if (images != null) {

            // Only the first URL of the group is read, so every child in a group shows the same
            // picture.
            String url = images[groupPosition][0];
            // A null or empty URL hides the picture, so a recycled row does not keep the previous
            // row's picture visible.
            if (url != null && !url.equals("")) {
                holder.img.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(url, holder.img,
                        options);
            } else {
                holder.img.setVisibility(View.GONE);
            }

        } else {
            holder.img.setVisibility(View.GONE);
        }

        return convertView;
    }

    public Object getGroup(int groupPosition) {

        return groups[groupPosition];
    }

    public int getGroupCount() {
        return groups.length;
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // For example, width 1080 gives a right margin of 32 pixels for the collapsed arrow.
        int margin = width * 3 / 100;
        // Reassigned on every call; getChildView depends on this having happened at least once.
        inf = LayoutInflater.from(mContext);

        ViewHolder holder;
        if (convertView == null) {
            convertView = inf.inflate(R.layout.expandable_list_group, parent,
                    false);

            // CREATE A HOLDER (NO NEED TO REDO LOOKUPS EVERY TIME)
            holder = new ViewHolder();

            holder.text = (TextView) convertView
                    .findViewById(R.id.titleGroupTextView);
            holder.text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            // For example, height 1920 gives a title row 153 pixels high; because setLines(3)
            // fixes the height at three lines of text, longer titles are cut off.
            holder.text.getLayoutParams().height = height * 8 / 100;
            holder.text.setTextColor(Color.WHITE);
            holder.text.setLines(3);

            // REMEMBER THE HOLDER
            convertView.setTag(holder);

        } else {

            // OTHERWISE WE CAN RECOVER IT FROM THE TAG
            holder = (ViewHolder) convertView.getTag();
        }

        holder.text.setText(getGroup(groupPosition).toString());

        // Looked up on every call rather than kept from creation, so holder.img always refers to
        // this row's arrow.
        holder.img = (ImageView) convertView.findViewById(R.id.arrowImageView);
        // The expanded arrow swaps the collapsed sizes, so it lies wide instead of standing tall.
        // With width 1080 and height 1920, the collapsed arrow is 32 wide by 96 high and the
        // expanded one 96 wide by 32 high. Only the collapsed branch sets the right margin, so an
        // expanded row keeps whatever margin it had before.
        if (isExpanded) {

            ((RelativeLayout.LayoutParams) holder.img.getLayoutParams()).height = width * 3 / 100;
            ((RelativeLayout.LayoutParams) holder.img.getLayoutParams()).width = height * 5 / 100;
            holder.img.setImageResource(R.drawable.white_button_down);
        } else {

            ((RelativeLayout.LayoutParams) holder.img.getLayoutParams()).height = height * 5 / 100;
            ((RelativeLayout.LayoutParams) holder.img.getLayoutParams()).width = width * 3 / 100;
            ((RelativeLayout.LayoutParams) holder.img.getLayoutParams()).rightMargin = margin;
            holder.img.setImageResource(R.drawable.white_button_next);
        }
        return convertView;
    }

    public boolean hasStableIds() {
        // True because the ids are positions, which do not change while the arrays stay the same.
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Used by both kinds of row: group rows fill text and img (the arrow), and child rows fill img
     * (the picture) and webViewLayout.
     */
    private class ViewHolder {
        /**
         * The text.
         */
        TextView text;

        /**
         * The image view.
         */
        public ImageView img;

        public RelativeLayout webViewLayout;
    }

}
