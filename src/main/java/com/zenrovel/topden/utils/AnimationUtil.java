/*
 * Builds and starts view animations: fades that show or hide a view, a half-to-full vertical
 * scale, height-driven collapse and expand, and a looping grow-and-fade effect that is returned
 * unstarted. The fade, scale, collapse and expand helpers start their animation on the given view
 * at once. The hide fade and collapse set the view to GONE when they finish, while the show fade
 * and expand make it VISIBLE before animating. Collapse and expand rewrite the view's layout
 * height on each frame and request layout, so they change the real layout size and not just what
 * is drawn.
 */
package com.zenrovel.topden.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

public class AnimationUtil {

    /**
     * Makes the view VISIBLE before starting so that the fade from 10% to full opacity is drawn;
     * the listener is attached only when it is non-null.
     */
    public static void alaphaToShowAnimation(final View view, long duration, Animation.AnimationListener animationListener) {
        view.setVisibility(View.VISIBLE);
        AlphaAnimation alp = new AlphaAnimation(0.10F, 1.0F);
        alp.setRepeatCount(0);
        alp.setDuration(duration);
        if (null != animationListener) {
            alp.setAnimationListener(animationListener);
        }
        view.startAnimation(alp);
    }

    public static void alaphaToShowAnimation(final View view, long duration) {
        alaphaToShowAnimation(view, duration, null);
    }


    /**
     * Fades from opaque to fully transparent and sets the view GONE when the fade ends; that
     * listener lives on the returned animation, so replacing its listener would stop the view from
     * being hidden.
     */
    public static Animation alaphaToHideAnimation(final View view, long duration) {
        AlphaAnimation alp = new AlphaAnimation(1.0F, 0.0F);
        alp.setRepeatCount(0);
        alp.setDuration(duration);
        view.startAnimation(alp);
        alp.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                view.setVisibility(View.GONE);
            }
        });
        return alp;
    }


    /**
     * 纵向缩放展开动画
     *
     * @param type vertical_bottom 时以底部为轴心
     */
    public static void scaleAnimation(final View view, long duration, TYPE type, Animation.AnimationListener animationListener) {
        ScaleAnimation sa = null;
        // With vertical_bottom the pivot is the view's bottom edge, so the view grows upward from
        // half height; any other TYPE uses the default top-left pivot and grows downward. Width is
        // unchanged in both cases.
        if (type == TYPE.vertical_bottom) {
            sa = new ScaleAnimation(
                    1.0f, 1.0f, 0.5f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f
            );
        } else {
            sa = new ScaleAnimation(
                    1.0f, 1.0f, 0.5f, 1.0f
            );
        }

        sa.setDuration(duration);
        sa.setRepeatCount(0);
        if (null != animationListener) {
            sa.setAnimationListener(animationListener);
        }
        view.startAnimation(sa);
    }


    /**
     * Only vertical_bottom is tested in scaleAnimation; every other value takes the top-pivot
     * path.
     */
    public enum TYPE {
        vertical_top, vertical_bottom
    }


    public static void collapse(final View view) {
        // Starts from the last measured height, so the view must already have been laid out; a
        // zero height gives a zero duration.
        final int initialHeight = view.getMeasuredHeight();
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The final frame hides the view instead of setting its height to zero, so the
                // layout height keeps its last intermediate value until expand resets it.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    ViewGroup.LayoutParams param = view.getLayoutParams();
                    param.height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }

        };
        // The duration in milliseconds equals the height in dp. For example, 300 px at density 3.0
        // gives 100 ms, so taller views take longer at the same speed.
        anim.setDuration((int) (initialHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(anim);
    }

    public static void expand(final View view, final int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Setting the height to 1 px before making the view VISIBLE keeps it from appearing at
        // full size before the first frame.
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Height grows linearly with interpolated time; for example, a target of 300 at
                // t=0.5 gives 150. The final frame uses the exact target so the int cast cannot
                // leave it short.
                view.getLayoutParams().height = interpolatedTime == 1 ? height : (int) (height * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }

        };
        anim.setDuration((int) (height / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(anim);
    }


    /**
     * 动画效果：放大并渐隐，无限循环
     *
     */
    public static Animation buildWaveAnimation(long duration) {
        ScaleAnimation scaleAnimation;
        // Sharing the interpolator (true) keeps the scale and the fade in step, and the set's
        // duration applies to both children.
        AnimationSet animationSet = new AnimationSet(true);

        // Scales from nothing to 1.5 times size around the view's centre; a repeat count of -1
        // repeats without end.
        scaleAnimation = new ScaleAnimation(0f, 1.5f, 0f,
                1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(duration);
        scaleAnimation.setRepeatCount(-1);


        AlphaAnimation alphaAnimation;
        alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
        alphaAnimation.setRepeatCount(-1);
        animationSet.setDuration(duration);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        // The set is returned unstarted; the caller starts it on a view.
        return animationSet;
    }

}
