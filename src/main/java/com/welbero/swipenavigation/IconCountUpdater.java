/*
 * Runs on the main-thread handler and sets the loader's progress dialog message to the icon count
 * captured when posted.
 */
package com.welbero.swipenavigation;

class IconCountUpdater implements Runnable {

    final IconPackLoader iconPackLoader;

    private int iconCount;

    IconCountUpdater(IconPackLoader iconPackLoader, int iconCount) {
        this.iconPackLoader = iconPackLoader;
        this.iconCount = iconCount;
    }

    @Override
    public void run() {
        iconPackLoader.dialog.setMessage("Loaded " + iconCount + " icons.");
    }
}
