/*
 * Carries a parcelable "process" record of how a maker tool was reached: source, portal, bit
 * flags, an extras Bundle and an optional suffix. It opens the matching editor activity or gallery
 * fragment and sends Tool_Open and Tool_Finish analytics. The companion is the Parcelable creator,
 * a set of factory aliases and a router that picks a tool from a deep-link path or a recommend
 * key. Most open methods set source and portal, load fonts, track the open, then hand `this` to
 * the next screen, so the state travels by parcel. The gallery sets flag 2048, which stops later
 * editors from tracking a second open.
 */
package com.bratelio.sticker.moudle.maker

import app.analytics.EventParams
import analytics.EventTracker
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import api.sticker.StickerApi
import com.calrolin.common.data.ModelParser
import com.bratelio.sticker.feature.FontManager
import com.bratelio.sticker.maker.crop.simple.SimpleMakerActivity
import com.bratelio.sticker.moudle.maker.anim.RalmeLixActivity
import com.bratelio.sticker.moudle.maker.obtenia.ObteniaMakerActivity
import com.bratelio.sticker.editor.emotion.EmotionEditorActivity
import com.bratelio.sticker.moudle.maker.kit.KitCenterActivity
import com.bratelio.sticker.moudle.maker.meme.MEMEActivity
import com.bratelio.sticker.moudle.maker.result.EditorSaveActivity
import com.bratelio.sticker.moudle.maker.sticker.StickerEditorChooserActivity
import com.bratelio.sticker.moudle.maker.sticker.TextMakerActivity
import com.bratelio.sticker.moudle.search.SearchActivity
import com.bratelio.sticker.pojo.VirtualSticker
import coroutine.CoroutineLauncher
import app.gallery.GalleryContentFragment
import dialog.ActivityHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.UUID

/**
 * Tools maker process info
 *
 */

