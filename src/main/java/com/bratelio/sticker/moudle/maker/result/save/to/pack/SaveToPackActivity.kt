/*
 * Collects sticker file paths passed in by start, then lets the user save them into an existing
 * pack or a newly created one. onCreate stores the paths in the view model and, when a chooser or
 * create-pack sheet survived a recreation, reattaches its callbacks instead of showing a new
 * sheet. Otherwise it asks the view model for local packs and shows either the chooser or the
 * create-pack sheet. Every dismissal and every finished save ends in dismissSheets, which closes
 * the sheets and finishes the activity.
 */
package com.bratelio.sticker.moudle.maker.result.save.to.pack

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import core.AppContext
import com.bratelio.sticker.R
import com.bratelio.sticker.utils.ToastUtils
import app.sticker.createpack.CreatePackSheetDialogFragment
import databinding.ActivitySaveToPackBinding
import app.sticker.loader.MineStickerLoader.CreateKind
import storage.KeyValueStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.brand.PackHelper
import app.editor.packchoose.PackChooseDialog
import app.editor.packchoose.SaveToPackViewModel

/**
 * 为sticker制作选择的文件夹
 */
class SaveToPackActivity : AppCompatActivity() {

    companion object {
        const val SPAN_COUNT = 8
        /**
         * Held in the companion, so it outlives any one activity instance; launchCreatePack passes
         * its result to savePack, falling back to the activity itself when this is null or returns
         * null.
         */
        var activityGetter: (() -> FragmentActivity?)? = null

        fun start(
            context: Context,
            stickers: ArrayList<String>,
            activityGetter: () -> FragmentActivity?
        ) {
            // Assigned before startActivity so the getter is already set by the time a pack is
            // created.
            this.activityGetter = activityGetter
            val intent = Intent(context, SaveToPackActivity::class.java)
            intent.putStringArrayListExtra("stickers", stickers)
            context.startActivity(intent)
        }
    }

    private lateinit var binding: ActivitySaveToPackBinding

    private val viewModel: SaveToPackViewModel by viewModels()

    /**
     * Lazy, so the chooser and its dismiss callback are built only on the fresh-start path and at
     * most once per instance.
     */
    private val sheetFragment: PackChooseDialog by lazy {
        createSheetFragment(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySaveToPackBinding.inflate(layoutInflater)
        setContentView(binding.root)

       // Stays null when the intent carries no "stickers" extra.
       viewModel.selectedImagePaths = intent?.getStringArrayListExtra("stickers")

        // A restored sheet means the activity was recreated; returning early here keeps a second
        // sheet from being added on top of it.
        val restoredSheet =
            supportFragmentManager.findFragmentByTag("SaveToPackBottomSheetDialogFragment") as? PackChooseDialog
        if (restoredSheet != null) {
            // The chooser was restored with the activity; give it back its dismiss callback.
            restoredSheet.setDismissCallback {
                onSheetDismissed(this)
            }
            return
        }
        val restoredCreateSheet =
            supportFragmentManager.findFragmentByTag(CreatePackSheetDialogFragment::class.java.name) as? CreatePackSheetDialogFragment
        // Restored fragments lose their lambdas, so the portal, title and both listeners are set
        // again to match the fresh show call below.
        if (restoredCreateSheet != null) {
            restoredCreateSheet.portal = "EditorSave"
            restoredCreateSheet.title = CreatePackSheetDialogFragment.getDialogTitle(true)
            restoredCreateSheet.onAddListener = { createNew, name -> launchCreatePack(this, createNew, name) }
            restoredCreateSheet.onBackListener = { dismissFromActivity(this) }
            return
        }

        lifecycleScope.launch {
            // When fetchLocalPacks returns true the chooser is shown; otherwise the create-pack
            // sheet opens, with allowCreateEmpty set.
            if (viewModel.fetchLocalPacks()) {
                supportFragmentManager.beginTransaction()
                    .add(sheetFragment, "SaveToPackBottomSheetDialogFragment")
                    .commit()
            } else {
                CreatePackSheetDialogFragment.show(
                    supportFragmentManager,
                    "EditorSave",
                    allowCreateEmpty = true,
                    { createNew, name ->
                        launchCreatePack(this@SaveToPackActivity, createNew, name)
                    }, {
                        dismissFromActivity(this@SaveToPackActivity)
                    })
            }
        }
    }


    /**
     * Each sheet is looked up by tag and dismissed only if present; dismissAllowingStateLoss lets
     * this run even after state has been saved, and finish then closes the activity whichever
     * sheets were found.
     */
    fun dismissSheets() {
        val oldFragment: PackChooseDialog? =
            supportFragmentManager.findFragmentByTag("SaveToPackBottomSheetDialogFragment") as? PackChooseDialog
        oldFragment?.dismissAllowingStateLoss()

        val oldCreateFragment: CreatePackSheetDialogFragment? =
            supportFragmentManager.findFragmentByTag("CreatePackSheetDialogFragment") as? CreatePackSheetDialogFragment
        oldCreateFragment?.dismissAllowingStateLoss()
        finish()
    }

    private fun createSheetFragment(activity: SaveToPackActivity): PackChooseDialog {
        val sheet = PackChooseDialog()
        sheet.setDismissCallback {
            onSheetDismissed(activity)
        }
        return sheet
    }

    /**
     * Chooser dismissal and create-sheet back both route to dismissSheets, so either one closes
     * the activity.
     */
    private fun onSheetDismissed(activity: SaveToPackActivity) {
        activity.dismissSheets()
    }

    private fun dismissFromActivity(activity: SaveToPackActivity) {
        activity.dismissSheets()
    }

    private fun launchCreatePack(activity: SaveToPackActivity, createNew: Boolean, packName: String) {
        activity.lifecycleScope.launch {
            // Pack creation and key-value writes run on the IO dispatcher; the steps after it run
            // back on the lifecycle scope's dispatcher.
            val pack = withContext(Dispatchers.IO) {
                val pack = PackHelper.createLocalPack(
                    packName,
                    "TAP VIEW MORE ⬇️",
                    activity.viewModel.hasValidImage()
                )

                // Remember the identifiers of packs created from here
                if (createNew) {
                    val createSet = KeyValueStore.getInstance()
                        .getArray("key_created_new_pack_set")
                    // An empty stored array is replaced by a one-element array; otherwise the
                    // array is read again, merged as a set and written back. For example, stored
                    // [a] plus new identifier b gives [a, b], and adding a again leaves [a].
                    if (createSet.isEmpty()) {
                        KeyValueStore.getInstance()
                            .putArray(
                                "key_created_new_pack_set",
                                setOf(pack.identifier).toTypedArray()
                            )
                    } else {
                        val currentCreateSet = KeyValueStore.getInstance()
                            .getArray("key_created_new_pack_set")
                        val newSet = currentCreateSet.toMutableSet().apply {
                            add(pack.identifier)
                        }
                        KeyValueStore.getInstance()
                            .putArray("key_created_new_pack_set", newSet.toTypedArray())
                    }
                }
                pack
            }
            // The new pack is selected before savePack, so the save goes into the pack just
            // created.
            activity.viewModel.selectPack(pack)
            activity.viewModel.savePack(activityGetter?.invoke() ?: activity)
            ToastUtils.show(AppContext.getContext(), activity.getString(R.string.stickers_saved))
            // The pack list is refreshed and listeners notified before dismissSheets finishes the
            // activity.
            activity.viewModel.fetchLocalPacks()
            CreateKind.CreatePack.notifyListeners()
            activity.dismissSheets()
        }
    }
}
