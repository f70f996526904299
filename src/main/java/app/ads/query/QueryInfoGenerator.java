/*
 * Produces ads query signals by building an ad request from the injected factory and mapping the
 * AdType to an SDK AdFormat. It then starts asynchronous generation, whose result a
 * QueryInfoForwarder relays through a ScarQueryCallback to both listeners.
 */
package app.ads.query;

import adtypes.AdType;

import signals.QueryGenerator;
import signals.QueryGeneratorBase;
import signals.ScarQueryCallback;
import signals.SignalListener;

import ads.request.AdRequestFactory;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.a_2;

public class QueryInfoGenerator extends QueryGeneratorBase implements QueryGenerator {
    private AdRequestFactory requestFactory;

    public QueryInfoGenerator(AdRequestFactory adRequestFactory) {
        this.requestFactory = adRequestFactory;
    }

    @Override
    public void generate(Context context, String str, AdType adType, a_2 scarAdapterListener, SignalListener signalListener) {
        AdRequest buildRequest = this.requestFactory.buildRequest();
        QueryInfoForwarder forwarder = new QueryInfoForwarder(str, new ScarQueryCallback(scarAdapterListener, signalListener));
        QueryInfo.generate(context, toAdFormat(adType),buildRequest , forwarder);
    }

    @Override
    public void generateWithType(Context context, AdType adType, a_2 scarAdapterListener, SignalListener signalListener) {
        // The ad unit id comes from the base class's per-type lookup; after that the call takes
        // the same path as generate.
        generate(context, getAdUnitId(adType), adType, scarAdapterListener, signalListener);
    }

    public AdFormat toAdFormat(AdType adType) {
        // Only BANNER and REWARDED have their own formats, and every other type falls through to
        // INTERSTITIAL. A null adType throws NullPointerException at the switch.
        switch (adType) {
            case BANNER:
                return AdFormat.BANNER;

            case REWARDED:
                return AdFormat.REWARDED;
        }
        return AdFormat.INTERSTITIAL;
    }
}
