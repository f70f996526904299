/*
 * Routes remote config reads to a content provider when a test mode is active, and otherwise
 * answers straight from the given FirebaseRemoteConfig. isTestMode decides test mode once through
 * a challenge with the provider, caches the outcome and then registers SuperManReceiver; isEnabled
 * reads that cache. In test mode the first typed read calls syncOnce, which uploads every Firebase
 * value as JSON and re-uploads on each config update. Each read sends the normalized key plus the
 * package name to the provider and falls back to the Firebase value when no row comes back.
 */
package superman.config

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.text.TextUtils
import core.AppContext
import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ConfigUpdateListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue
import com.bratelio.sticker.superman.core.R
import logging.Logger
import org.json.JSONArray
import org.json.JSONObject

/**
 * 替代 FirebaseRemoteConfig. 读写改成从一个 contentProvider 读和写.
 *
 * 支持的 key 必须以字母或者下划线开头.
 */
internal object SuperManRemoteConfig {
    private const val TAG = "SuperManSecurity"
    private const val providerUrl = "content://com.bratelio.sticker.superman.provider/config"
    private val contextLazy = lazy {
        AppContext.get()
    }

    /**
     * Null until the first isTestMode call finishes; every path of that call, an exception
     * included, sets it to true or false, so the handshake is not repeated.
     */
    private var cachedTestMode: Boolean? = null
    private fun getContext(): Context {
        return contextLazy.value
    }

    @JvmStatic
    fun getBoolean(config: FirebaseRemoteConfig, key: String): Boolean {
        val fixKey = fixKey(key)
        if (!isEnabled()) return config.getBoolean(fixKey)
        syncOnce(config, key)
        val context = getContext()
        return readBoolean(context, config, fixKey)
    }

    @JvmStatic
    fun getDouble(config: FirebaseRemoteConfig, key: String): Double {
        val fixKey = fixKey(key)
        if (!isEnabled()) return config.getDouble(fixKey)
        syncOnce(config, key)
        val context = getContext()
        // readDouble yields null when the provider row holds a null string, and that becomes 0.0
        // here.
        return readDouble(context, config, fixKey) ?: 0.0
    }

    @JvmStatic
    fun getLong(config: FirebaseRemoteConfig, key: String): Long {
        val fixKey = fixKey(key)
        if (!isEnabled()) return config.getLong(fixKey)
        syncOnce(config, key)
        val context = getContext()
        return readLong(context, config, fixKey)
    }

    @JvmStatic
    fun getString(config: FirebaseRemoteConfig, key: String): String? {
        val fixKey = fixKey(key)
        if (!isEnabled()) return config.getString(fixKey)
        syncOnce(config, key)
        val context = getContext()
        return readString(context, config, fixKey)
    }

    @JvmStatic
    fun getBooleanOrNull(key: String): Boolean? {
        // Unlike the typed getters, these have no Firebase fallback and do not normalize the key,
        // so null means test mode is off or the provider returned no row.
        if (!isEnabled()) return null
        val context = getContext()
        return queryValue(context, key)?.toBoolean()
    }

    @JvmStatic
    fun getLongOrNull(key: String): Long? {
        if (!isEnabled()) return null
        val context = getContext()
        return queryValue(context, key)?.toLong()
    }

    @JvmStatic
    fun getStringOrNull(key: String): String? {
        if (!isEnabled()) return null
        val context = getContext()
        return queryValue(context, key)
    }

