package com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.menu;

import android.view.View;

/**
 * Stand-in for android-youtube-player's menu item (core 10.x, ui.menu.MenuItem; the served core 12 no longer has
 * the player menu, and the custom-ui module is not served): one row of the player's overflow menu, with its text,
 * optional icon and click listener.
 */
public class MenuItem {
    private final String text;
    private final Integer icon;
    private final View.OnClickListener onClickListener;

    public MenuItem(String text, Integer icon, View.OnClickListener onClickListener) {
        this.text = text;
        this.icon = icon;
        this.onClickListener = onClickListener;
    }

    public String getText() {
        return text;
    }

    public Integer getIcon() {
        return icon;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }
}
