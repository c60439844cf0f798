/*
 * Base class for fragments that show a certification-status banner using the cert_info and
 * cert_info_text views. Each time the fragment resumes or becomes unhidden, it calls
 * AccountHelper.needUpdate and redraws the banner from the current account. The hidden flag stops
 * onResume from redrawing while the fragment is hidden. Tapping the banner text opens
 * UploadCertActivity with argument 2.
 */
package com.zenrovel.topden.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.ui.account.uploadcert.UploadCertActivity;

public abstract class CertStatusFragment extends BaseFragment {
    private View statusView;
    private TextView statusText;
    /**
     * Last value passed to onHiddenChanged; onResume skips the refresh while it is true.
     */
    private boolean hidden = false;

    private void updateCertStatus(User user) {
        // Does nothing when the layout lacks the banner views or there is no account.
        if (statusView == null || statusText == null || user == null) {
            return;
        }
        // Codes 1 and -1 show a yellow banner with their texts, 2 shows a red banner with a
        // resubmit prompt, and 0 hides the banner. Any other value leaves the banner unchanged.
        switch (user.getCertAuditStatus()) {
            case 1:
                statusText.setBackgroundColor(0xffffdd3b);
                statusView.setVisibility(View.VISIBLE);
                statusText.setText(2131755221);
                return;
            case 2:
                statusText.setBackgroundColor(0xffff7969);
                statusView.setVisibility(View.VISIBLE);
                statusText.setText("审核失败，请点击这里重新提交");
                return;
            case 0:
                statusView.setVisibility(View.GONE);
                return;
            case -1:
                statusView.setVisibility(View.VISIBLE);
                statusText.setBackgroundColor(0xffffdd3b);
                statusText.setText("请点击这里进行资格认证，认证通过使用完整功能");
                return;
            default:

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super inflates and stores mView, which the findViewById calls below depend on.
        super.onCreateView(inflater, container, savedInstanceState);
        statusView = findViewById(R.id.cert_info);

        statusText = (TextView) findViewById(R.id.cert_info_text);
        // Without the text view no click listener is set, and updateCertStatus also returns early
        // later.
        if (statusText == null) {
            return mView;
        }
        statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UploadCertActivity.start(getActivity(), 2);
            }
        });
        return mView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (hidden) {
            return;
        }
        // The banner is drawn from whatever getAccount returns right after needUpdate is called.
        AccountHelper.getInstance().needUpdate();
        updateCertStatus(AccountHelper.getInstance().getAccount());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hidden) {
            return;
        }
        AccountHelper.getInstance().needUpdate();
        updateCertStatus(AccountHelper.getInstance().getAccount());
    }
}
