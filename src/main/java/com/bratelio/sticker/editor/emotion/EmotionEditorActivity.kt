/*
 * Hosts the emotion template page and opens a caption editor over it. A sticker to open is passed
 * through AppCache, not the intent: startWithSticker stores or clears the "emotion_sticker" entry,
 * and onCreate reads it back. initContent then adds the template page at once, or first fetches
 * the sticker by its template id behind a loading indicator. A failed fetch shows a dialog that
 * closes the activity. startEdit stacks the editor on the template page with a shared-element
 * transition.
 */
package com.bratelio.sticker.editor.emotion

import app.ui.binding2.ActivityEmotionEditorBinding
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.core.BaseActivity
import com.facebook.drawee.view.SimpleDraweeView
import com.stickerstudio.text.R
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import api.sticker.StickerApi
import analytics.Analytics
import logging.Logger
import ml.EditFragment
import com.bratelio.sticker.moudle.maker.emotion.EmotionFragment
import cache.AppCache
import dialog.ActivityHelper
import ui.DeleteDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EmotionEditorActivity : BaseActivity() {
    private lateinit var binding: ActivityEmotionEditorBinding
    private var emotionFragment: EmotionFragment? = null

    private var sticker: OnlineSticker? = null

    /**
     * The launch extras (portal, process) become the fragment arguments. When a sticker is known,
     * its original is added as the template Uri; otherwise the fragment gets only the extras.
     */
    private fun addEmotionFragment() {
        emotionFragment = EmotionFragment()
        val bundle = intent.extras ?: Bundle()
        sticker?.let {
            bundle.putParcelable("emotion_template_uri", Uri.parse(it.original))
        }

        emotionFragment!!.arguments = bundle
        // commitNow attaches emotionFragment synchronously. startEdit later hides it by
        // reference.
        supportFragmentManager.beginTransaction()
            .replace(R.id.main_container, emotionFragment!!)
            .commitNow()
    }

    private fun initContent() {
        // Null means the launcher cached no sticker, so the page opens without a template.
        if (sticker == null) {
            addEmotionFragment()
        } else {
            ActivityHelper.showLoading(this)
            loadSticker(sticker!!.templateId)
        }
    }

    private fun loadSticker(id: String) {
        // lifecycleScope cancels this coroutine with the activity, so the fragment is never added
        // to a destroyed one.
        lifecycleScope.launch {
            val ret = withContext(Dispatchers.IO) {
                // Runs on the IO dispatcher, with 5000L as the last argument; a null result is
                // treated as failure below.
                StickerApi.fetchStickerInfo(id, "Emotion", 5000L)
            }
            // Hidden on both outcomes. On success, the fetched sticker replaces the cached one, so
            // its original feeds the template Uri.
            ActivityHelper.hideLoading(this@EmotionEditorActivity)
            if (ret != null) {
                sticker = ret
                addEmotionFragment()
            } else {
                showErrorDialog()
            }
        }
    }

    private fun showErrorDialog() {
        val dialog = DeleteDialog(this)
        dialog.setTitle(getString(R.string.warning_tip))
        dialog.setMessage(getString(R.string.editor_cut_error_msg))
        // Back presses cannot close it, so confirm is the only way out, and it always finishes the
        // activity.
        dialog.setCancelable(false)
        dialog.applyStyle()
        dialog.setConfirmListener { _ ->
            dialog.dismiss()
            finish()
        }
        dialog.show()
    }

    companion object Launcher {
        fun start(context: Context, portal: String, process: ToolsMakerProcess?) {
            startWithSticker(context, portal, null, process)
        }

        @JvmStatic
        fun startWithSticker(context: Context, portal: String, sticker: OnlineSticker?, process: ToolsMakerProcess?) {
            // The cache entry is written or removed on every launch. This keeps a sticker from an
            // earlier launch out of a plain start, which passes null.
            if (sticker != null) {
                AppCache.put("emotion_sticker", sticker)
            } else {
                AppCache.remove("emotion_sticker")
            }
            val starter = Intent(context, EmotionEditorActivity::class.java)
            // A non-activity context has no task to start into, so NEW_TASK is needed.
            if (context !is Activity) {
                starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            starter.putExtra("portal", portal)
            starter.putExtra("process", process)
            ContextCompat.startActivity(context, starter, null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setImmersive(true)
        super.onCreate(savedInstanceState)
        // A missing entry gives null, which selects the plain template page in initContent.
        sticker = AppCache.get("emotion_sticker") as OnlineSticker?
        binding = ActivityEmotionEditorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initContent()
        Analytics.track(this, "Emotion")
    }

    fun startEdit(
        text: String,
        uriString: String, position: Int,
        simpleDraweeView: SimpleDraweeView
    ) {
        Logger.d(
            "EmotionEditorActivity",
            "startEdit: text=$text; uriString=$uriString"
        )
        // 文本编辑
        ViewCompat.setTransitionName(simpleDraweeView, uriString + position)
        val editFragment: Fragment = EditFragment.newInstance(text, uriString, position)
        val ft = supportFragmentManager.beginTransaction()
        // Reordering lets the add and the hide run as one optimized operation, which fragment
        // shared-element transitions rely on.
        ft.setReorderingAllowed(true)
        editFragment.sharedElementEnterTransition = ElementTransition()
        // editFragment was just created, so it is not added yet and this branch always adds it.
        if (!editFragment.isAdded) {
            ft.add(R.id.main_container, editFragment)
        }
        // Valid only after the template page was added. It is hidden, not removed, so its cells keep
        // their pictures and captions; back (or the editor's done) pops this transaction and shows
        // it again with the edited caption.
        ft.hide(emotionFragment!!)
        // Pairs the tapped cell with the name set above, uriString followed by position: a uri
        // ending "a.png" at position 2 gives a name ending "a.png2". The view in the editor must
        // carry the same name for the animation to match.
        ft.addSharedElement(simpleDraweeView, simpleDraweeView.transitionName)
        ft.setPrimaryNavigationFragment(editFragment)

        ft.addToBackStack(null)
        ft.commit()
    }
}
