/*
 * Adapts the ads SDK's query-info generation callback to a QueryInfoCallback. On success it passes
 * on the ad unit id captured at construction, the query string and the full QueryInfo. Failure
 * messages go through unchanged.
 */
package app.ads.query;

import signals.QueryInfoCallback;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

public class QueryInfoForwarder extends QueryInfoGenerationCallback {
    private String adUnitId;
    private QueryInfoCallback listener;

    public QueryInfoForwarder(String str, QueryInfoCallback queryInfoCallback) {
        this.adUnitId = str;
        this.listener = queryInfoCallback;
    }

    @Override
    public void onSuccess(QueryInfo queryInfo) {
        this.listener.onQueryInfo(this.adUnitId, queryInfo.getQuery(), queryInfo);
    }

    @Override
    public void onFailure(String str) {
         this.listener.onFailure(str);
    }
}
