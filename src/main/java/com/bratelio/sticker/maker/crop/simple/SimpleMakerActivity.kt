package com.bratelio.sticker.maker.crop.simple

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import java.lang.ref.WeakReference
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.core.BaseActivity
import kotlinx.coroutines.launch

/**
 * Host of the simple maker (CropSimpleFragment): the intent extras start the shared CropViewModel; the crop
 * page shows once the scene is Normal, and an Error scene that asks to finish closes the screen.
 */
class SimpleMakerActivity : BaseActivity() {

    private val viewModel: CropViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        runningActivity = WeakReference(this)
        viewModel.start(intent.extras)
        lifecycleScope.launch {
            viewModel.state.collect { scene ->
                if (scene is MakerScene.Normal && supportFragmentManager.findFragmentById(android.R.id.content) == null) {
                    supportFragmentManager.beginTransaction()
                        .replace(android.R.id.content, CropSimpleFragment())
                        .commitAllowingStateLoss()
                } else if (scene is MakerScene.Error && scene.finish) {
                    finish()
                }
            }
        }
    }

    /** Opens the simple maker again with these arguments (as from start), in place of this screen. */
    fun reopenWithBundle(args: Bundle) {
        startActivity(Intent(this, SimpleMakerActivity::class.java).putExtras(args))
        finish()
    }

    companion object {
        private var runningActivity: WeakReference<SimpleMakerActivity>? = null

        /** The simple maker last created, while it is alive. */
        @JvmStatic
        fun getRunningActivity(): WeakReference<SimpleMakerActivity>? = runningActivity

        @JvmStatic
        fun start(
            context: Context,
            uri: Uri?,
            process: Parcelable,
            classification: String,
            portal: String,
            openGalleryWhenCreate: Boolean
        ) {
            val args = CropSimpleRepository.createArguments(uri, process, classification, portal, openGalleryWhenCreate)
            context.startActivity(Intent(context, SimpleMakerActivity::class.java).putExtras(args))
        }
    }
}
