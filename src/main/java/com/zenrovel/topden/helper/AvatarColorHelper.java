package com.zenrovel.topden.helper;

import android.graphics.Color;

import com.zenrovel.topden.R;

/**
 * Colours for patient tags, picked from the tag id so that a tag always looks the same: a light
 * background (primary), a dark text colour of the same hue (secondary), and an icon in that hue.
 */
public class AvatarColorHelper {

    private static final AvatarColorHelper INSTANCE = new AvatarColorHelper();

    private static final int[] PRIMARY_COLORS = {
            Color.parseColor("#FCE4E0"), Color.parseColor("#FDEEDD"),
            Color.parseColor("#FAF3CC"), Color.parseColor("#E0F2E6"),
            Color.parseColor("#DDF1F3"), Color.parseColor("#E1ECFA"),
            Color.parseColor("#ECE6F8"), Color.parseColor("#F8E2F0")
    };

    private static final int[] SECONDARY_COLORS = {
            Color.parseColor("#E0533D"), Color.parseColor("#E98B2A"),
            Color.parseColor("#C9A400"), Color.parseColor("#3DA35D"),
            Color.parseColor("#1E9AA8"), Color.parseColor("#3B7DD8"),
            Color.parseColor("#7A5CC7"), Color.parseColor("#C2459B")
    };

    private static final int[] AVATAR_RES = {
            R.drawable.avatar_color_1, R.drawable.avatar_color_2,
            R.drawable.avatar_color_3, R.drawable.avatar_color_4,
            R.drawable.avatar_color_5, R.drawable.avatar_color_6,
            R.drawable.avatar_color_7, R.drawable.avatar_color_8
    };

    public static AvatarColorHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The palette slot of an id; a null id takes the first slot.
     */
    private static int index(Long id) {
        if (id == null) {
            return 0;
        }
        return (int) Math.abs(id % PRIMARY_COLORS.length);
    }

    public int pickPrimaryColor(Long id) {
        return PRIMARY_COLORS[index(id)];
    }

    public int pickSecondaryColor(Long id) {
        return SECONDARY_COLORS[index(id)];
    }

    public int pickAvatarRes(Long id) {
        return AVATAR_RES[index(id)];
    }
}