    @Synchronized
    fun isTestMode(): Boolean {
        return try {
            cachedTestMode ?: run testMode@{
                val context = AppContext.get() ?: run {
                    cachedTestMode = false
                    return@testMode false
                }
                // First gate: the provider must answer the super_test_mode selection with at least
                // one row; a missing provider or an empty cursor gives false.
                if (context.contentResolver.query(Uri.parse(providerUrl), null, "super_test_mode", null, null)?.use { it.moveToFirst() } != true) {
                    cachedTestMode = false
                    return@testMode false
                }
                // 用时间戳做一次加解密校验, provider 返回的结果解密后须与原文一致
                val testModeSecurityKey = "SuperMan:${System.currentTimeMillis()}"
                if (TextUtils.isEmpty(testModeSecurityKey)) {
                    cachedTestMode = false
                    return@testMode false
                }
                // The pair's second element goes with the raw security_key resource id into
                // ObteniaPlayer.encrypt, and its first element decrypts the provider's reply.
                val keyPair = ObteniaPlayer.generateKeyPair()
                if (keyPair == null) {
                    cachedTestMode = false
                    return@testMode false
                }
                val secureKey = ObteniaPlayer.encrypt(R.raw.security_key, keyPair.second)
                // The selection arguments carry the timestamped string and the encoded output of
                // encrypt; the reply is read from column 0 of the first row.
                val cr = context.contentResolver.query(
                        Uri.parse(providerUrl), null, "super_test_security",
                        arrayOf(testModeSecurityKey, ObteniaPlayer.encode(secureKey)), null
                )
                if (cr?.moveToFirst() != true) {
                    cr?.close()
                    cachedTestMode = false
                    return@testMode false
                }
                val secretEncode = cr.getString(0)
                try {
                    cr.close()
                } catch (e: Exception) {
                }
                if (TextUtils.isEmpty(secretEncode)) {
                    cachedTestMode = false
                    return@testMode false
                }
                val d = ObteniaPlayer.decode(secretEncode)
                val cipher = ObteniaPlayer.decrypt(keyPair.first, d) ?: run {
                    cachedTestMode = false
                    return@testMode false
                }
                val plainText = String(cipher)
                // Test mode is accepted only if the decrypted reply equals the exact string that
                // was sent, timestamp included.
                if (!TextUtils.equals(plainText, testModeSecurityKey)) {
                    cachedTestMode = false
                    return@testMode false
                }
                cachedTestMode = true
                SuperManReceiver.register(AppContext.get()) // 验证通过后注册广播.
                true
            }
        } catch (e: Exception) {
            // Any exception during the handshake, such as a cursor or crypto failure, disables
            // test mode for the rest of the process.
            this.cachedTestMode = false
            e.printStackTrace()
            false
        }
    }

    /**
     * Serializes every entry of the default FirebaseRemoteConfig instance, not the config passed
     * to the getters, into one JSON array and inserts it together with the package name.
     */
    fun uploadAllConfigs() {
        val payloads = JSONArray()
        FirebaseRemoteConfig.getInstance().all.forEach { (key, v) -> payloads.put(toJson(v,
                key)) }
        val contentValues = ContentValues()
        contentValues.put("pkgName", AppContext.get().packageName)
        contentValues.put("all_rc", payloads.toString())
        AppContext.get().contentResolver.insert(Uri.parse(providerUrl), contentValues)
    }

    @Suppress("SameParameterValue")
    private fun readBoolean(context: Context, defaultConfig: FirebaseRemoteConfig, key: String): Boolean {
        // Despite its name, this array is passed as the selection arguments, and the key is also
        // used as the selection; every reader below uses the same query shape.
        val projection = arrayOf(key, context.packageName)
        val cr = context.contentResolver.query(Uri.parse(providerUrl), null, key, projection, null)
        return try {
            if (cr == null || !cr.moveToFirst()) {
                defaultConfig.getBoolean(key)
            } else {
                // String.toBoolean is true only for "true" in any letter case, so any other stored
                // text reads as false.
                cr.getString(0).toBoolean()
            }
        } finally {
            kotlin.runCatching { cr?.close() }
        }
    }

    @Suppress("SameParameterValue")
    private fun readDouble(context: Context, defaultConfig: FirebaseRemoteConfig, key: String): Double? {
        val projection = arrayOf(key, context.packageName)
        val cr = context.contentResolver.query(Uri.parse(providerUrl), null, key, projection, null)
        return try {
            if (cr == null || !cr.moveToFirst()) {
                defaultConfig.getDouble(key)
            } else {
                cr.getString(0)?.toDouble()
            }
        } finally {
            runCatching { cr?.close() }
        }
    }

