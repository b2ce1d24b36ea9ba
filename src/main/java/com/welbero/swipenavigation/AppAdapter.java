/*
 * Supplies list rows for a set of activities, each row a single TextView showing the activity's
 * label with its icon drawn on the left at a fixed square size. The icon size is read once in the
 * constructor. A recycled view is reused as it is, and only a newly created one gets the theme's
 * list-item padding and minimum height. Label and icon are loaded again from the package manager
 * on every getView call. getItem returns null, so callers identify rows by position, which
 * getItemId also returns.
 */
package com.welbero.swipenavigation;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class AppAdapter extends BaseAdapter {
    private Context context;
    private PackageManager packageManager;
    private ActivityInfo[] apps;
    private int iconSize;

    AppAdapter(Context context, PackageManager packageManager, ActivityInfo[] apps) {
        this.context = context;
        this.packageManager = packageManager;
        this.apps = apps;
        // The int cast truncates the dimension to whole pixels, so 40.7 becomes 40.
        this.iconSize = (int) context.getResources().getDimension(R.dimen.dialog_icon_size);
    }

    @Override
    public int getCount() {
        return apps.length;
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
        // The cast assumes any recycled view came from this adapter and is therefore a TextView.
        TextView textView = (TextView) view;

        // Styling runs only for new views, and reused rows keep the padding and height set when
        // they were created.
        if (textView == null) {
            textView = new TextView(context, null, R.attr.textAppearanceListItem);
            textView.setGravity(Gravity.CENTER_VERTICAL);

            TypedArray paddingLeft = context.obtainStyledAttributes(new TypedValue().data,
                    new int[] {R.attr.listPreferredItemPaddingLeft});
            // getDimensionPixelSize returns the fallback -1 when the theme does not define the
            // attribute.
            int padding = paddingLeft.getDimensionPixelSize(0, -1);
            paddingLeft.recycle();

            TypedArray paddingRight = context.obtainStyledAttributes(new TypedValue().data,
                    new int[] {R.attr.listPreferredItemPaddingRight});
            textView.setPadding(padding, 0, paddingRight.getDimensionPixelSize(0, -1), 0);
            paddingRight.recycle();

            TypedArray minHeight = context.obtainStyledAttributes(new TypedValue().data,
                    new int[] {R.attr.listPreferredItemHeightSmall});
            textView.setMinHeight(minHeight.getDimensionPixelSize(0, -1));
            minHeight.recycle();

            // The gap between icon and label is twice the left padding, so 16px of padding gives a
            // 32px gap.
            textView.setCompoundDrawablePadding(padding * 2);
        }

        // Label and icon are set on every call, so a reused row shows the app at the current
        // position.
        textView.setText(apps[i].loadLabel(packageManager));

        Drawable icon = apps[i].loadIcon(packageManager);
        // setCompoundDrawables draws the drawable at its own bounds, so they are set here to the
        // square icon size.
        icon.setBounds(0, 0, iconSize, iconSize);
        textView.setCompoundDrawables(icon, null, null, null);

        return textView;
    }
}
