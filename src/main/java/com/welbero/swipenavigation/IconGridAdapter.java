/*
 * Supplies grid cells, each an ImageView showing one drawable resource from iconIds, sized to the
 * icon plus a margin on every side. Icon size and margin are read once in the constructor. New
 * cells get their layout and padding, while recycled cells only receive a new drawable.
 */
package com.welbero.swipenavigation;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

class IconGridAdapter extends BaseAdapter {
    private Context context;
    private Resources resources;
    private Integer[] iconIds;
    private int iconSize;
    private int iconMargin;

    IconGridAdapter(Context context, Resources resources, Integer[] iconIds) {
        this.context = context;
        this.resources = resources;
        this.iconIds = iconIds;
        this.iconSize = (int) context.getResources().getDimension(R.dimen.grid_icon_size);
        // As with the size, the int cast truncates the margin to whole pixels.
        this.iconMargin = (int) context.getResources().getDimension(R.dimen.grid_icon_margin);
    }

    @Override
    public int getCount() {
        return iconIds.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ImageView imageView = (ImageView) view;

        if (imageView == null) {
            imageView = new ImageView(context);
            // Each side of a cell is the icon plus a margin on both sides, so a 48px icon with an
            // 8px margin gives 64px; the padding then insets the image back to 48px.
            imageView.setLayoutParams(new AbsListView.LayoutParams(
                    iconSize + iconMargin * 2, iconSize + iconMargin * 2));
            imageView.setPadding(iconMargin, iconMargin, iconMargin, iconMargin);
        }

        // The drawable is loaded from the resources passed in, not the context's own, with no
        // theme applied.
        imageView.setImageDrawable(ResourcesCompat.getDrawable(resources, iconIds[i], null));

        return imageView;
    }
}