class ToolsMakerProcess() : Parcelable {
    /**
     * The companion object is also the Parcelable.CREATOR, so its factories and routing helpers
     * live alongside createFromParcel.
     */
    companion object CREATOR : Parcelable.Creator<ToolsMakerProcess> {

        /**
         * 1 shl 3 equals 8; toString reports this bit as EXTRA_FLAG_NGALLERY_CLOSE_OPEN_ACTIVITY.
         */
        const val FLAG_CLOSE_OPEN_ACTIVITY = 1 shl 3

        /**
         * Gives a new process with a random sessionId, empty source and portal, flags 0, an empty
         * Bundle and a null suffix.
         */
        @JvmStatic
        fun newInstance(): ToolsMakerProcess = ToolsMakerProcess()

        // The other names callers give the same factory.
        @JvmStatic
        fun create(): ToolsMakerProcess = newInstance()

        @JvmStatic
        fun createDefault(): ToolsMakerProcess = newInstance()

        @JvmStatic
        fun getInstance(): ToolsMakerProcess = newInstance()

        @JvmStatic
        fun instance(): ToolsMakerProcess = newInstance()

        @JvmStatic
        fun workFlow(): ToolsMakerProcess = newInstance()

        /**
         * Reads the fields in the same order writeToParcel writes them. Null strings become "" and
         * a null bundle becomes an empty Bundle, so a null suffix comes back as "", which
         * trackOpen and finishTool treat like null through isNullOrEmpty.
         */
        override fun createFromParcel(parcel: Parcel): ToolsMakerProcess {
            val p = ToolsMakerProcess()
            p.sessionId = parcel.readString() ?: ""
            p.source = parcel.readString() ?: ""
            p.portal = parcel.readString() ?: ""
            p.flags = parcel.readInt()
            p.extras = parcel.readBundle() ?: Bundle()
            p.suffix = parcel.readString() ?: ""
            return p
        }

        override fun newArray(i: Int) = kotlin.arrayOfNulls<ToolsMakerProcess>(i)

        /**
         * Routes by the second path segment, e.g. a path /x/meme calls openMeme on a new process.
         * It does nothing when the context is not a FragmentActivity, there are fewer than two
         * segments, the segment is empty or the value matches no branch.
         */
        @JvmStatic
        fun openDeepLink(context: Context, uri: Uri, portal: String) {
            val activity = context as? FragmentActivity
            uri.pathSegments?.let { segments ->
                if (activity != null && segments.size >= 2) {
                    val type = segments[1]
                    if (TextUtils.isEmpty(type)) return

                    // Runs the routing inside CoroutineLauncher's coroutine so the suspending diy
                    // branch can wait on the network.
                    CoroutineLauncher.launch(context) {
                        when (type) {
                            "diy" -> tryOpenDiy(activity, uri, portal)
                            "mask" -> newInstance().openMask(activity, portal)
                            "emotion" -> newInstance().openEmotion(activity, portal)
                            "make" -> newInstance().openKitCenter(activity, portal)
                            "meme" -> newInstance().openMeme(activity, portal)
                            "obtenia" -> newInstance().openObteNia(activity, portal)
                            "ngallery" -> newInstance().openGallery(activity.supportFragmentManager, portal)
                            "text" -> {
                                // The text can be null when the query has no "text" key; openText
                                // receives it unchanged.
                                val text = uri.getQueryParameter("text")
                                newInstance().openText(activity, text, portal)
                            }
                        }
                    }
                }
            }
        }

        /**
         * Shows progress, then on the IO dispatcher fetches sticker info for the "id" query
         * parameter, passing 10000L to fetchStickerInfo. A missing id or a null result marks the
         * load as failed.
         */
        private suspend fun tryOpenDiy(activity: FragmentActivity, uri: Uri, portal: String) {
            ActivityHelper.showProgress(activity, false)
            var fail = false
            withContext(Dispatchers.IO) {
                val stickerId = uri.getQueryParameter("id")
                val sticker = if (stickerId != null) {
                    StickerApi.fetchStickerInfo(stickerId, portal, 10000L)
                } else {
                    null
                }
                // Bit 64 is added before opening, and the editor gets classification "diy" with no
                // fragment.
                if (sticker != null) {
                    // 64: EXTRA_FLAG_MIX_FORCE_PATH_AND_NULL_STYLE
                    newInstance().addFlags(64)
                        .openStickerEditor(activity, null, sticker, "diy", portal)
                } else {
                    fail = true
                }
            }
            // Progress is hidden after withContext returns whether or not a sticker was found;
            // only the failure case is logged afterwards.
            ActivityHelper.hideProgress(activity)
            if (fail) {
                logLoadError(portal)
            }
        }

        /**
         * An empty key returns false at once. Otherwise a coroutine maps "_NGALLERY" to the
         * gallery and "_MEME" to the meme tool, and sets jump only when the context is a
         * FragmentActivity. Any other key opens nothing.
         */
        fun tryOpenRecommend(context: Context, recommend: String, portal: String): Boolean {
            if (TextUtils.isEmpty(recommend)) return false

            var jump = false
            CoroutineLauncher.launch(context) {
                when (recommend) {
                    "_NGALLERY" -> {
                        (context as? FragmentActivity)?.let {
                            newInstance().openGallery(it.supportFragmentManager, portal)
                            jump = true
                        }
                    }
                    "_MEME" -> {
                        (context as? FragmentActivity)?.let {
                            newInstance().openMeme(it, portal)
                            jump = true
                        }
                    }
                }
            }
            return jump
        }

        /**
         * Sends the failure event with the caller's portal so load errors can be told apart by
         * entry point.
         */
        private fun logLoadError(portal: String) {
            EventTracker.sendMap("External_Open_Load_Error", mapOf("portal" to portal))
        }
    }

    /**
     * Each new instance gets a random id, but createFromParcel overwrites it, so a process passed
     * between screens keeps one sessionId.
     */
    var sessionId = UUID.randomUUID().toString()
    var source = ""
    var portal = ""
    var flags = 0
    var extras = Bundle()
    /**
     * Set only through withSuffix; read by trackOpen and finishTool.
     */
    private var suffix: String? = null //no suffix

