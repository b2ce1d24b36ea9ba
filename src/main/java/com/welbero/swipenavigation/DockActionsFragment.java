/*
 * Shows a reorderable list of dock actions inside a scroll view and keeps it in the "action_dock"
 * shared preferences. Each row is a FrameLayout whose tag is the action string, wrapping one
 * TextView whose text is the title and whose tag is the custom icon reference, or "" for the
 * action's own icon. Rows are not laid out by the RelativeLayout but placed by translationY at
 * index * itemHeight, so the order of the items list is the order on screen. Tapping a row opens a
 * menu to delete it, rename it, reset its icon or pick one from an icon pack, and dragging its
 * right-hand handle reorders it, with auto-scroll near the edges. Each of these changes, and each
 * addItem call, ends in saveItems, whose pipe-joined strings restoreItems splits back into rows in
 * onActivityCreated.
 */
package com.welbero.swipenavigation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class DockActionsFragment extends Fragment {

    /**
     * Row height in pixels, read from listPreferredItemHeightSmall in onActivityCreated; every row
     * position, the content minimum height and the drag index are computed from it.
     */
    private int itemHeight;

    private ScrollView scrollView;
    private RelativeLayout contentLayout;

    /**
     * Row last tapped or being dragged; the menu actions and the drag code all work on this row,
     * so it must be set before they run.
     */
    private FrameLayout selectedItem;
    /**
     * Rows in display order: the row at index i is shown at translationY i * itemHeight.
     */
    private List<FrameLayout> items = new ArrayList<FrameLayout>();

    /**
     * Cache per icon-pack package, filled by IconPackLoader: entry k of a pack's component list
     * pairs with entry k of its drawable id list, and a key in iconComponents means the pack needs
     * no reload.
     */
    Map<String, List<String>> iconComponents = new HashMap<>();
    Map<String, List<Integer>> iconIds = new HashMap<>();

    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The listener is on the TextView, so its parent is the row's FrameLayout.
            selectedItem = (FrameLayout) view.getParent();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setItems(getResources().getStringArray(R.array.dock_actions), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // which is the position in the R.array.dock_actions menu; case 2 passes an
                    // empty icon reference, which makes applyIcon fall back to the action's own
                    // icon.
                    switch (which) {
                        case 0:
                            deleteSelected();
                            break;
                        case 1:
                            renameSelected();
                            break;
                        case 2:
                            applyIcon("");
                            break;
                        case 3:
                            pickIconPack();
                            break;
                    }
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * Drag state shared by the touch listener and the two auto-scroll runnables; touchY is the
     * finger position measured from the top of contentLayout.
     */
    private boolean dragging;
    private float touchY;
    private boolean autoScrollUp, autoScrollDown;

    View.OnTouchListener itemTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {

            int[] contentLayoutCoordinates = new int[2];
            contentLayout.getLocationInWindow(contentLayoutCoordinates);

            // Subtracting contentLayout's window position turns the finger's Y into a position
            // within the scrolled content, which is what row slots are measured against.
            touchY = event.getRawY() - contentLayoutCoordinates[1];

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    int iconSize = (int) getResources().getDimension(R.dimen.dialog_icon_size);
                    int paddingLeft = getActivity().obtainStyledAttributes(new TypedValue().data, new int[]{R.attr.listPreferredItemPaddingLeft}).getDimensionPixelSize(0, -1);

                    // Dragging only starts from the drag handle on the right side of the item
                    if (event.getX() > view.getWidth() - iconSize - paddingLeft * 2) {
                        // Keeps the ScrollView from taking over the gesture as a scroll while the
                        // row is dragged.
                        scrollView.requestDisallowInterceptTouchEvent(true);

                        selectedItem = (FrameLayout) view.getParent();
                        dragging = true;
                        // Draws the dragged row above the rows it passes over.
                        contentLayout.bringChildToFront(selectedItem);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            selectedItem.animate().translationZ(getResources().getDimension(R.dimen.elevation));
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (dragging) {
                        updateDragPosition();

                        // Scroll automatically while the dragged item is near the top or bottom edge
                        if (scrollView.getScrollY() != 0 && touchY < itemHeight + scrollView.getScrollY()) {
                            // The flag keeps only one auto-scroll loop posted at a time; clearing
                            // it in the else branch makes a running loop stop at its next tick.
                            if (!autoScrollUp) {
                                autoScrollUp = true;
                                handler.post(autoScrollUpRunnable);
                            }
                        } else {
                            autoScrollUp = false;
                        }

                        // Scrolling down is possible only while the viewport bottom (height +
                        // scrollY) has not reached contentLayout's bottom, and starts once the
                        // finger is within one itemHeight of the viewport's lower edge.
                        if (scrollView.getHeight() + scrollView.getScrollY() != contentLayout.getBottom() && touchY > scrollView.getScrollY() + scrollView.getHeight() - itemHeight) {
                            if (!autoScrollDown) {
                                autoScrollDown = true;
                                handler.post(autoScrollDownRunnable);
                            }
                        } else {
                            autoScrollDown = false;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_POINTER_UP:
                    if (dragging) {
                        dragging = false;
                        // While dragging, the row followed the finger; this snaps it to the slot
                        // its final index gives.
                        selectedItem.animate().translationY(items.indexOf(selectedItem) * itemHeight).start();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            selectedItem.animate().translationZ(0);
                        }
                        saveItems();
                    }
                    // Any release clears both flags so a running auto-scroll loop stops.
                    autoScrollUp = false;
                    autoScrollDown = false;
                    break;
            }

            // Returning true only while dragging consumes the event, so taps that did not start on
            // the handle still reach the click listener.
            return dragging;
        }
    };

    /**
     * Centers the dragged row on the finger and swaps it with a neighbor once the finger enters
     * another slot, moving at most one slot per call. With itemHeight 100 and the row at index 2,
     * touchY 150 gives slot 1: the row at 1 animates to 200, the two swap in items, and the
     * dragged row is now index 1. A jump to touchY 50 (slot 0) is still clamped to index 1, and
     * the next move event takes the next step.
     */
    private void updateDragPosition() {
        selectedItem.setTranslationY(touchY - itemHeight / 2);

        int selectedItemIndex = items.indexOf(selectedItem);
        int index = (int) (Math.floor(touchY / itemHeight));

        if (index != selectedItemIndex) {
            if (index < selectedItemIndex) index = selectedItemIndex - 1;
            if (index > selectedItemIndex) index = selectedItemIndex + 1;
            // Slots above the first or below the last row become -1, which means no swap.
            if (index < 0) index = -1;
            if (index >= items.size()) index = -1;

            if (index != -1) {
                items.get(index).animate().translationY(selectedItemIndex * itemHeight).start();
                Collections.swap(items, selectedItemIndex, index);
                selectedItem = items.get(index);
            }
        }
    }

    Handler handler = new Handler();
    /**
     * Each tick moves the view and touchY by the same 10 px, so the dragged row keeps its place
     * under a still finger while the content scrolls, and repeats after 1 ms until the top is
     * reached or the flag is cleared.
     */
    Runnable autoScrollUpRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips the tick while scrollView has not been set.
            if (scrollView != null) {
                touchY -= 10;
                updateDragPosition();
                scrollView.scrollBy(0, -10);
                if (scrollView.getScrollY() == 0) {
                    autoScrollUp = false;
                }
                if (autoScrollUp) {
                    handler.postDelayed(this, 1);
                }
            }
        }
    };

    /**
     * Mirror of the upward loop: adds 10 px per tick until the viewport bottom meets
     * contentLayout's bottom.
     */
    Runnable autoScrollDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (scrollView != null) {
                touchY += 10;
                updateDragPosition();
                scrollView.scrollBy(0, 10);
                if (scrollView.getHeight() + scrollView.getScrollY() == contentLayout.getBottom()) {
                    autoScrollDown = false;
                }
                if (autoScrollDown) {
                    handler.postDelayed(this, 1);
                }
            }
        }
    };

    /**
     * Deletes the app-storage file named by the row's icon tag, then removes the row from both the
     * list and the layout.
     */
    private void deleteSelected() {
        File file = new File(getActivity().getFilesDir(), selectedItem.getChildAt(0).getTag().toString());
        file.delete();

        items.remove(selectedItem);
        contentLayout.removeView(selectedItem);

        final int count = items.size();
        // Translated rows add nothing to layout height, so the minimum height is what keeps the
        // content tall enough to scroll to every row.
        contentLayout.setMinimumHeight(count * itemHeight);
        // Moves each remaining row to the slot of its new index, closing the gap left by the
        // deleted one.
        for (int i = 0; i < count; i++) {
            items.get(i).animate().translationY(i * itemHeight);
        }

        saveItems();
    }

    /**
     * An empty iconComponent resets the row to the icon of the action in the row's tag; any other
     * value is a "package,resourceId" reference built in showIconGrid.
     */
    private void applyIcon(String iconComponent) {
        TextView textView = (TextView) selectedItem.getChildAt(0);

        File file = new File(getActivity().getFilesDir(), textView.getTag().toString());
        file.delete();
        textView.setTag(iconComponent);

        Drawable drawable;
        if (iconComponent.equals("")) {
            drawable = IconLoader.loadDrawable(getActivity(), selectedItem.getTag().toString());
        } else {
            drawable = IconLoader.loadDrawable(getActivity(), iconComponent);
        }
        int iconSize = (int) getResources().getDimension(R.dimen.dialog_icon_size);
        if (drawable != null) drawable.setBounds(0, 0, iconSize, iconSize);
        // Keeps the existing right-hand drawable, the drag handle, and replaces only the left
        // icon; a null drawable leaves the row with no left icon.
        textView.setCompoundDrawables(drawable, null, textView.getCompoundDrawables()[2], null);

        saveItems();
    }

    /**
     * Shows an edit dialog prefilled and fully selected with the current title; OK writes the new
     * title and saves.
     */
    private void renameSelected() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Rename");

        int paddingLeft = getActivity().obtainStyledAttributes(new TypedValue().data, new int[]{R.attr.listPreferredItemPaddingLeft}).getDimensionPixelSize(0, -1);
        int paddingRight = getActivity().obtainStyledAttributes(new TypedValue().data, new int[]{R.attr.listPreferredItemPaddingRight}).getDimensionPixelSize(0, -1);

        FrameLayout frameLayout = new FrameLayout(getActivity());
        frameLayout.setPadding(paddingLeft, 0, paddingRight, 0);

        final EditText input = new EditText(getActivity());
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        input.setText(((TextView) selectedItem.getChildAt(0)).getText());
        input.selectAll();
        // Posted so the keyboard is requested only after the EditText is attached to the dialog's
        // window.
        input.post(new Runnable() {
            public void run() {
                InputMethodManager inputMethodManager =
                        (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        frameLayout.addView(input);

        builder.setView(frameLayout);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((TextView) selectedItem.getChildAt(0)).setText(input.getText().toString().replace("|", ""));
                saveItems();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Canceled.
            }
        });

        builder.show();
    }

    /**
     * Shows the grid at once for a cached pack; otherwise a worker thread parses the pack and
     * then, through this main-thread handler, dismisses the progress dialog and opens the grid.
     */
    private void loadIconPack(final String packageName) {
        if (iconComponents.containsKey(packageName)) {
            showIconGrid(packageName);
        } else {
            final Handler handler = new Handler();
            final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "Loading Icons", "Loaded 0 icons.", true);

            new Thread(new IconPackLoader(this, packageName, progressDialog, handler)).start();
        }
    }

    /**
     * Lists installed icon packs: activities matching either launcher theme category, keyed by
     * package so a pack matching both appears once.
     */
    private void pickIconPack() {
        Map<String, ResolveInfo> iconPacks = new HashMap<>();
        PackageManager packageManager = getActivity().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);

        String[] categories = new String[]{"com.teslacoilsw.launcher.THEME", "com.anddoes.launcher.THEME"};
        for (String category : categories) {
            intent.addCategory(category);
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
            for (ResolveInfo resolveInfo : resolveInfos) {
                iconPacks.put(resolveInfo.activityInfo.packageName, resolveInfo);
            }
            // Removing the category keeps each query to one category; an intent holding both would
            // match only activities that declare both.
            intent.removeCategory(category);
        }

        final ActivityInfo[] activityInfos = new ActivityInfo[iconPacks.size()];
        final String[] packageNames = new String[activityInfos.length];

        int i = 0;
        // Both arrays are filled in the same iteration order, so the clicked adapter position
        // picks the matching package name.
        for (Map.Entry<String, ResolveInfo> entry : iconPacks.entrySet()) {
            ResolveInfo resolveInfo = entry.getValue();
            activityInfos[i] = resolveInfo.activityInfo;
            packageNames[i] = resolveInfo.activityInfo.packageName;
            i++;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        AppAdapter appAdapter = new AppAdapter(getActivity(), packageManager, activityInfos);
        builder.setAdapter(appAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadIconPack(packageNames[which]);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Package-private because IconPackLoader calls it on the main thread once parsing ends.
     */
    final void showIconGrid(final String packageName) {
        try {
            Resources resources = getActivity().getPackageManager().getResourcesForApplication(packageName);

            final GridView gridView = new GridView(getActivity());
            gridView.setFastScrollEnabled(true);
            gridView.setColumnWidth((int) (getResources().getDimension(R.dimen.grid_icon_size) +
                    getResources().getDimension(R.dimen.grid_icon_margin) * 2));
            gridView.setNumColumns(GridView.AUTO_FIT);
            gridView.setGravity(Gravity.CENTER);

            // The LinkedHashSet drops duplicate drawable ids while keeping the order they first
            // appeared in the pack.
            final List<Integer> resourceIds = new ArrayList<>(new LinkedHashSet<>(iconIds.get(packageName)));

            String selectedComponent = null;
            try {
                // The row's action is parsed as an intent URI and resolved to an activity;
                // ComponentName.toString() yields the "ComponentInfo{package/class}" form that is
                // looked up in the pack's component list.
                Intent intent = Intent.parseUri(selectedItem.getTag().toString(), Intent.URI_INTENT_SCHEME);
                ActivityInfo activityInfo = intent.resolveActivityInfo(getActivity().getPackageManager(), PackageManager.MATCH_DEFAULT_ONLY);
                if (activityInfo != null) {
                    selectedComponent = new ComponentName(activityInfo.packageName, activityInfo.name).toString();
                }
            } catch (URISyntaxException ignored) {
            }

            // Put the icon the pack maps to this action's component first
            if (selectedComponent != null) {
                int i = iconComponents.get(packageName).indexOf(selectedComponent);
                // The matching id is inserted at the front, so it also stays in its original place
                // further down the grid.
                if (i != -1) resourceIds.add(0, iconIds.get(packageName).get(i));
            }

            gridView.setAdapter(new IconGridAdapter(getActivity(), resources, resourceIds.toArray(new Integer[resourceIds.size()])));

            // Create the alert dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(gridView);
            final AlertDialog dialog = builder.create();

            dialog.show();

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Builds the "package,resourceId" reference that applyIcon stores in the row
                    // and later passes to IconLoader.loadDrawable.
                    String iconComponent = packageName + "," + resourceIds.get(position);
                    applyIcon(iconComponent);
                    dialog.dismiss();
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            // If the pack is no longer installed, no grid is shown.
            e.printStackTrace();
        }
    }

    /**
     * An empty "action" string means no rows were saved. Splitting with limit -1 keeps trailing
     * empty fields, so a blank title or an empty icon reference on the last row still lines up by
     * index across the three arrays.
     */
    private void restoreItems() {
        SharedPreferences sharedPrefs = getActivity().getSharedPreferences("action_dock", Context.MODE_PRIVATE);
        String action = sharedPrefs.getString("action", "");

        if (!action.equals("")) {
            String title = sharedPrefs.getString("title", "");
            String icon = sharedPrefs.getString("icon", "");

            String[] actions = action.split("\\|", -1);
            String[] titles = title.split("\\|", -1);
            String[] icons = icon.split("\\|", -1);

            for (int i = 0, length = actions.length; i < length; i++) {
                // addItem saves after each row, so the stored strings are rewritten with the
                // partial list until the last row is added.
                addItem(titles[i], actions[i], icons[i]);
            }
        }
    }

    /**
     * Writes three parallel strings, one field per row in display order, so the i-th action, title
     * and icon reference belong to the same row.
     */
    private void saveItems() {
        List<String> actions = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        List<String> icons = new ArrayList<>();

        for (FrameLayout item : items) {
            TextView textView = (TextView) item.getChildAt(0);
            actions.add(item.getTag().toString());
            titles.add(textView.getText().toString());
            icons.add(textView.getTag().toString());
        }

        String action = TextUtils.join("|", actions);
        String title = TextUtils.join("|", titles);
        String icon = TextUtils.join("|", icons);

        SharedPreferences sharedPrefs = getActivity().getSharedPreferences("action_dock", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("action", action);
        editor.putString("title", title);
        editor.putString("icon", icon);
        editor.apply();
    }

    /**
     * Builds a row in the next free slot below the existing ones and saves the list. As in
     * applyIcon, an empty iconComponent means the action's own icon is shown.
     */
    public void addItem(String name, String action, String iconComponent) {
        int paddingLeft = getActivity().obtainStyledAttributes(new TypedValue().data, new int[]{R.attr.listPreferredItemPaddingLeft}).getDimensionPixelSize(0, -1);
        int paddingRight = getActivity().obtainStyledAttributes(new TypedValue().data, new int[]{R.attr.listPreferredItemPaddingRight}).getDimensionPixelSize(0, -1);

        int iconSize = (int) getResources().getDimension(R.dimen.dialog_icon_size);
        Drawable drawable;
        if (iconComponent.equals("")) {
            drawable = IconLoader.loadDrawable(getActivity(), action);
        } else {
            drawable = IconLoader.loadDrawable(getActivity(), iconComponent);
        }
        drawable.setBounds(0, 0, iconSize, iconSize);

        Drawable dragIcon = ContextCompat.getDrawable(getActivity(), R.drawable.drag);
        if (dragIcon != null) dragIcon.setBounds(0, 0, iconSize, iconSize);

        FrameLayout frameLayout = new FrameLayout(getActivity());
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        frameLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.background));
        frameLayout.setTag(action);
        // The next free slot is items.size() * itemHeight, read before the row is added to items.
        frameLayout.setTranslationY(items.size() * itemHeight);

        TextView textView = new TextView(getActivity(), null, R.attr.textAppearanceListItem);
        textView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setHeight(itemHeight);
        textView.setPadding(paddingLeft, 0, paddingRight, 0);
        textView.setBackground(getActivity().obtainStyledAttributes(new TypedValue().data, new int[]{R.attr.selectableItemBackground}).getDrawable(0));
        textView.setCompoundDrawablePadding(paddingLeft * 2);
        textView.setText(name);
        textView.setTag(iconComponent);
        // Left is the action icon and right the drag handle; the touch listener's handle zone,
        // icon size plus twice the left padding from the right edge, covers this right drawable
        // and its padding.
        textView.setCompoundDrawables(drawable, null, dragIcon, null);

        textView.setOnClickListener(itemClickListener);
        textView.setOnTouchListener(itemTouchListener);

        frameLayout.addView(textView);
        items.add(frameLayout);

        contentLayout.addView(frameLayout);
        // Grows the content to fit the new row, since translated rows do not stretch the layout.
        contentLayout.setMinimumHeight(items.size() * itemHeight);

        saveItems();
    }

    /**
     * The fragment's view is a ScrollView whose first child is the RelativeLayout holding the
     * rows. itemHeight must be set before restoreItems, because addItem places rows with it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        scrollView = (ScrollView) getView();
        if (scrollView != null) {
            contentLayout = (RelativeLayout) scrollView.getChildAt(0);
        }

        contentLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.backgroundDark));
        itemHeight = getActivity().obtainStyledAttributes(new TypedValue().data, new int[]{R.attr.listPreferredItemHeightSmall}).getDimensionPixelSize(0, -1);

        FloatingActionButton fab = getActivity().findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the preferences name and key on ActivityMain before
                // DockActionDialogFragment is shown.
                ActivityMain activityMain = (ActivityMain) getActivity();
                activityMain.prefsName = "action_dock";
                activityMain.prefKey = "0";
                new DockActionDialogFragment().show(getFragmentManager(), "dock");
            }
        });

        restoreItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dock_actions, container, false);
    }
}
