/*
 * Runs the account-edit screen's two background jobs: saving a User through UserRepository, and
 * uploading an avatar file to Qiniu storage. Every callback reaches the screen by casting the view
 * to AccountInfoModActivity, so the presenter works only when it is built with that activity. The
 * save subscription is held in a CompositeSubscription, but the upload is not. A successful upload
 * hands control back to the activity's saveProfile instead of saving here.
 */
package com.zenrovel.topden.ui.account.accountinfomod;

import com.zenrovel.topden.repository.UserRepository;
import com.zenrovel.topden.data.bean.ImageInfo;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.helper.QiniuUploadHelper;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class AccountInfoModPresenter {

    private AccountInfoView view;
    private final UserRepository userRepository;
    /**
     * Collects save subscriptions so they can be unsubscribed together; each saveUser call adds
     * one.
     */
    private final CompositeSubscription subscriptions;

    public AccountInfoModPresenter(AccountInfoView view) {
        this.view = view;
        this.userRepository = UserRepository.getInstance();
        this.subscriptions = new CompositeSubscription();
    }

    public void saveUser(User user) {
        ((AccountInfoModActivity)view).showLoading("正在保存资料...");
        // The loading message shown above stays up until onCompleted hides it.
        Subscription subscription = RxUtils.setObsMainThread(userRepository.saveUser(user)).subscribe(new RxObserver<User>() {

            @Override
            public void onCompleted() {
                ((AccountInfoModActivity)view).hideLoading();
            }

            @Override
            public void onError(RxException e) {
                ((AccountInfoModActivity)view).showToast(e.getMessage());
            }

            @Override
            public void onNext(User user) {
                // A null result counts as a failed save and shows a failure toast instead of
                // passing a profile on.
                if (user == null) {
                   ((AccountInfoModActivity)view).showToast("修改失败");
                } else {
                    ((AccountInfoModActivity)view).onProfileSaved(user);
                }
            }
        });
        subscriptions.add(subscription);
    }

    public void uploadAvatar(ImageInfo imageInfo) {
        ((AccountInfoModActivity)view).showLoading("正在上传头像...");
        // Uploads the local file under imageInfo.key. Only the progress handler is supplied in the
        // options below; the other options are null or false.
        QiniuUploadHelper.getInstance().uploadFile(imageInfo.key, imageInfo.locFile, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                ((AccountInfoModActivity)view).hideLoading();
                // Only a response that reports success moves on to saving the profile. Any other
                // outcome shows an upload-failure toast.
                if (info.isOK()) {
                    // 更新用户信息
                    ((AccountInfoModActivity)view).saveProfile();
                } else {
                    ((AccountInfoModActivity)view).hideLoading();
                    ((AccountInfoModActivity)view).showToast("图片上传失败");
                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            // Rewrites the loading text on each progress tick. Percent is a 0–1 fraction, so 0.456
            // becomes (int) 45.6 = 45 and the text shows 45%.
            @Override
            public void progress(String key, double percent) {
                ((AccountInfoModActivity)view).showLoading("正在上传:"+((int)(100*percent))+"%");
            }
        }, null));
    }
}