    /**
     * Uses the bare tool name when the suffix is empty, or when the tool is "Diy" without flag
     * 4096. Otherwise it appends "_suffix". With suffix "home": "MEME" gives "MEME_home"; "Diy"
     * without 4096 gives "Diy"; "Diy" with 4096 gives "Diy_home".
     */
    private fun trackOpen(biEm: String) {
        val portal = if (suffix.isNullOrEmpty() || (biEm == "Diy" && !hasSkipOpenFlag())) {
            biEm
        } else {
            "${biEm}_$suffix"
        }
        EventTracker.send("Tool_Open", EventParams.factory.ofPortal(portal))
    }

    /**
     * Flag 4096 only affects how trackOpen names a Diy open.
     */
    private fun hasSkipOpenFlag() = hasFlag(4096)

    // 2048 is set when the process was started from the gallery
    private fun hasNgalleryFlag() = hasFlag(2048)

    /**
     * Shows the gallery fragment for this process. Passing both listener and owner turns on camera
     * mode and delivers the picked result to the listener.
     */
    private fun openNGallery(
        fragmentManager: FragmentManager?,
        em: String,
        listener: ((Uri, Boolean) -> Unit)? = null,
        owner: LifecycleOwner? = null
    ) {
        // When isStateSaved reports true, nothing is shown, tracked or flagged.
        if (fragmentManager?.isStateSaved == true) return

        // Fonts are loaded before the fragment is created.
        FontManager.loadFont()

        // With a null manager nothing happens: no flag, no tracking and no fragment.
        fragmentManager?.let { manager ->
            val cameraEnabled = listener != null && owner != null
            if (listener != null && owner != null) {
                // The listener is tied to the owner's lifecycle. A result bundle without
                // "bundle_uri" is ignored, and takePhoto defaults to false when absent.
                manager.setFragmentResultListener("GalleryEditorFragment_request_key", owner) { _, bundle ->
                    bundle.getParcelable<Uri>("bundle_uri")?.let {
                        val takePhoto = bundle.getBoolean("bundle_take_photo", false)
                        listener.invoke(it, takePhoto)
                    }
                }
            }

            // Camera mode skips both Tool_Open and NGallery_Open.
            if (!cameraEnabled) { // no camera enable, need track open
                trackOpen("NGallery")
            }

            val galleryFragment = GalleryContentFragment().apply {
                setCameraEnabledValue(cameraEnabled)

                if (!cameraEnabled) {
                    EventTracker.send("NGallery_Open", EventParams.factory.ofPortal(em))
                }
            }

            // Set before the process is parceled into the arguments, so editors opened from the
            // gallery see bit 2048 and skip their own open tracking.
            addFlags(2048)
            this.source = "NGallery"
            this.portal = em

            val args = Bundle().apply {
                putString("portal", em)
                // Forwards the "meme_tag" extra if present; a missing key puts null.
                putString("meme_tag", extras.getString("meme_tag"))
                // `this` is put into the arguments only after the flag, source and portal are
                // updated, so the fragment gets the current state.
                putParcelable("process", this@ToolsMakerProcess)
            }
            galleryFragment.arguments = args
            // showNow commits at once, so the fragment is attached when this method returns.
            galleryFragment.showNow(manager, "gallery_editor")
        }
    }

    /**
     * Tracks a "Simple" open unless the gallery flag is set, and defaults an empty source to
     * "NGallery" before starting the simple maker.
     */
    private fun openMakerActivity(context: Context, uri: Uri, classification: String, em: String, openNGalleryWhenCreate: Boolean = false) {
        openSimpleIfNeeded()
        if (TextUtils.isEmpty(source)) {
            source = "NGallery"
        }

        SimpleMakerActivity.start(context, uri, this, classification, em, openNGalleryWhenCreate)
    }

