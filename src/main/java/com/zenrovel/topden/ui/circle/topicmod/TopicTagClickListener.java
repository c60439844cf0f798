/*
 * Toggles a tag chip on the topic screen between selected and unselected, keeping the activity's
 * selected count and tag name list in step, capping the selection at two, and recording each new
 * selection with the module and tag ids.
 */
package com.zenrovel.topden.ui.circle.topicmod;

import android.view.View;

import com.zenrovel.topden.data.bean.DentistTopicModule;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.utils.ViewUtils;
import com.zenrovel.topden.widget.PatientTagView;

/**
 * tag选项的监听器
 */
class TopicTagClickListener implements View.OnClickListener {

    /**
     * The activity owns curTagSelectedCount and tagList. Every selection change must update
     * both together, because the limit check reads the count and the tag text is built from the
     * names.
     */
    final NormalTopicModActivity activity;

    TopicTagClickListener (NormalTopicModActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick ( View v ) {

        // This listener must only be set on PatientTagView instances, or this cast throws.
        PatientTagView tagView = (PatientTagView) v;

        // Deselecting is always allowed: the unselected colours come back and the name is removed
        // from the list before the tag text is rebuilt.
        if ( tagView.isTagSelectedStatus() ) {
            tagView.setTagStrokeColor(ViewUtils.getColor(activity, 2131034608));
            tagView.setContentTextColor(ViewUtils.getColor(activity, 2131034609));
            activity.curTagSelectedCount--;
            activity.tagList.remove(tagView.getContentText());

            tagView.setTagSelectedStatus(false);

            activity.updateTagText(activity.tagList);
            return;
        }

        // With two tags already selected, a third tap changes nothing and only shows a toast.
        if ( activity.curTagSelectedCount < 2 ) {

            tagView.setTagStrokeColor(ViewUtils.getColor(activity, 2131034607));
            tagView.setContentTextColor(ViewUtils.getColor(activity, 2131034607));
            activity.tagList.add(tagView.getContentText());
            activity.curTagSelectedCount++;
            tagView.setTagSelectedStatus(true);

            activity.updateTagText(activity.tagList);

            DentistTopicModule topicMod = activity.presenter.getModule();

            // "_" stands in for the module id when the presenter has no module.
            String tmp_modId = "_";
            if ( topicMod != null ) {
                tmp_modId = String.valueOf(topicMod.getId());
            }

            BlinkTracker.getInstance().trackString(BlinkFunction.topicPublish, BlinkAction.selectArea, tmp_modId, String.valueOf(tagView.getTagId()));

        }else{
            activity.showToast("最多选择两个标签");
        }

    }
}
