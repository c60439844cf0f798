/*
 * Settings screen that shows PTInnerH5Service's current inner-H5 options and lets the user change
 * them. On submit it saves them as JSON under the appStartWebInfo key, then calls the service's
 * initData, then the static listener, then finish, in that order. startAppWithRootActivity stores
 * the listener and opens the screen.
 */
package com.pt.ptwebbase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.pt.ptbase.Activity.Base.PTBaseActivity;
import com.pt.ptbase.Utils.PTTools;
import com.pt.ptbase.Utils.SharedLab;
import com.pt.ptwebbase.Services.PTInnerH5Service;

import java.util.HashMap;

public class StartSetWebInfoVc extends PTBaseActivity {
    public interface StartAppEndListener {
        void startAppDealOk();
    }

    /**
     * The listener is static, so each startAppWithRootActivity call replaces the previous one. It
     * is never cleared after use.
     */
    public static StartAppEndListener listener;

    RadioGroup zipSysRadio;
    RadioGroup netZipFromRadio;

    EditText innerH5Url;

    private void initDatas() {
        // A true isZipServiceSysTest checks zipSys0 and false checks zipSys1, and the submit
        // handler writes these back as "0" and "1". This relies on the fields assigned in
        // initSubViews.
        zipSysRadio.check(PTInnerH5Service.getInstance().isZipServiceSysTest ? R.id.zipSys0 : R.id.zipSys1);
        netZipFromRadio.check(PTInnerH5Service.getInstance().isNeedLoadNetInnerWeb ? R.id.netZipFrom0 : R.id.netZipFrom1);
        innerH5Url.setText(PTInnerH5Service.getInstance().nativeH5BaseUrl);
    }

    public static void startAppWithRootActivity(Activity vc, StartAppEndListener _listener) {
        listener = _listener;

        vc.startActivity(new Intent(vc, StartSetWebInfoVc.class));
    }

    @Override
    public void initSubViews() {
        super.initSubViews();

        zipSysRadio = findViewById(R.id.zipSysRadio);
        netZipFromRadio = findViewById(R.id.netZipFromRadio);
        innerH5Url = findViewById(R.id.innerH5Url);
        findViewById(R.id.post_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> params = new HashMap<>();
                params.put("zipServiceSys", (zipSysRadio.getCheckedRadioButtonId() == R.id.zipSys0) ? "0" : "1");
                params.put("netZipFrom", (netZipFromRadio.getCheckedRadioButtonId() == R.id.netZipFrom0) ? "0" : "1");
                params.put("innerH5Url", innerH5Url.getText().toString());
                // The new values are stored before PTInnerH5Service.initData is called.
                SharedLab.setObject("appStartWebInfo", PTTools.toJson(params));
                PTInnerH5Service.getInstance().initData();

                if (listener != null) {
                    listener.startAppDealOk();
                }

                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set before initDatas, which reads views from it.
        setContentView(R.layout.activity_start_set_web_info_vc);

        initDatas();
    }


}