    fun openStickerEditor(
        context: Context,
        fragment: Fragment? = null,
        sticker: ModelParser,
        classification: String,
        portal: String,
        tags: List<String>? = null,
        showColorFontTextMarkFragment: Int = 0
    ) {
        // Source and portal are filled only on first use. A process that already has a source,
        // e.g. "NGallery", keeps its earlier portal.
        if (TextUtils.isEmpty(source)) {
            source = "DIY"
            this.portal = portal
        }

        FontManager.loadFont()

        if (source != "NGallery" && !hasNgalleryFlag()) { // opened via the gallery: no open tracking
            trackOpen("Diy")
        }

        // The process is passed along, so the editor keeps this source, flags and suffix.
        RalmeLixActivity.launchMaker(context, fragment, sticker, classification, portal, tags, this, showColorFontTextMarkFragment)
    }

    fun openSticker(context: Context, fragment: Fragment?, sticker: ModelParser, classification: String, portal: String, tags: List<String>? = null) {
        openStickerEditor(context, fragment, sticker, classification, portal, tags)
    }

    fun openPathEditor(context: Context, fragment: Fragment?, path: String, material: Material?, classification: String, portal: String, tags: ArrayList<String>?) {
        openMaterial(context, fragment, path, material, classification, portal, tags)
    }

    fun openMaterial(
        context: Context,
        fragment: Fragment? = null,
        path: String,
        material: Material? = null,
        classification: String,
        portal: String,
        tags: ArrayList<String>? = null,
        showColorFontTextMarkFragment: Int = 0
    ) {
        // Wraps the raw path in a VirtualSticker carrying the optional material, then follows the
        // normal sticker editor path.
        val virtual = VirtualSticker(path)
        virtual.material = material
        openStickerEditor(context, fragment, virtual, classification, portal, tags, showColorFontTextMarkFragment)
    }

    /**
     * Like the other tool openers, this overwrites any earlier source and portal before tracking.
     */
    fun openEmotion(context: Context, portal: String) {
        source = "Emotion"
        this.portal = portal

        FontManager.loadFont()
        trackOpen("Emotion")
        EmotionEditorActivity.start(context, portal, this)
    }

    fun openKitCenter(activity: FragmentActivity, portal: String?) {
        // Unlike the other openers, this leaves source and portal unchanged and sends no open
        // event.
        KitCenterActivity.start(activity, portal)
    }

    fun openMask(context: Context, portal: String) {
        source = "Mask"
        this.portal = portal

        FontManager.loadFont()
        trackOpen("Mask")
        StickerEditorChooserActivity.launch(context, portal, 1, this)
    }

    fun openMeme(context: Context, portal: String) {
        source = "Meme"
        this.portal = portal

        FontManager.loadFont()
        trackOpen("MEME")
        MEMEActivity.start(context, portal, this)
    }

    fun openSearch(activity: FragmentActivity?, portal: String, text: String?) {
        // A null activity opens nothing; the search always uses scope "all".
        if (activity != null) {
            SearchActivity.startWithParams(activity, portal, text, "all")
        }
    }

    fun openGalleryFromActivity(fragmentActivity: FragmentActivity?, portal: String) {
        fragmentActivity?.let { activity ->
            openNGallery(activity.supportFragmentManager, portal)
        }
    }

    fun openGallery(fragmentManager: FragmentManager?, portal: String) {
        openNGallery(fragmentManager, portal)
    }

    fun openGalleryWithCallback(fragmentManager: FragmentManager?, lifecycleOwner: LifecycleOwner, portal: String, callback: (Uri, Boolean) -> Unit) {
        openNGallery(fragmentManager, portal, callback, lifecycleOwner)
    }

    fun openUri(context: Context, uri: Uri, classification: String, portal: String) {
        openMakerActivity(context, uri, classification, portal)
    }

    fun openText(context: Context, text: String?, portal: String) {
        source = "Text"
        this.portal = portal

        FontManager.loadFont()
        trackOpen("Text")
        TextMakerActivity.start(context, text, portal, this)
    }

