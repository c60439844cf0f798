package com.zenrovel.topden.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

/**
 * Parses a JSON response and passes the result to a Handler under the given what code.
 */
public class GsonCallback implements HttpClient.ResultCallback{

    private Context context;
    private Handler handler;
    private int what;
    private Object type;

    public GsonCallback(Context context, Handler handler, int what, Object type) {
        this.context = context;
        this.handler = handler;
        this.what = what;
        this.type = type;
    }

    public void onResult(String result) {
        Log.e("result",result);
        try {
            Gson gson = new Gson();
            // Only the runtime class of the sample object is used. Generic type arguments of that
            // class are not available to Gson here.
            Object instance = gson.fromJson(result, type.getClass());
            Message message = handler.obtainMessage();
            message.obj = instance;
            message.what = what;
            handler.sendMessage(message);
        } catch (Exception e) {
            Log.e("Exception", e.toString());
            // On any parse or dispatch error, the handler gets what=300 with no object and a toast
            // is shown.
            onFailure();
        }

    }

    /**
     * Ends a request that failed to parse or got no answer (e.g. timeout, no connection): the
     * handler gets what=300 with no object and a toast is shown.
     */
    void onFailure() {
        handler.sendEmptyMessage(300);
        Toast.makeText(context, "网络繁忙,请稍后再试", Toast.LENGTH_SHORT).show();
    }
}
