/*
 * Decides whether and where to send users to an external link, using remote config read through
 * StickerConfig. parseSdSpread matches sticker JSON against an array of key/value rules to build a
 * link. jumpToUrl fills in missing utm parameters, posts a jump event and opens the link.
 * shouldSpreadForKey compares a random number with a configured percent unless AppContext already
 * holds a Boolean for the key. The DIY config and the enabled flag are each read once, on first
 * access, and then kept.
 */
package app.spread

import core.AppContext
import app.di.ServiceLocator
import android.util.Log
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import app.remoteconfig.StickerConfig
import com.calrolin.libs.stickerpackuser.R
import com.bratelio.sticker.utils.StringUtils
import org.json.JSONArray
import org.json.JSONObject
import events.EventBus
import events.StickerEvent
import kotlin.random.Random

object SdSpreadHelper {
    private const val TAG = "SdSpreadHelper"
    /**
     * Appended to the caller's key so that cached flags get their own AppContext entries; for
     * example, key "abc" is stored as "abc,diyFlag".
     */
    private const val FLAG_SUFFIX = ",diyFlag"

    /**
     * Holds the matched rule's key and value, plus the url with {stickerId} already replaced.
     */
    data class SpreadInfo(val key: String, val value: String, val url: String)

    /**
     * The percent is compared against a uniform random number in the range [0,1).
     */
    data class SpreadDiy(val position: Int, val percent: Double)
    /**
     * Both lazies keep their first result for good, including a null from loadSpreadDiy, so a
     * failed config read is not retried.
     */
    private val diyEnabledLazy = lazy { fetchDiyEnabled() }
    private val spreadInfoLazy = lazy { loadSpreadDiyConfig() }

    @JvmStatic
    fun getDiyFlag(key: String?): Boolean? {
        Log.d(TAG, "获取extra diy key = $key")
        if (key == null) return null
        val v = AppContext.get(key + FLAG_SUFFIX)
        return if (v is Boolean) v else null
    }

    @JvmStatic
    fun cacheDiyFlag(key: String?, flag: Boolean) {
        if (key == null) return
        Log.d(TAG, "缓存extra diy key = $key")
        AppContext.put(key + FLAG_SUFFIX, flag)
    }

    /**
     * 解析引流信息
     */
    @JvmStatic
    fun parseSdSpread(json: JSONObject?): SpreadInfo? {
        if (json == null) return null
        try {
            val rc = ServiceLocator.get(StickerConfig::class.java).sdSpreadConfig()
            val spreadRc = rc.takeIf { it.isNotEmpty() }
            Log.d(TAG, "sd spread = $spreadRc")
            if (spreadRc == null) return null
            val array = JSONArray(spreadRc)
            // The sticker's id replaces {stickerId} in the url; when the id is absent, the
            // placeholder is removed.
            val id = json.optString("id", "")
            var targetKey: String? = null
            var targetValue: String? = null
            var spreadUrl: String? = null
            // The first matching item wins. An item matches when the sticker's field named by
            // item.key equals item.value as a string. For example, the rule {key:"type",
            // value:"gif", url:"p/{stickerId}"} against {id:"42", type:"gif"} gives "p/42". An
            // item with no url throws inside the inner try and is skipped, and an item with an
            // empty url is also skipped. An element that is not an object throws from
            // getJSONObject outside that inner try, so the whole parse returns null.
            for (i in 0 until array.length()) {
                val item = array.getJSONObject(i) ?: continue
                try {
                    val key = item.optString("key")
                    val value = item.optString("value")
                    if (json.optString(key) == value) {
                        val url = item.getString("url")
                        // 链接为空时继续匹配下一项
                        if (!TextUtils.isEmpty(url)) {
                            targetKey = key
                            targetValue = value
                            spreadUrl = url.replace("{stickerId}", id)
                            break
                        }
                    }
                } catch (_: Exception) {
                }
            }
            // The non-null assertions hold because targetKey, targetValue and spreadUrl are all
            // set together when a match is found.
            return if (!TextUtils.isEmpty(spreadUrl) && !TextUtils.isEmpty(targetKey)) {
                SpreadInfo(targetKey!!, targetValue!!, spreadUrl!!)
            } else {
                null
            }
        } catch (e: Exception) {
            Log.e(TAG, "setSdSpread: error = ", e)
            return null
        }
    }

