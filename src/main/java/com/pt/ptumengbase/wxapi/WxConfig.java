/*
 * Starts a WeChat Pay request through the Tencent open SDK. Three wxPay overloads form a chain. A
 * JSON string is flattened into a string map, the map's fixed keys are picked out, and the last
 * overload fills a PayReq and sends it. The caller's listener is kept in the static payListener,
 * which holds only the most recent one.
 */
package com.pt.ptumengbase.wxapi;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pt.ptbase.Utils.PTTools;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class WxConfig {

    public interface WxPayListener {
        void wxPayResult(BaseResp baseResp);
    }

    public static WxPayListener payListener;

    public static void wxPay(Context context, String appId, String jsonStr, WxPayListener listener) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();

        JsonObject jsonObject = gson.fromJson(jsonStr, JsonObject.class);
        Map<String, String> signMap = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            JsonElement value = entry.getValue();
            // JSON null becomes a null value and primitives become their string form, so the
            // number 42 becomes "42". Nested objects or arrays become their JSON text.
            signMap.put(entry.getKey(), value.isJsonNull() ? null
                    : value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        PTTools.loge("weixin >> " + signMap);

        wxPay(context, appId, signMap, listener);
    }

    public static void wxPay(Context context, String appId, Map<String, String> signMap, WxPayListener listener) {

        // Keys missing from the map yield null, which is copied into the PayReq field unchanged.
        wxPay(context, appId, signMap.get("partnerid"),
                signMap.get("prepayid"), signMap.get("noncestr"), signMap.get("timestamp"),
                signMap.get("sign"), listener);
    }

    public static void wxPay(Context context, String appId, String partnerId, String prepayId,
                             String nonceStr, String timeStamp,
                             String sign, WxPayListener payListener) {

        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appId);
        PayReq request = new PayReq();

        request.appId = appId;
        request.partnerId = partnerId;
        request.nonceStr = nonceStr;
        // packageValue is a fixed string and is never taken from the input.
        request.packageValue = "Sign=WXPay";
        request.prepayId = prepayId;
        request.timeStamp = timeStamp;
        request.sign = sign;
        msgApi.sendReq(request);
        // The listener is set after sendReq. The parameter shadows the static field, so the
        // assignment needs the class qualifier.
        WxConfig.payListener = payListener;
    }
}
