/*
 * Turns a list of watchers or reward entries into avatar images, creating a new ImageView for each
 * position. setWatchers or setRewards fill the item list, getCount reports its size, and bindView
 * resolves each item to a User and loads that user's photo. Size and margins come from dimension
 * resources read once in the constructor, and the first avatar gets its own left margin.
 */
package com.zenrovel.topden.ui.circle;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.DentistDiscussionWatch;
import com.zenrovel.topden.data.bean.PraiseReward;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.helper.ImageLoadHelper;
import com.zenrovel.topden.widget.BindViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 赞赏和观看列表的adapter
 */
public class AvatarAdapter extends BindViewAdapter {
    private Context context;
    /**
     * Holds DentistDiscussionWatch, PraiseReward or User objects, the three types that bindView
     * knows how to turn into a User.
     */
    private List<Object> items = new LinkedList<Object>();
    private int firstMarginLeft;
    private int marginLeft;
    private int topMargin;
    private int bottomMargin;
    private int avatarSize;

    public AvatarAdapter(Context context) {
        this.context = context;
        avatarSize = this.context.getResources().getDimensionPixelOffset(R.dimen.avatar_size);
        this.marginLeft = this.context.getResources().getDimensionPixelOffset(R.dimen.avatar_margin_left);
        this.firstMarginLeft = this.context.getResources().getDimensionPixelOffset(R.dimen.avatar_first_margin_left);
        this.topMargin = this.context.getResources().getDimensionPixelOffset(R.dimen.avatar_margin_top);
        this.bottomMargin = this.context.getResources().getDimensionPixelOffset(R.dimen.avatar_margin_bottom);
    }

    public void setWatchers(List<DentistDiscussionWatch> watchers) {
        // Clearing first makes each call replace the earlier items instead of appending to them,
        // so watchers and rewards never mix.
        items.clear();
        items.addAll(watchers);
    }

    public void setRewards(List<PraiseReward> rewards) {
        items.clear();
        items.addAll(rewards);
    }

    @Override
    public View bindView(int position) {
        // Stays null for any other item type or for an entry without a dentist, and in that case
        // loadAvatar gets a null photo.
        User user = null;
        Object item = items.get(position);
        if (item instanceof User) {
            user = (User) item;
        } else if (item instanceof DentistDiscussionWatch) {
            user = ((DentistDiscussionWatch) item).getDentist();
        } else if (item instanceof PraiseReward) {
            user = ((PraiseReward) item).getDentist();
        }

        ImageView avatar = new ImageView(context);
        avatar.setBackgroundResource(R.drawable.bg_avatar_white3);
        // Padding is in pixels, so 2 pixels of the background stay visible on each side of the
        // image.
        avatar.setPadding(2, 2, 2, 2);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(avatarSize, avatarSize);
        // Only position 0 uses firstMarginLeft, so the row's starting offset can differ from the
        // gap between avatars.
        if (position == 0) {
            params.setMargins(firstMarginLeft, topMargin, 0, bottomMargin);
        } else {
            params.setMargins(marginLeft, topMargin, 0, bottomMargin);
        }

        avatar.setLayoutParams(params);

        ImageLoadHelper.loadAvatar(avatar, user != null ? user.getPhoto() : null);
        return avatar;
    }

    @Override
    public int getCount() {
        if (this.items == null) {
            return 0;
        } else {
            return this.items.size();
        }
    }
}