    fun getSpreadDiy(): SpreadDiy? = spreadInfoLazy.value

    fun isDiyEnabled(): Boolean = diyEnabledLazy.value

    @JvmStatic
    fun jumpToUrl(activity: Activity?, url: String?) {
        // A null activity or an empty url does nothing. Any failure while parsing, posting or
        // starting the activity is swallowed, including when no app can handle the link.
        if (activity == null || url == null || url.isEmpty()) return
        try {
            Log.d(TAG, "jump url = $url")
            val uri = Uri.parse(url)
            val newUri = uri.buildUpon()
            // 当原 utm_source 为空或空白时补充
            uri.getQueryParameter("utm_source").let { src ->
                if (src == null || src.isBlank()) {
                    newUri.appendQueryParameter("utm_source", AppContext.getContext().resources.getString(R.string.utm_source_name))
                }
            }
            // 添加 utm_medium 为 SD2nd（当原参数为空或空白时补充）
            uri.getQueryParameter("utm_medium").let { med ->
                if (med == null || med.isBlank()) {
                    newUri.appendQueryParameter("utm_medium", "SD2nd")
                }
            }
            val finalUri = newUri.build()
            val intent = Intent(Intent.ACTION_VIEW, finalUri)
            // The jump event is posted before startActivity, so it fires even if the launch then
            // fails.
            EventBus.getInstance().post(
                StickerEvent(
                    ServiceLocator.get(StickerConfig::class.java).jumpEventName(),
                    ""
                )
            )
            Log.d(TAG, "jump: $finalUri")
            activity.startActivity(intent)
        } catch (e: Throwable) {
        }
    }

    /**
     * DIY 引流概率
     */
    @JvmStatic
    fun shouldSpreadForKey(spreadDiy: SpreadDiy, extraKey: String? = null): Boolean {
        val cached = getDiyFlag(extraKey)
        if (cached != null) {
            Log.d(TAG, "spreadDiy 概率 缓存 : $cached")
            return cached
        }
        val percent = spreadDiy.percent
        val rand = Random.nextDouble()
        Log.d(TAG, "spreadDiy 概率 RC：$percent")
        Log.d(TAG, "spreadDiy 概率 随机：$rand")
        return rand <= percent
    }

    /**
     * DIY 引流概率
     */
    @JvmStatic
    fun shouldShowSpread(spreadDiy: SpreadDiy): Boolean = shouldSpreadForKey(spreadDiy)

    private fun loadSpreadDiyConfig(): SpreadDiy? = loadSpreadDiy()

    /**
     * Any failure gives null: empty config, invalid JSON, a missing field, or a value that does
     * not parse as a number. For example, {"position":"2","percent":"0.15"} gives SpreadDiy(2,
     * 0.15), while a position of "2.5" fails toInt and gives null.
     */
    private fun loadSpreadDiy(): SpreadDiy? {
        return try {
            val rc = ServiceLocator.get(StickerConfig::class.java).spreadDiyConfig()
            if (StringUtils.isEmpty(rc)) return null
            val json = JSONObject(rc)
            val position = json.getString("position")
            val percent = json.getString("percent")
            if (StringUtils.isEmpty(position)
                || StringUtils.isEmpty(percent)
            )
                return null
            SpreadDiy(position.toInt(),percent.toDouble())
        } catch (_: Throwable) {
            null
        }
    }

    private fun fetchDiyEnabled(): Boolean {
        return ServiceLocator.get(StickerConfig::class.java).diyEnabled()
    }
}