    /**
     * Unlike the other tool openers, this does not load fonts before launching.
     */
    fun openObteNia(activity: FragmentActivity, portal: String) {
        source = "Obtenia"
        this.portal = portal // update portal

        trackOpen("ObteNia")
        ObteniaMakerActivity.launchObtenia(activity, 0, this, portal)
    }

    fun finishTool(portal: String) {
        // Maps source-style names to the tracked tool names, e.g. "Meme" becomes "MEME" and
        // "SimpleMaker" becomes "Simple". Unknown values pass through unchanged.
        val tool = when (portal) {
            "DIY" -> "Diy"
            "Mask" -> "Mask"
            "Text" -> "Text"
            "Meme" -> "MEME"
            "Obtenia" -> "ObteNia"
            "Emotion" -> "Emotion"
            "SimpleMaker" -> "Simple"
            else -> portal
        }
        // Unlike trackOpen there is no Diy exception: any non-empty suffix is appended. For
        // example, "SimpleMaker" with suffix "home" sends "Simple_home".
        val finalPortal = if (suffix.isNullOrEmpty()) {
            tool
        } else {
            "${tool}_" + suffix
        }
        EventTracker.send("Tool_Finish", EventParams.factory.ofPortal(finalPortal))
    }

    fun openSimpleIfNeeded() {
        if (!hasNgalleryFlag()) {
            trackOpen("Simple")
        }
    }

    /**
     * Returns this for chaining; it must be called before an open method to affect the Tool_Open
     * name.
     */
    fun withSuffix(suffix: String): ToolsMakerProcess {
        this.suffix = suffix
        return this
    }

    fun openEditorSave(
        context: Context,
        dataList: ArrayList<String>,
        tags: ArrayList<String>,
        templateIds: ArrayList<String>,
        classification: String,
        portal: String,
        bgId: String? = null,
        bgPath: String? = null,
        styleTid: String? = null
    ) {
        // Sends no open event; the process is passed so the save screen can send Tool_Finish with
        // the same suffix.
        EditorSaveActivity.startWithProcess(
            context,
            dataList,
            tags,
            templateIds,
            classification,
            portal,
            bgId,
            bgPath,
            styleTid,
            this
        )
    }

    /**
     * ORs bits in and returns this for chaining; e.g. flags 2048 plus addFlags(64) gives 2112.
     * Adding a bit twice changes nothing.
     */
    fun addFlags(flag: Int): ToolsMakerProcess {
        flags = flags or flag
        return this
    }

    /**
     * True only when every bit of flag is set, so hasFlag(0) is always true.
     */
    fun hasFlag(flag: Int): Boolean {
        return flags and flag == flag
    }

    /**
     * Reports only bits 1, 2, 4, 8 and 64. Bits 2048 and 4096 do not appear.
     */
    override fun toString(): String {
        return buildString {
            append("$source -> $portal").append(" \n")
            append("EXTRA_FLAG_NGALLERY_NOT_RESULT_MODE      -> ${hasFlag(1)}")
                .append(" \n")
            append("EXTRA_FLAG_NGALLERY_MAKE_MORE_FINISH     -> ${hasFlag(2)}")
                .append(" \n")
            append("EXTRA_FLAG_NGALLERY_MAKE_MORE_REOPEN     -> ${hasFlag(4)}")
                .append(" \n")
            append("EXTRA_FLAG_NGALLERY_CLOSE_OPEN_ACTIVITY  -> ${hasFlag(FLAG_CLOSE_OPEN_ACTIVITY)}")
                .append(" \n")
            append("EXTRA_FLAG_MIX_FORCE_PATH_AND_NULL_STYLE -> ${hasFlag(64)}")
                .append(" \n")
        }
    }

    override fun describeContents() = 0

    /**
     * The write order must match createFromParcel exactly; adding a field means changing both
     * methods in the same position.
     */
    override fun writeToParcel(parcel: Parcel, flag: Int) {
        parcel.writeString(sessionId)
        parcel.writeString(source)
        parcel.writeString(portal)
        parcel.writeInt(flags)
        parcel.writeBundle(extras)
        parcel.writeString(suffix)
    }
}
