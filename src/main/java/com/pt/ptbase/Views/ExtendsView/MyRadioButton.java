/*
 * A radio button that reads up to four compound drawables and one drawableSize from its own
 * styleable attributes, and draws each supplied drawable as a square of that size. All
 * constructors lead to the three-argument one. It first sets a default size, then overrides the
 * size from XML when that attribute is present, and finally passes the drawables through the
 * overridden setCompoundDrawablesWithIntrinsicBounds. Because the override reads mDrawableSize,
 * the size must be settled before any drawable is applied.
 */
package com.pt.ptbase.Views.ExtendsView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.pt.ptbase.R;

public class MyRadioButton extends AppCompatRadioButton {

    /**
     * Width and height in pixels given to every compound drawable. The default is 26 times the
     * dimenSize_1 dimension.
     */
    private int mDrawableSize;

    public MyRadioButton(Context context) {
        this(context, null);
    }

    public MyRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.radioButtonStyle);
    }

    public MyRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.MyRadioButton);
        int n = ta.getIndexCount();
        Drawable drawableLeft = null, drawableRight = null, drawableBottom = null, drawableTop = null;
        // For example, if dimenSize_1 resolved to 1.5 px, the default would be (int)(1.5 * 26) =
        // 39 px; the cast drops any fraction.
        mDrawableSize = (int) (context.getResources().getDimension(R.dimen.dimenSize_1) * 26);
        for (int i = 0; i < n; i++) {
            // Only attributes that are actually set in XML appear among these indices, so a side
            // not given stays null and gets no drawable.
            int attr = ta.getIndex(i);
            if (attr == R.styleable.MyRadioButton_drawableSize) {
                // Without drawableSize in XML, mDrawableSize keeps the default set before the loop.
                mDrawableSize = ta.getDimensionPixelSize(R.styleable.MyRadioButton_drawableSize, (int) (context.getResources().getDimension(R.dimen.dimenSize_1) * 26));
            } else if (attr == R.styleable.MyRadioButton_drawableTop) {
                drawableTop = ta.getDrawable(attr);
            } else if (attr == R.styleable.MyRadioButton_drawableBottom) {
                drawableBottom = ta.getDrawable(attr);
            } else if (attr == R.styleable.MyRadioButton_drawableRight) {
                drawableRight = ta.getDrawable(attr);
            } else if (attr == R.styleable.MyRadioButton_drawableLeft) {
                drawableLeft = ta.getDrawable(attr);
            }
        }
        // The TypedArray is recycled only after every drawable and the size have been read from
        // it.
        ta.recycle();
        setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (left != null) {
            left.setBounds(0, 0, mDrawableSize, mDrawableSize);
        }
        if (right != null) {
            right.setBounds(0, 0, mDrawableSize, mDrawableSize);
        }
        if (top != null) {
            top.setBounds(0, 0, mDrawableSize, mDrawableSize);
        }
        if (bottom != null) {
            bottom.setBounds(0, 0, mDrawableSize, mDrawableSize);
        }
        setCompoundDrawables(left, top, right, bottom);
    }
}
