/*
 * Zip combiner that turns three counts into guide flags saved in AccountConfig. It then passes the
 * user through unchanged, so the zipped stream still emits a User.
 */
package com.zenrovel.topden.ui.account.login;

import com.zenrovel.common.utils.google.Optional;
import com.zenrovel.topden.context.AccountConfig;
import com.zenrovel.topden.data.bean.User;

import rx.functions.Func3;

class GuideConfigFunc implements Func3<Long, Long, Long, User> {

    final User user;

    GuideConfigFunc(LoginPresenter presenter, User user) {
        this.user = user;
    }

    /**
     * A null or non-positive count counts as none. For example, books 2, schedules 0 and attention
     * null save the book and work-calendar flags as true, the three schedule flags as false, and a
     * friend count of 0.
     */
    @Override
    public User call(Long bookCount, Long scheduleCount, Long attentionCount) {
        boolean has_book = bookCount != null && bookCount > 0;
        AccountConfig.getInstance().saveBooleanExtra(AccountConfig.Key.guideBook, has_book);
        AccountConfig.getInstance().saveBooleanExtra(AccountConfig.Key.guideWorkCalendar, has_book);

        boolean has_schedule = scheduleCount != null && scheduleCount > 0;
        AccountConfig.getInstance().saveBooleanExtra(AccountConfig.Key.guideScheduleOpen, has_schedule);
        AccountConfig.getInstance().saveBooleanExtra(AccountConfig.Key.guideScheduleToShare, has_schedule);
        AccountConfig.getInstance().saveBooleanExtra(AccountConfig.Key.guideUserCenter, has_schedule);

        AccountConfig.getInstance().saveLongExtra(AccountConfig.Key.dentistFriendCount,
                Optional.fromNullable(attentionCount).or(0L));
        return user;
    }
}
