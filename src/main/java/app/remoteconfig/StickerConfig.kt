package app.remoteconfig

import android.content.Context
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.config2.ConfigLoader
import storage.KeyValueStore
import androidx.core.content.pm.PackageInfoCompat
import core.AppContext
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import config.RemoteConfigValues
import com.calrolin.common.data.ModelParser
import com.calrolin.uc.Group
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * App-wide settings sent with API requests and read from remote config. Got through
 * ServiceLocator.get(StickerConfig::class.java).
 */
open class StickerConfig {
    private val context: Context
        get() = AppContext.getContext()

    private val remote: FirebaseRemoteConfig
        get() = FirebaseRemoteConfig.getInstance()

    /** The app's version code. */
    @JvmName("getClientVersion")
    fun clientVersion(): String {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        return PackageInfoCompat.getLongVersionCode(info).toString()
    }

    /** Whole days since the app was first installed. */
    @JvmName("getDay")
    fun day(): String {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        val elapsed = System.currentTimeMillis() - info.firstInstallTime
        return TimeUnit.MILLISECONDS.toDays(elapsed.coerceAtLeast(0)).toString()
    }

    /** The language of the content the user is shown. */
    @JvmName("getContentLang")
    fun contentLang(): String = Locale.getDefault().language

    /** The address reports and feedback mails go to (ConfigLoader's feedback address). */
    fun getSupportEmail(): String = ConfigLoader.getInstance().feedbackEmail

    /** A stable experiment bucket, 0..99, from the device's id. */
    fun getBucket(): String {
        val id = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        return Math.floorMod(id.hashCode(), 100).toString()
    }

    fun getTenorV2ApiKey(): String = RemoteConfigValues.getString(remote, "tenor_v2_api_key")

    /** Format of the tray image path: user id, pack id, tray file name. */
    fun getTrayImageFormat(): String =
        RemoteConfigValues.getString(remote, "tray_image_format").ifEmpty { "%s/%s/%s" }

    /** Authority of the app's sticker content provider. */
    fun getAuthority(): String = context.packageName + ".stickercontentprovider"

    fun getProviderAuthority(): String = getAuthority()

    /** Extras of WhatsApp's ENABLE_STICKER_PACK intent. */
    fun getExtraPackIdKey(): String = "sticker_pack_id"

    fun getExtraPackNameKey(): String = "sticker_pack_name"

    fun getExtraAuthorityKey(): String = "sticker_pack_authority"

    fun useLocalStickers(): Boolean = RemoteConfigValues.getBoolean(remote, "use_local_stickers")

    fun useDefaultTags(): Boolean = RemoteConfigValues.getBoolean(remote, "use_default_tags")

    fun isAsyncLoadEnabled(): Boolean = RemoteConfigValues.getBoolean(remote, "async_load_enabled")

    fun isIpFilterEnabled(): Boolean = RemoteConfigValues.getBoolean(remote, "ip_filter_enabled")

    /** JSON array of spread rules, each with "key", "value" and "url"; empty: none. */
    fun sdSpreadConfig(): String = RemoteConfigValues.getString(remote, "sd_spread")

    fun jumpEventName(): String = "Sticker_Spread_Jump"

    /** JSON object with "position" and "percent"; empty: no DIY spread. */
    fun spreadDiyConfig(): String = RemoteConfigValues.getString(remote, "sd_spread_diy")

    fun diyEnabled(): Boolean = spreadDiyConfig().isNotEmpty()

    /** The app's id in Apple's App Store. */
    fun getAppId(): String = RemoteConfigValues.getString(remote, "ios_app_id")

    /** The iOS bundle id a short link names (its ibi parameter). */
    fun ibi(): String = RemoteConfigValues.getString(remote, "ios_bundle_id")

    fun isPhotoStickerEnabled(): Boolean = RemoteConfigValues.getBoolean(remote, "photo_sticker_enabled")

    /** The sticker files the app ships with. */
    fun Constants_DEFAULT_STICKERS(): List<String> = app.core.StickerConfig.TEST_STICKER.asList()

    fun getDefaultStickers(): List<String> = Constants_DEFAULT_STICKERS()

    /** Placeholder files copied beside the default stickers (PackHelper's empty stickers). */
    fun getDefaultStickerAssets(): List<String> =
        (app.brand.PackHelper.EMPTY_STICKERS + app.brand.PackHelper.ANIM_EMPTY_STICKERS).filterIsInstance<String>()

    /** The stickers a new sticker box starts with: PackHelper's placeholders. */
    fun getBoxAnimStickers(): Array<String> = app.brand.PackHelper.ANIM_EMPTY_STICKERS.filterIsInstance<String>().toTypedArray()