    @Suppress("SameParameterValue")
    private fun readLong(context: Context, defaultConfig: FirebaseRemoteConfig, key: String): Long {
        val projection = arrayOf(key, context.packageName)
        val cr = context.contentResolver.query(Uri.parse(providerUrl), null, key, projection, null)
        return try {
            if (cr == null || !cr.moveToFirst()) {
                defaultConfig.getLong(key)
            } else {
                // Non-numeric text throws NumberFormatException, which is not caught here and
                // propagates to the caller of getLong.
                cr.getString(0).toLong()
            }
        } finally {
            kotlin.runCatching { cr?.close() }
        }
    }

    private fun readString(context: Context, defaultConfig: FirebaseRemoteConfig, key: String): String? {
        val projection = arrayOf(key, context.packageName)
        val cr = context.contentResolver.query(Uri.parse(providerUrl), null, key, projection, null)
        return try {
            if (cr == null || !cr.moveToFirst()) {
                defaultConfig.getString(key)
            } else {
                cr.getString(0)
            }
        } finally {
            kotlin.runCatching { cr?.close() }
        }
    }

    /**
     * Returns column 0 of the first row, or null when the query gives no cursor or no rows.
     */
    private fun queryValue(context: Context, key: String): String? {
        var result: String? = null
        val projection = arrayOf(key, context.packageName)
        var cr: Cursor? = null
        try {
            cr = context.contentResolver.query(
                    Uri.parse(providerUrl), null, key,
                    projection, null
            )
            if (cr?.moveToFirst() == true) {
                result = cr.getString(0)
            }
        } finally {
            kotlin.runCatching {
                cr?.close()
            }
        }

        return result
    }

    /**
     * Example: "1st-key" becomes "_st_key", since the leading digit and the hyphen each become an
     * underscore; keys that already fit pass through unchanged.
     */
    private fun fixKey(key: String): String {
        // 规范化: 非字母、数字、下划线的字符以及开头的数字替换为下划线
        var fixKey = key.replace(Regex("[^a-zA-Z0-9_]|^[0-9]"), "_")
        Logger.log("SUPER_MAN_FIX", "Fix Key \"$key\" -> \"$fixKey\"")
        return fixKey
    }

    /**
     * Returns the cached result when there is one; otherwise runs the synchronized handshake,
     * which fills the cache.
     */
    fun isEnabled() = cachedTestMode ?: isTestMode()

    /**
     * Each entry becomes {key, value}, where value holds the Firebase value read as boolean,
     * double, long and string plus its source. A failed conversion gives false for asBool and null
     * for the rest, and org.json drops a key that is put with null.
     */
    private fun toJson(p: FirebaseRemoteConfigValue?, key: String) = JSONObject().apply {
        val payload = JSONObject().apply {
            put("asBool", runCatching { p?.asBoolean() }.getOrNull() ?: false)
            put("asDouble", runCatching { p?.asDouble() }.getOrNull())
            put("asLong", runCatching { p?.asLong() }.getOrNull())
            put("asString", runCatching { p?.asString() }.getOrNull())
            put("source", p?.source)
        }
        put("key", key)
        put("value", payload)
    }

    /**
     * Runs once per process because the flag is set before the first upload. The listener then
     * re-uploads the full set on every Firebase config update, and listener errors are ignored.
     */
    private fun syncOnce(config: FirebaseRemoteConfig, key: String) {
        if (!configSynced) {
            configSynced = true
            uploadAllConfigs()
            config.addOnConfigUpdateListener(object : ConfigUpdateListener {
                override fun onUpdate(configUpdate: ConfigUpdate) {
                    uploadAllConfigs()
                }

                override fun onError(error: FirebaseRemoteConfigException) {}
            })
        }
    }

    private var configSynced = false
}
