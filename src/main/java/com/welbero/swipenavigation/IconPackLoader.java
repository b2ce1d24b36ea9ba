/*
 * Parses an icon pack's appfilter mapping on a worker thread and fills the fragment's
 * iconComponents and iconIds with parallel lists of component strings and drawable ids. It reads
 * assets/appfilter.xml first and falls back to the pack's appfilter XML resource. Counts go to the
 * progress dialog through IconCountUpdater, posted on the handler, which must belong to the main
 * thread. At the end it always posts a task that dismisses the dialog and opens the fragment's
 * icon grid.
 */
package com.welbero.swipenavigation;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

class IconPackLoader implements Runnable {

    final DockActionsFragment fragment;
    final String packageName;
    final ProgressDialog dialog;
    final Handler handler;

    IconPackLoader(DockActionsFragment fragment, String packageName, ProgressDialog dialog, Handler handler) {
        this.fragment = fragment;
        this.packageName = packageName;
        this.dialog = dialog;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            Resources resources = fragment.getActivity().getPackageManager().getResourcesForApplication(packageName);

            XmlPullParser xmlPullParser = null;
            InputStream inputStream = null;

            try {
                inputStream = resources.getAssets().open("appfilter.xml");
                xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
                xmlPullParser.setInput(inputStream, "UTF-8");
            } catch (Exception ignored) {
                // Fall back to the appfilter XML resource when there is no asset
                int resourceId = resources.getIdentifier("appfilter", "xml", packageName);
                if (resourceId != 0) xmlPullParser = resources.getXml(resourceId);
            }

            if (xmlPullParser != null) {
                try {
                    // The two lists are created together and only items with a resolvable drawable
                    // are added to both, so index k in one always pairs with index k in the other.
                    fragment.iconComponents.put(packageName, new ArrayList<String>());
                    fragment.iconIds.put(packageName, new ArrayList<Integer>());

                    int count = 0;
                    long updateTime = System.currentTimeMillis();
                    while (xmlPullParser.next() != XmlPullParser.END_DOCUMENT) {
                        if ((xmlPullParser.getEventType() == XmlPullParser.START_TAG) && (xmlPullParser.getName().equalsIgnoreCase("item"))) {
                            // The component attribute may be missing, in which case null is stored
                            // and never matches in showIconGrid.
                            String componentInfo = xmlPullParser.getAttributeValue(null, "component");
                            String drawable = xmlPullParser.getAttributeValue(null, "drawable");

                            if (drawable != null) {
                                int resourceId = resources.getIdentifier(drawable, "drawable", packageName);
                                if (resourceId != 0) {
                                    fragment.iconComponents.get(packageName).add(componentInfo);
                                    fragment.iconIds.get(packageName).add(resourceId);
                                    count++;

                                    // Update the progress message at most every 10 ms
                                    long newTime = System.currentTimeMillis();
                                    // Throttles progress posts: the first icon posts at once, then
                                    // the next post waits until the clock passes the last post
                                    // time plus 10 ms.
                                    if (updateTime <= newTime) {
                                        updateTime = newTime + 10;
                                        handler.post(new IconCountUpdater(this, count));
                                    }
                                }
                            }
                        }
                    }
                } catch (XmlPullParserException | IOException e) {
                    e.printStackTrace();
                }
            }
            // Closes the asset stream, and the resource parser on the fallback path.
            if (inputStream != null) inputStream.close();
            // Closes the asset stream, and on the fallback path the resource parser.
            if (xmlPullParser instanceof XmlResourceParser) ((XmlResourceParser) xmlPullParser).close();
        } catch (PackageManager.NameNotFoundException | IOException e) {
            e.printStackTrace();
        }

        // Posted even after the exceptions above, so the progress dialog is always dismissed.
        handler.post(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                fragment.showIconGrid(packageName);
            }
        });
    }
}
