/*
 * Runs an image-search screen that stacks a picker, a scanning view and a result view in one frame
 * and shows one of them at a time, driven by SearchByImageViewModel's state. onCreate reuses
 * fragments the FragmentManager already holds under their tags or creates new ones, and adds any
 * that are not yet attached. It then collects the view model's state while the activity is
 * resumed. Each state hides two fragments, shows the third, and resets the back button's action
 * and the title's visibility. onStart and onRestoreInstanceState can also show a fragment named by
 * a FragmentTAGS value from the launch intent or the saved bundle.
 */
package com.bratelio.sticker.moudle.stickers.search.by.image

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import analytics.EventTracker
import app.ui.binding2.ImageCardBinding
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import permission.PermissionChecker
import permission.PermissionResult
import permission.PermissionType
import ui.doOnApplyWindowInsets
import search.image.select.ScanLoadingFragment
import search.image.select.ScanResultFragment
import search.image.select.SearchByImageSelectFragment
import logging.Logger

class SearchByImageActivity : AppCompatActivity() {

    companion object {
        const val KEY_PORTAL = "KEY_PORTAL"
        /**
         * The portal string goes into the intent under KEY_PORTAL, where onCreate reads it back.
         */
        fun start(context: Context, portal: String) {
            val intent = Intent(context, SearchByImageActivity::class.java)
            intent.putExtra(KEY_PORTAL, portal)
            context.startActivity(intent)
        }
    }

    private val binding: ImageCardBinding by lazy { ImageCardBinding.inflate(layoutInflater) }
    private lateinit var selectFragment: SearchByImageSelectFragment
    private lateinit var resultFragment: ScanResultFragment
    private lateinit var scanningFragment: ScanLoadingFragment
    /**
     * This is a getter, so each access opens a fresh transaction, and every use below must commit
     * its own.
     */
    private val beginFragmentTransaction get() = supportFragmentManager.beginTransaction()
    private val viewModel by viewModels<SearchByImageViewModel>()
    private lateinit var portal: String
    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        binding.root.doOnApplyWindowInsets(::applyWindowInsets)

        // A launch without the extra leaves portal as an empty string rather than failing the
        // lateinit.
        portal = intent.getStringExtra(KEY_PORTAL) ?: ""
        // After a configuration change the FragmentManager re-attaches fragments under these tags,
        // so looking them up first keeps the same instances instead of building duplicates.
        val savedSelect =
            supportFragmentManager.findFragmentByTag("searchByImageSelectFragment") as SearchByImageSelectFragment?
        val savedScanning =
            supportFragmentManager.findFragmentByTag("searchByImageScanningFragment") as ScanLoadingFragment?
        val savedResult =
            supportFragmentManager.findFragmentByTag("searchByImageResultFragment") as ScanResultFragment?
        Logger.debug("SearchByImageActivity", "onCreate: saved  " + savedSelect + "  " + savedScanning + "  " + savedResult)
        selectFragment = savedSelect ?: SearchByImageSelectFragment.newInstance()
        scanningFragment = savedScanning ?: ScanLoadingFragment()
        resultFragment = savedResult ?: ScanResultFragment()

