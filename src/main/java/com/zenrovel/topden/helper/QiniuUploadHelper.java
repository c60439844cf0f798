/*
 * Uploads files through the Qiniu upload library, using an upload token cached in the "config"
 * SharedPreferences together with the time it was fetched. uploadFile reuses that token for one
 * minute. Otherwise it asks the server for a new token, stores it, installs a CustomDns built by
 * buildIp as the library's global resolver, and then uploads. Only the refresh path sets the
 * resolver, and because GlobalConfiguration is a shared singleton the setting stays in effect for
 * later uploads. DnsAddress is the record type that CustomDns returns.
 */
package com.zenrovel.topden.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenrovel.common.support.LogUtils;
import com.zenrovel.thor.api.ConditionField;
import com.zenrovel.topden.MainApplication;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.sal.commom.URLConstant;
import com.zenrovel.topden.sal.thor.QueryTask;
import com.pt.ptbase.PTBaseConfig;
import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.qiniu.android.dns.local.Resolver;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.http.dns.IDnsNetworkAddress;
import com.qiniu.android.storage.GlobalConfiguration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QiniuUploadHelper {
  private static QiniuUploadHelper qiniuUploadHelper;

  private final SharedPreferences preferences =
      MainApplication.getInstance().getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
  /**
   * Static, so the last token read or fetched is shared by every caller; it is read again from
   * preferences on each upload.
   */
  private static String token;

  private QiniuUploadHelper() {
  }

  public static QiniuUploadHelper getInstance() {
    if (qiniuUploadHelper == null) {
      qiniuUploadHelper = new QiniuUploadHelper();
    }
    return qiniuUploadHelper;
  }

  /**
   * 用于上传单个文件
   * @param key 上传到七牛的key 不填,则为随机key
   * @param filePath 上传的文件路径
   * @param upCompletionHandler 上传回调函数
   * @param uploadOptions 上传参数
   */
  public void uploadFile(String key, final String filePath, final UpCompletionHandler upCompletionHandler, UploadOptions uploadOptions) {
    // A missing token comes back as the default, fails the isEmpty check below and forces a
    // refresh.
    token = preferences.getString("uptoken", "");

    // With lastUpdate 30 s ago the cached token is used; at 90 s, or with no stored time (0), a
    // new token is fetched.
    long lastTime = preferences.getLong("lastUpdate", 0);
    // 当token 不为空,且时间在1分钟之内,直接进入上传
    if (!TextUtils.isEmpty(token)
        && System.currentTimeMillis() - lastTime <= (60 * 1000)) {
      UploadManager uploadManager = new UploadManager();
      uploadManager.put(filePath, key, token, upCompletionHandler, uploadOptions);
    } else {
      String url = String.format(URLConstant.REQUEST_URL, "qiniu", "getToken");
      new QueryTask<List<String>, ConditionField>() {
        @Override
        protected void onResult(QueryResult<List<String>> queryResult) {
          List<String> tokenList = queryResult.getData();
          // Only the first element of a successful, non-empty result is used as the token; any
          // other outcome reports failure through the same handler.
          if (queryResult.getStatus().intValue() == Result.API_STATUS_OK && tokenList != null && tokenList.size() >= 1) {
            String tempToken = tokenList.get(0);
            LogUtils.debug("upload token refreshed");
            token = tempToken;
            preferences.edit().putString("uptoken", tempToken).apply();
            // This fetch time is what the one-minute window above compares against.
            preferences.edit().putLong("lastUpdate", System.currentTimeMillis()).apply();

            //添加自定义的dns解析器
            DnsManager dnsManager = buildIp();
            // When no resolver could be built, null is stored, which replaces any custom resolver
            // set by an earlier refresh.
            GlobalConfiguration.getInstance().dns = dnsManager == null ? null : new CustomDns(QiniuUploadHelper.this, dnsManager);
            UploadManager uploadManager = new UploadManager();
            uploadManager.put(filePath, key, token, upCompletionHandler, uploadOptions);
          } else {
            // Failure is reported as an HTTP 400 ResponseInfo with an empty key and an empty JSON
            // body, so callers handle it like a failed upload.
            ResponseInfo info = ResponseInfo.errorInfo(HttpURLConnection.HTTP_BAD_REQUEST, "获取token失败");
            upCompletionHandler.complete("", info, new JSONObject());
          }
        }
      }.execute(url, null);
    }
  }

  /**
   * 配置本地DNS解析器，未配置时，使用系统默认解析器
   * Under the topden.host setting (every host is the replacement server) only the system resolver
   * is used, so no fixed public DNS server is asked.
   */
  private DnsManager buildIp() {
    ArrayList<IResolver> resolvers = new ArrayList<IResolver>(3);
    String hostSetting = URLConstant.HOST;
    if (hostSetting == null || hostSetting.trim().isEmpty()) {
      // 配置dnspod解析器
      try {
        resolvers.add(new Resolver(InetAddress.getByName("119.29.29.29")));
      } catch (Exception e) {
        e.printStackTrace();
      }
      // 配置114.114.114.114解析器
      try {
        resolvers.add(new Resolver(InetAddress.getByName("114.114.114.114")));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // 配置默认android系统解析器
    try {
      IResolver defaultResovler = AndroidDnsServer.defaultResolver(PTBaseConfig.baseInfo.appContext);
      resolvers.add(defaultResovler);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // If every resolver failed to build, the list is empty and null is returned, which uploadFile
    // passes on as no custom resolver.
    IResolver[] rs = resolvers.size() == 0 ? null : resolvers.toArray(new IResolver[resolvers.size()]);
    return rs == null ? null : new DnsManager(NetworkInfo.normal, rs);
  }

  /**
   * An inner class, so CustomDns can create it through an existing helper. It holds one immutable
   * DNS answer: host, IP, ttl and timestamp.
   */
  class DnsAddress implements IDnsNetworkAddress {
    private final String host;
    private final String ip;
    private final Long ttl;
    private final Long timestamp;

    DnsAddress(String host, String ip, Long ttl, String source, Long timestamp) {
      this.host = host;
      this.ip = ip;
      this.ttl = ttl;
      this.timestamp = timestamp;
    }

    @Override
    public String getHostValue() {
      return this.host;
    }

    @Override
    public String getIpValue() {
      return this.ip;
    }

    @Override
    public Long getTimestampValue() {
      return this.timestamp;
    }

    @Override
    public Long getTtlValue() {
      return this.ttl;
    }

    /**
     * Always "customized", whatever source the constructor was given.
     */
    @Override
    public String getSourceValue() {
      return "customized";
    }
  }
}
