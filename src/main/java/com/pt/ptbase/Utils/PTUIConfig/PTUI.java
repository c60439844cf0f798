/*
 * Static helpers that find a child view by id under a root view and then act on it: return it,
 * attach a click listener, change its visibility or set its text. Most helpers catch exceptions,
 * such as a null root or an id with no matching view, and log the message through PTTools.loge
 * instead of crashing. setText uses reflection, so it accepts any view type that has a matching
 * public setText method.
 */
package com.pt.ptbase.Utils.PTUIConfig;

import android.view.View;

import com.pt.ptbase.Utils.PTTools;

public class PTUI {

    /**
     * Returns null for a null root or an id of 0; otherwise the lookup result is cast to the
     * caller's type T.
     */
    public final static <T extends View> T view(View view, Class<T> aclass, int id) {
        if (view == null || id == 0)
            return null;
        return view.findViewById(id);
    }

    public final static void addClick(View view, int id, View.OnClickListener listener) {
        if (view == null || id == 0)
            return;
        view.findViewById(id).setOnClickListener(listener);
    }

    /**
     * A null root or an unknown id causes an exception here, which is logged. In that case the
     * view is not shown, and isVisible returns false.
     */
    public final static void show(View view, int id) {
        try {
            view.findViewById(id).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            PTTools.loge(e.getMessage());
        }
    }

    public final static void hide(View view, int id) {
        try {
            view.findViewById(id).setVisibility(View.GONE);
        } catch (Exception e) {
            PTTools.loge(e.getMessage());
        }

    }

    public final static boolean isVisible(View view, int id) {
        try {
            return view.findViewById(id).getVisibility() == View.VISIBLE;
        } catch (Exception e) {
            PTTools.loge(e.getMessage());
            return false;
        }
    }

    public final static void setText(View view, int id, String value) {
        if (view == null || id == 0)
            return;
        try {
            View v = view.findViewById(id);
            // Reflection lets any view class with a public setText(CharSequence) take the text. A
            // view without that method throws NoSuchMethodException, and only the exception
            // message is logged.
            v.getClass().getMethod("setText", CharSequence.class).invoke(v, value);
        } catch (Exception e) {
            PTTools.loge(e.getMessage());
        }
    }

    public final static void setText(View view, int id, int value) {
        if (view == null || id == 0)
            return;
        try {
            View v = view.findViewById(id);
            // setText(int) on a TextView treats the int as a string resource id, not as a number
            // to display.
            v.getClass().getMethod("setText", int.class).invoke(v, value);
        } catch (Exception e) {
            PTTools.loge(e.getMessage());
        }
    }

}
