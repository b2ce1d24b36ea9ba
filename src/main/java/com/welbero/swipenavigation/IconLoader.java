package com.welbero.swipenavigation;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;

import java.io.File;

class IconLoader {

    /**
     * Tries the name as a file in the app's files directory first, then as a resource of another
     * package, then as an intent uri whose activity icon is used, and finally falls back to the
     * settings icon.
     */
    static Drawable loadDrawable(Context context, String drawableName) {
        Drawable iconOriginal = loadDrawableFromFilesDir(context, drawableName);
        if (iconOriginal != null) {
            return iconOriginal;
        }

        PackageManager pm = context.getPackageManager();
        try {
            // resource of another package, given as "package,id" or "package,name"
            String[] packAndItem = drawableName.split(",");
            Resources packageResources = pm.getResourcesForApplication(packAndItem[0]);
            int id = 0;
            try {
                // A numeric second part is used directly as the resource id; anything else is
                // looked up by name among that package's drawables.
                id = Integer.parseInt(packAndItem[1]);
            } catch (Exception e) {
                id = packageResources.getIdentifier(packAndItem[1], "drawable", packAndItem[0]);
            }
            // An id of 0 means the name was not found, so the name is then tried as an intent uri,
            // as it is when the drawable no longer decodes (null). A name without a comma or an
            // unknown package throws, and that is swallowed the same way.
            if (id != 0) {
                iconOriginal = ResourcesCompat.getDrawable(packageResources, id, null);
                if (iconOriginal != null) return iconOriginal;
            }
        } catch (Exception e) {
        }

        // otherwise treat the name as an intent uri and use the icon of its activity
        try {
            Intent intent = Intent.parseUri(drawableName, Intent.URI_INTENT_SCHEME);
            ActivityInfo actInfo = intent.resolveActivityInfo(pm, PackageManager.MATCH_DEFAULT_ONLY);
            // If no activity matches, actInfo is null and the call throws, which leads to the
            // settings icon.
            iconOriginal = actInfo.loadIcon(pm);
        } catch (Exception e2) {
            // fall back to the settings icon
            iconOriginal = ContextCompat.getDrawable(context, R.drawable.settings);
        }
        return iconOriginal;
    }

    private static Drawable loadDrawableFromFilesDir(Context context, String drawableFileName) {
        // The name is appended unchanged to the files directory path.
        String fileName = context.getFilesDir().getPath() + "/" + drawableFileName;
        File f = new File(fileName);
        if (f.exists()) {
            Drawable icon = Drawable.createFromPath(fileName);
            if (icon != null) {
                return icon;
            }
        }
        return null;
    }

}
