/*
 * Static helpers for unit conversion, resource lookup, scroll measurement in a vertical
 * RecyclerView, and view updates that tolerate missing views. The scroll helpers estimate offsets
 * by treating every row as tall as the first visible child, so they are exact only when all rows
 * have the same height.
 */
package com.zenrovel.topden.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ViewUtils {

  /**
   * Uses the metrics' density, e.g. 10 dp at density 2.0 gives 20.0 px.
   */
  public static float dp2px(DisplayMetrics metrics, float dp) {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
  }

  public static int getColor(Context context, int resId) {
    return context.getResources().getColor(resId, null);
  }

  public static Drawable getDrawable(Context context, int resId) {
    return context.getResources().getDrawable(resId, null);
  }

  /**
   * Needs at least one laid-out child and assumes every row has the first child's height. E.g.
   * getItemCount()=10, first visible 2, row 100, view 500, decorated bottom 30 gives 7*100-500+30=230.
   */
  public static int getLeftScrolly(RecyclerView recyclerView, LinearLayoutManager manager) {
    View firstChild = recyclerView.getChildAt(0);
    int firstPosition = manager.findFirstVisibleItemPosition();
    int itemCount = manager.getItemCount();
    int viewHeight = recyclerView.getHeight();
    int childHeight = firstChild.getHeight();
    int childOffset = manager.getDecoratedBottom(firstChild);
    return (itemCount - firstPosition - 1) * childHeight - viewHeight + childOffset;
  }

  /**
   * Fills and returns a new two-element array holding x, then y, in screen pixels.
   */
  public static int[] getLocationOnScreen(View view) {
    int[] location = new int[2];
    view.getLocationOnScreen(location);
    return location;
  }

  /**
   * Returns 0 with no children. Otherwise (first visible + 1) rows of the first child's height minus
   * the first child's decorated bottom. E.g. 2, 100, 30 gives 270.
   */
  public static int getScrolledy(RecyclerView recyclerView) {
    if(recyclerView.getChildCount() < 1) {
      return 0;
    } else {
      View firstChild = recyclerView.getChildAt(0);
      // Assumes the layout manager is a LinearLayoutManager; any other type fails the cast.
      LinearLayoutManager manager = (LinearLayoutManager)recyclerView.getLayoutManager();
      return (manager.findFirstVisibleItemPosition() + 1) * firstChild.getHeight() - manager.getDecoratedBottom(firstChild);
    }
  }

  public static void removeGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
    view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
  }

  /**
   * Null views and views that are not TextViews are ignored. A null value clears the text; any
   * other value is shown via String.valueOf, e.g. 42 becomes "42".
   */
  public static void safeBindText(View view, Object value) {
    if(view != null) {
      if(view instanceof TextView) {
        TextView textView = (TextView)view;
        if(value == null) {
          textView.setText("");
        } else {
          textView.setText(String.valueOf(value));
        }

      }
    }
  }

  public static void setAlpha(View view, int alpha) {
    // Maps the 0-255 range onto 0.0-1.0, e.g. 128 gives about 0.502.
    view.setAlpha((float)alpha / 255.0F);
  }

  public static void setMargins(View view, int left, int top, int right, int bottom) {
    // Views whose layout params do not carry margins are left untouched, and no relayout is
    // requested.
    if(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
      ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
      params.setMargins(left, top, right, bottom);
      view.requestLayout();
    }

  }

  public static void setSize(View view, int width, int height) {
    ViewGroup.LayoutParams params = view.getLayoutParams();
    // A non-positive size leaves that dimension as it was, so MATCH_PARENT and WRAP_CONTENT, both
    // negative, cannot be set here. The view must already have layout params.
    if(height > 0) {
      params.height = height;
    }

    if(width > 0) {
      params.width = width;
    }

    view.requestLayout();

  }

  public static void setViewBackgroundDrawable(View view, Drawable drawable) {
    view.setBackground(drawable);
  }

  public static void setVisibility(AppCompatActivity host, int viewId, int visibility) {
    // An id not found in the activity is ignored without error.
    View view = host.findViewById(viewId);
    if(view != null) {
      view.setVisibility(visibility);
    }

  }
}
