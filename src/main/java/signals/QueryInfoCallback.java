package signals;

import com.google.android.gms.ads.query.QueryInfo;

/**
 * Receives a generated signal query for an ad unit, or why it failed.
 */
public interface QueryInfoCallback {
    void onQueryInfo(String adUnitId, String query, QueryInfo queryInfo);

    void onFailure(String message);
}
