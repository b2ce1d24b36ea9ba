/*
 * Tests that a dock item's icon can be picked from an installed icon pack, using a fake pack that
 * the package manager serves. installIconPack registers an activity of PACK under the launcher
 * theme category, plus a Resources for PACK that answers the appfilter from APPFILTER_XML and
 * every drawable from the app's own resources. Each test calls it before opening the dock screen.
 * The first test walks the item's dialogs to the pack's icon grid and checks the stored
 * "package,id" value; the second stores an id that decodes to null and expects
 * R.drawable.settings.
 */
package com.welbero.swipenavigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class IconPackTest {
    /**
     * Package of the fake pack: it names the theme activity, keys the registered Resources, and is
     * the first half of every stored icon value "PACK,id".
     */
    private static final String PACK = "com.example.iconpack";
    /**
     * getIdentifier answers this id for the name appfilter, and getXml returns the same parser
     * whatever id it gets, so the value is only passed through.
     */
    private static final int APPFILTER = 0x7f7f0001;
    /** An icon of the pack that no longer decodes: Resources answers null for it. */
    private static final int UNDECODABLE = 0x7f7f0002;
    /**
     * Each item pairs a component string with a drawable name that getIdentifier resolves against
     * the app; the first item matches the component of the first test's dock item.
     */
    private static final String APPFILTER_XML = "<resources>"
            + "<item component=\"ComponentInfo{com.example.app/com.example.app.Main}\" drawable=\"gesture_5\"/>"
            + "<item component=\"ComponentInfo{com.other/com.other.Main}\" drawable=\"gesture_2\"/>"
            + "<item component=\"ComponentInfo{com.other/com.other.Gone}\" drawable=\"missing\"/>"
            + "</resources>";

    /**
     * An icon pack as the package manager serves it: an activity with a launcher theme category,
     * and resources whose appfilter names drawables of the pack (here the app's own drawables).
     */
    private static void installIconPack() throws Exception {
        ComponentName theme = new ComponentName(PACK, PACK + ".Theme");
        // The activity and its filter are both needed so that a query for ACTION_MAIN with the
        // theme category lists PACK.
        shadowOf(Screens.app().getPackageManager()).addActivityIfNotPresent(theme);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory("com.anddoes.launcher.THEME");
        shadowOf(Screens.app().getPackageManager()).addIntentFilterForActivity(theme, filter);

        final Resources app = Screens.app().getResources();
        final XmlPullParser appfilter = XmlPullParserFactory.newInstance().newPullParser();
        appfilter.setInput(new StringReader(APPFILTER_XML));
        // Each call is forwarded by name and parameter types to the same method of XmlPullParser
        // on appfilter, so only methods XmlPullParser declares, plus close, are answered; a method
        // declared only by AttributeSet makes getMethod throw NoSuchMethodException.
        final XmlResourceParser parser = (XmlResourceParser) Proxy.newProxyInstance(XmlResourceParser.class.getClassLoader(),
                new Class<?>[] {XmlResourceParser.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
                        // close() is XmlResourceParser's own: a parser over a string holds nothing.
                        return method.getName().equals("close") ? null
                                : XmlPullParser.class.getMethod(method.getName(), method.getParameterTypes()).invoke(appfilter, args);
                    }
                });
        // Built over the app's assets, metrics and configuration so that super.getDrawable
        // resolves the app's drawables; the map entry keyed by PACK makes these the resources the
        // shadow package manager returns for that package.
        ShadowPackageManager.resources.put(PACK, new Resources(app.getAssets(), app.getDisplayMetrics(), app.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String defPackage) {
                // defPackage is ignored: any name but appfilter resolves in the app's package, so
                // the pack's gesture_5 is the app's own gesture_5 id.
                return name.equals("appfilter") ? APPFILTER : app.getIdentifier(name, type, Screens.app().getPackageName());
            }

            @Override
            public XmlResourceParser getXml(int id) {
                return parser;
            }

            @Override
            public Drawable getDrawable(int id, Theme theme) {
                return id == UNDECODABLE ? null : super.getDrawable(id, theme);
            }
        });
    }

    @Test
    public void iconPackIconBecomesTheDockItemsIcon() throws Exception {
        installIconPack();
        ComponentName app = new ComponentName("com.example.app", "com.example.app.Main");
        shadowOf(Screens.app().getPackageManager()).addActivityIfNotPresent(app);
        Intent launch = new Intent(Intent.ACTION_MAIN).setComponent(app);
        // The action is the intent URI of the registered component, which the appfilter maps to
        // gesture_5; the icon starts empty.
        Screens.app().getSharedPreferences("action_dock", 0).edit().putString("action", launch.toUri(Intent.URI_INTENT_SCHEME))
                .putString("title", "App").putString("icon", "").commit();

        ActivityMain activity = Screens.open(R.id.dock_actions);
        ViewGroup scrollView = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.content)).getChildAt(0);
        ViewGroup item = (ViewGroup) ((ViewGroup) scrollView.getChildAt(0)).getChildAt(0);
        item.getChildAt(0).performClick();
        Screens.idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3); // Icon pack
        Screens.idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // the only pack
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);

        GridView grid = null;
        // Each pass sleeps 50 ms and then runs the queued main-thread tasks; the loop stops once
        // the latest dialog holds a GridView, or after 100 passes, about 5 seconds.
        for (int i = 0; i < 100 && grid == null; i++) {
            Thread.sleep(50);
            Screens.idle();
            grid = Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class);
        }
        assertFalse(progress.isShowing());
        // The pack's two icons, the one it maps to the item's component put first once more.
        assertEquals(3, grid.getAdapter().getCount());
        // Position 2 is the third entry, which the lines below expect to be gesture_2.
        grid.performItemClick(null, 2, 2);
        int picked = activity.getResources().getIdentifier("gesture_2", "drawable", activity.getPackageName());
        // The choice is stored as the pack's package, a comma, and the id the pack's getIdentifier
        // returned.
        assertEquals(PACK + "," + picked, activity.getSharedPreferences("action_dock", 0).getString("icon", null));
    }

    @Test
    public void anIconThatNoLongerDecodesFallsBackToTheSettingsIcon() throws Exception {
        installIconPack();
        Screens.app().getSharedPreferences("action_dock", 0).edit().putString("action", "a")
                .putString("title", "A").putString("icon", PACK + "," + UNDECODABLE).commit();

        ActivityMain activity = Screens.open(R.id.dock_actions);
        ViewGroup scrollView = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.content)).getChildAt(0);
        TextView item = (TextView) ((ViewGroup) ((ViewGroup) scrollView.getChildAt(0)).getChildAt(0)).getChildAt(0);
        assertEquals("A", item.getText().toString());
        // getCreatedFromResId proves that the item's left drawable was loaded from
        // R.drawable.settings rather than from the pack.
        assertEquals(R.drawable.settings, shadowOf(item.getCompoundDrawables()[0]).getCreatedFromResId());
    }
}
