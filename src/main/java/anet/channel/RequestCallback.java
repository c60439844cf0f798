/*
 * Callback contract for a request: completion with connection flag, errors with code, message and
 * statistics, and response headers.
 */
package anet.channel;

import anet.channel.request.Request2;
import anet.channel.statist.RequestStatistic;

import java.util.List;
import java.util.Map;

public interface RequestCallback {

    public void onRequestFinished(Request2 req, boolean produceConn);

    public void onRequestError(int errCode, String errMsg, RequestStatistic st);

    public void onResponseHeaders(int responseCode, Map<String, List<String>> headers);

}
