/*
 * A TabLayout that adds initializeTabWidths, which writes a minimum tab width into a private
 * TabLayout field by reflection.
 */
package com.zenrovel.topden.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

/**
 * tablayout 的 单个 tab 的宽度 requestedTabMinWidth 是 私有的 不能通过外部设置，这里通过反射设置
 */
public class YYTabLayout extends TabLayout {

    public YYTabLayout(Context context) {
        this(context, null);
    }

    public YYTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YYTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * getDeclaredField sees only fields declared on TabLayout itself, so the lookup targets that
     * class and not this subclass; any failure is swallowed and the field keeps its value.
     */
    private void setPrivateField(String fileName, int value) {
        try {
            Class l_class = TabLayout.class;
            Field field = l_class.getDeclaredField(fileName);
            field.setAccessible(true);
            field.setInt(this, value);
        } catch (Exception ex) {
        }
    }

    /**
     * 设置tab最小宽度
     */
    public void initializeTabWidths(int tabWidth) {
        setPrivateField("requestedTabMinWidth", tabWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
