/*
 * Plain holder whose drawable PTBaseWebFragment applies to its progress bar.
 */
package com.pt.ptwebbase;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class PTBaseWebInfo {
    public Drawable webProgressBarDrawable;
    public Context applicationContext;
}