    fun getBoxStaticStickers(): Array<String> = app.brand.PackHelper.EMPTY_STICKERS.filterIsInstance<String>().toTypedArray()

    /** A new version copies the default stickers once more. */
    fun getDefaultStickerVersion(): Long = remote.getLong("default_sticker_version")

    /** Whether a pack's own publisher name is looked up for the name shown. */
    fun isPublisherQueryEnabled(): Boolean = RemoteConfigValues.getBoolean(remote, "publisher_query_enabled")

    /** GIF provider mode: 1 selects the alternative provider. */
    fun getMode(): Long = remote.getLong("gif_provider_mode")

    /** The pack whose adding to WhatsApp runs now ("activing_pack_id"). */
    fun getLastPackId(): String = AppContext.get("activing_pack_id") as? String ?: ""

    /** Counts the packs the user added to WhatsApp. */
    fun onPackActivated(activity: FragmentActivity, manager: FragmentManager, packId: String) {
        KeyValueStore.getInstance().increment("pack_activated_count")
    }

    /** WhatsApp packages and the portal label their install events carry. */
    fun getPackageIdMap(): Map<String, String> =
        mapOf("com.whatsapp" to "wa", "com.whatsapp.w4b" to "wa_business", "com.gbwhatsapp" to "gb_wa")

    fun isWaToDownloadSupported(): Boolean = RemoteConfigValues.getBoolean(remote, "wa_to_download_supported")

    /** Whether the installed WhatsApp takes animated stickers. */
    fun isAnimatedStickerEnabled(): Boolean = app.brand.WaHelper.supportsAnimatedStickers(false)

    /** Forgets an add to WhatsApp that was waiting for its result. */
    fun clearPendingInstall() {
        KeyValueStore.getInstance().remove("pending_install_pack")
    }

    /** Whether WhatsApp's reason for refusing a pack is shown to the user. */
    fun shouldShowValidationError(): Boolean = RemoteConfigValues.getBoolean(remote, "show_validation_error")

    fun getShareLink(): String = ConfigLoader.getInstance().getShareLink()

    /** Brand animations shipped in assets/brand; this build ships none. */
    fun Constants_DEFAULT_BRAND_LIST(): List<String> = emptyList()

    /** Code of the sticker event posted when the app opens an outside screen (900). */
    val eventPrefix: Int get() = 900

    fun ConfigLoader_getBrandName(): String = RemoteConfigValues.getString(remote, "brand_name")

    // The user center's settings (com.calrolin.uc.UserCenter).

    /** Whether the login sheets offer the name-and-password login. */
    fun isNameLoginEnabled(): Boolean = RemoteConfigValues.getBoolean(remote, "name_login_enabled")

    /** The WhatsApp group link for users whose group has no id. */
    fun getDefaultGroupWaLink(): String = getDefaultGroup()?.waLink ?: ""

    /** The default WhatsApp group, the remote JSON object "group" ({"id", "waLink"}); null when unset. */
    fun getDefaultGroup(): Group? = ModelParser.createModel(RemoteConfigValues.getString(remote, "group"), Group::class.java)

    fun isSuperGroupEnabled(): Boolean = RemoteConfigValues.getBoolean(remote, "super_group_enabled")

    fun isProEnabled(): Boolean = RemoteConfigValues.getBoolean(remote, "pro_enabled")

    /** The user pro types that count as pro, a comma separated remote list. */
    fun getProTypes(): Array<String> =
        RemoteConfigValues.getString(remote, "pro_types").split(',').map { it.trim() }.filter { it.isNotEmpty() }.toTypedArray()

    /** The content language ids given to new users, pro or not. */
    fun getProContentLang(): Long = remote.getLong("pro_content_lang")

    fun getDefaultContentLang(): Long = remote.getLong("default_content_lang")

    /** Codes of the StickerEvents that sync the user: at once, when active, and the first delayed one. */
    fun getSyncUserEventType(): Int = 700001

    fun getSyncUserActiveEventType(): Int = 700002

    fun getSyncUserDelayEventType(): Int = 700003

    /** Set once the delayed user sync has run. */
    fun getUserSyncedKey(): String = "user_center_synced"

    /** Forgets the signed-out user's login marks: the anonymous upload choice and the joined group. */
    fun clearUserState() {
        KeyValueStore.getInstance().remove("upload_anonymous_login")
        KeyValueStore.getInstance().remove("join_group")
    }

    /** Forgets the signed-out user's stored profile and API token. */
    fun clearUserCache() {
        KeyValueStore.getInstance().remove("user_info")
        KeyValueStore.getInstance().remove("api_authorization")
    }
}
