/*
 * Keeps persistent counters for a processing job in KeyValueStore and later turns them into one
 * analytics event. The report methods only bump counters as starts, results, failures and sticker
 * observer hits happen. reportSummary reads them all, sends them as an "LB_Summary" event tagged
 * with the given portal, and clears them for the next period. The class holds no state of its own,
 * so every caller shares the same store keys.
 */
package app.norvivel;

import analytics.EventTracker;

import event.EventBuilder2;

import storage.KeyValueStore;

public abstract class NorviVel {

    public static void reportStart() {
        KeyValueStore.getInstance().incrementAndGet(LB_START);
    }

    /**
     * Skip results also bump their own counter, but every result, whatever code it carries, falls
     * through to the succ and finish counters, so a SKIP_RATE adds one to skip_rate, succ and
     * finish.
     */
    public static void reportResult(ResultCode result) {
        switch (result) {
            case SKIP_FAMILY:
                KeyValueStore.getInstance().incrementAndGet(LB_SKIP_SELF);
                break;
            case SKIP_RATE:
                KeyValueStore.getInstance().incrementAndGet(LB_SKIP_RATE);
                break;
            case SKIP_INSTALLED:
                KeyValueStore.getInstance().incrementAndGet(LB_SKIP_INSTALLED);
                break;
            default:
                break;
        }
        KeyValueStore.getInstance().incrementAndGet(LB_SUCC);
        KeyValueStore.getInstance().incrementAndGet(LB_FINISH);
    }

    public static void reportFailed() {
        KeyValueStore.getInstance().incrementAndGet(LB_FAILED);
    }

    public static void reportStickerObserver() {
        KeyValueStore.getInstance().incrementAndGet(LB_STICKER_OBSERVER);
    }

    private final static String LB_START = "lb_stats_start";
    private final static String LB_SUCC = "lb_stats_succ";
    private final static String LB_FAILED = "lb_stats_failed";
    private final static String LB_SKIP_RATE = "lb_stats_skip_rate";
    private final static String LB_SKIP_SELF = "lb_stats_skip_self";
    private final static String LB_SKIP_INSTALLED = "lb_stats_skip_installed";
    private final static String LB_FINISH = "lb_stats_finish";
    private final static String LB_STICKER_OBSERVER = "lb_stats_sticker_observer";
    private final static String LB_REPORT_COUNT = "lb_stats_report_count";

    /**
     * The very first call only seeds the report counter at 0 and sends nothing, so counters
     * gathered before it stay in the store and go out with the next call.
     */
    public static void reportSummary(String portal) {
        if (!KeyValueStore.getInstance().contains(LB_REPORT_COUNT)) {
            KeyValueStore.getInstance().putInt(LB_REPORT_COUNT, 0);
            return;
        }

        // Bumped before sending, so the first event actually sent carries report_count 1.
        int reportCount = KeyValueStore.getInstance().incrementAndGet(LB_REPORT_COUNT);
        int start = KeyValueStore.getInstance().getCount(LB_START);
        int skipRate = KeyValueStore.getInstance().getCount(LB_SKIP_RATE);
        int skipSelf = KeyValueStore.getInstance().getCount(LB_SKIP_SELF);
        int skipInstalled = KeyValueStore.getInstance().getCount(LB_SKIP_INSTALLED);
        int succ = KeyValueStore.getInstance().getCount(LB_SUCC);
        int finish = KeyValueStore.getInstance().getCount(LB_FINISH);
        int failed = KeyValueStore.getInstance().getCount(LB_FAILED);
        int stickerObserver = KeyValueStore.getInstance().getCount(LB_STICKER_OBSERVER);

        // Event keys are the store keys with the shared prefix dropped, e.g. lb_stats_skip_rate
        // becomes skip_rate.
        EventBuilder2.ParamsBuilder builder = EventBuilder2.create()
                .put("portal", portal)
                .put(stripPrefix(LB_REPORT_COUNT), EventBuilder2.ofInt(reportCount))
                .put(stripPrefix(LB_START), EventBuilder2.ofInt(start))
                .put(stripPrefix(LB_SKIP_RATE), EventBuilder2.ofInt(skipRate))
                .put(stripPrefix(LB_SKIP_SELF), EventBuilder2.ofInt(skipSelf))
                .put(stripPrefix(LB_SKIP_INSTALLED), EventBuilder2.ofInt(skipInstalled))
                .put(stripPrefix(LB_SUCC), EventBuilder2.ofInt(succ))
                .put(stripPrefix(LB_FINISH), EventBuilder2.ofInt(finish))
                .put(stripPrefix(LB_FAILED), EventBuilder2.ofInt(failed))
                .put(stripPrefix(LB_STICKER_OBSERVER), EventBuilder2.ofInt(stickerObserver));

        EventTracker.sendMap("LB_Summary", builder.build());

        // Clears the period counters after sending; the report counter is left in place so it
        // keeps counting sends and the seeding branch above is not taken again.
        KeyValueStore.getInstance().remove(LB_START);
        KeyValueStore.getInstance().remove(LB_SKIP_RATE);
        KeyValueStore.getInstance().remove(LB_SKIP_SELF);
        KeyValueStore.getInstance().remove(LB_SKIP_INSTALLED);
        KeyValueStore.getInstance().remove(LB_SUCC);
        KeyValueStore.getInstance().remove(LB_FAILED);
        KeyValueStore.getInstance().remove(LB_FINISH);
        KeyValueStore.getInstance().remove(LB_STICKER_OBSERVER);
    }

    private static String stripPrefix(String str) {
        return str.replace("lb_stats_", "");
    }

}
