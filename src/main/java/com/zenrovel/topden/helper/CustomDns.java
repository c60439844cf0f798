/*
 * Resolves host names for the upload library through a DnsManager and turns each record it returns
 * into a DnsAddress tagged "customized". The helper reference is needed only to create those
 * inner-class addresses. lookup returns null rather than throwing when nothing resolves or the
 * query fails.
 */
package com.zenrovel.topden.helper;

import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.Domain;
import com.qiniu.android.dns.Record;
import com.qiniu.android.http.dns.Dns;
import com.qiniu.android.http.dns.IDnsNetworkAddress;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义dns
 */
class CustomDns implements Dns {
  final QiniuUploadHelper helper;
  final DnsManager ip;

  CustomDns(QiniuUploadHelper helper,DnsManager ip) {
    this.helper=helper;this.ip = ip;
  }

  @Override
  public List<IDnsNetworkAddress> lookup(String hostname) throws UnknownHostException {
    Domain d = new Domain(hostname);
    Record[] records;
    try {
      records = ip.queryRecords(d);
      // An empty answer is handled like a failure, so callers get either null or a non-empty list.
      if (records == null || records.length <= 0) {
        return null;
      }
      List<IDnsNetworkAddress> dpas = new ArrayList<>();
      for (Record record : records) {
        dpas.add(helper.new DnsAddress(hostname, record.value, (long) record.ttl, "customized", record.timeStamp));
      }
      return dpas;
    } catch (IOException e) {
      // 解析失败时返回null
    }
    return null;
  }
}