        // Adding a fragment that is already added throws, so restored fragments are skipped. Each
        // of the three adds is committed as its own transaction into the same container.
        if (!scanningFragment.isAdded) {
            beginFragmentTransaction.add(
                binding.imageFrame.id,
                scanningFragment,
                "searchByImageScanningFragment")
                .commit()
        }
        if (!resultFragment.isAdded) {
            beginFragmentTransaction.add(
                binding.imageFrame.id,
                resultFragment,
                "searchByImageResultFragment").commit()
        }
        if (!selectFragment.isAdded) {
            beginFragmentTransaction.add(
                binding.imageFrame.id,
                selectFragment,
                "searchByImageSelectFragment")
                .commit()
        }
        // This is the only place the state collection is started, so fragment visibility depends
        // on it from here on.
        binding.bindUiStates()
    }

    /**
     * Every fragment still attached is hidden, each in a separate committed transaction.
     */
    override fun onDestroy() {
        super.onDestroy()
        val select =
            supportFragmentManager.findFragmentByTag("searchByImageSelectFragment")
        val scanning =
            supportFragmentManager.findFragmentByTag("searchByImageScanningFragment")
        val result =
            supportFragmentManager.findFragmentByTag("searchByImageResultFragment")
        if (select?.isAdded == true) {
            beginFragmentTransaction.hide(select).commit()
        }

        if (scanning?.isAdded == true) {
            beginFragmentTransaction.hide(scanning).commit()
        }

        if (result?.isAdded == true) {
            beginFragmentTransaction.hide(result).commit()
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // onSaveInstanceState always stores the select tag, so this shows the picker. Once the
        // activity resumes, the state collection applies its own show and hide on top.
        val currentTag =
            savedInstanceState.getParcelable<FragmentTAGS>(KEY_CURRENT_FRAGMENT)
        Logger.debug("SearchByImageActivity", "onStart: $currentTag")
        currentTag?.let {
            when (it) {
                FragmentTAGS.SearchByImageSelectFragment -> {
                    beginFragmentTransaction.show(selectFragment).commit()
                }

                FragmentTAGS.SearchByImageScanningFragment -> {
                    beginFragmentTransaction.show(scanningFragment).commit()
                }

                FragmentTAGS.SearchByImageResultFragment -> {
                    beginFragmentTransaction.show(resultFragment).commit()
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The picker tag is written no matter which fragment is visible at save time.
        outState.putParcelable(KEY_CURRENT_FRAGMENT, FragmentTAGS.SearchByImageSelectFragment)
        outState.putString(SearchByImageActivity.KEY_PORTAL, portal)
    }

    override fun onStart() {
        super.onStart()
        // start() puts only KEY_PORTAL into the intent, so launches through it find nothing here
        // and show nothing.
        val parcelable = intent.extras?.getParcelable<FragmentTAGS>(KEY_CURRENT_FRAGMENT)
        Logger.debug("SearchByImageActivity", "onStart: $parcelable")
        parcelable?.let {
            when (it) {
                FragmentTAGS.SearchByImageSelectFragment -> {
                    beginFragmentTransaction.show(selectFragment).commit()
                }

                FragmentTAGS.SearchByImageScanningFragment -> {
                    beginFragmentTransaction.show(scanningFragment).commit()
                }

                FragmentTAGS.SearchByImageResultFragment -> {
                    beginFragmentTransaction.show(resultFragment).commit()
                }
            }
        }
    }

    /**
     * The flag picks one of two labels and is also passed to the checker.
     */
    fun requestGalleryPermission(showPreDialog: Boolean) {
        PermissionChecker.request(
            this,
            supportFragmentManager,
            PermissionType.GALLERY,
            if (showPreDialog) ("SearchByImage_Resume") else ("SearchByImage_Allow"),
            showPreDialog
        ) { onGalleryResult(it) }
    }

    /**
     * The picker reloads whatever the permission outcome is, because the result itself is not
     * inspected.
     */
    private fun onGalleryResult(it: PermissionResult) {
        selectFragment.reload()
    }

    private fun ImageCardBinding.bindUiStates() {
        lifecycleScope.launch {
            // Collection stops when the activity leaves RESUMED and restarts on the next resume.
            // Each restart collects state.state again, and collectLatest drops a handler still
            // running if a newer state arrives.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.state.collectLatest { state ->
                    bindUiStates(state)
                }
            }
        }
    }

    /**
     * Back handling depends on the state. While loading or showing a result, it resets the view
     * model, which brings the flow back toward Init. In Init, it closes the activity.
     */
    private fun bindUiStates(state: SearchByImageState) {
        Logger.debug("SearchByImageActivity", "bindUiStates: $state")
        when (state) {
            is SearchByImageState.Loading -> {
                binding.titleText.visibility = View.INVISIBLE
                binding.imageView.setOnClickListener {
                    EventTracker.logEvent("Scan_Back_Click")
                    viewModel.reset()
                }
                // The open event is logged each time a Loading state is handled here, including
                // when collection restarts on resume.
                EventTracker.logEvent("Scan_Open")
                // The scanning fragment gets the image before it is made visible in the same pass.
                scanningFragment.showImage(state.image)
                beginFragmentTransaction.hide(selectFragment).show(scanningFragment)
                    .hide(resultFragment).commit()
            }

            is SearchByImageState.LoadResult -> {
                binding.titleText.visibility = View.VISIBLE

                binding.imageView.setOnClickListener {
                    EventTracker.logEvent("Scan_Result_Back_Click")
                    viewModel.reset()
                }

                EventTracker.logEvent("Scan_Result_Show")
                resultFragment.showImage(state.currentImage)
                // The result fragment is shown only after the current image has been handed to it.
                beginFragmentTransaction.hide(selectFragment).hide(scanningFragment)
                    .show(resultFragment).commit()
            }

            SearchByImageState.Init -> {
                binding.titleText.visibility = View.INVISIBLE
                binding.imageView.setOnClickListener {
                    EventTracker.logEvent("Scan_Gallery_Select_Back_Click")
                    finish()
                }
                // Returning to Init brings back the picker and hides the other two, whatever was
                // showing before.
                beginFragmentTransaction.show(selectFragment).hide(scanningFragment)
                    .hide(resultFragment).commit()
            }
        }
    }

    /**
     * Only the top padding takes the system-bar inset. Left, right and bottom keep their current
     * values, so under edge-to-edge the content starts below the status bar while the bottom can
     * still draw behind the navigation bar.
     */
    private fun applyWindowInsets(v: View, insets: WindowInsetsCompat) {
        val systemBars = insets.getInsets(
                WindowInsetsCompat.Type.systemBars()
        )
        v.setPadding(v.paddingLeft, systemBars.top, v.paddingRight, v.paddingBottom)
    }
}
