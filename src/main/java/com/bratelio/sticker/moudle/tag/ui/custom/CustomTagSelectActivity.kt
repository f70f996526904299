/*
 * Shows a screen where the user picks tags from a recommended list laid out in wrapping rows.
 * TagChooseViewModel holds all the state. onCreate asks it to load recommended tags, then starts
 * three lifecycle-bound coroutines that collect its flows. Recommended tags are appended to the
 * adapter, index events redraw single rows, and the selected-tag list sets the title count and the
 * next button's look. The adapter gets the same view model, so selections made in the list flow
 * back through it.
 */
package com.bratelio.sticker.moudle.tag.ui.custom

import ai.tagsearch.ObteniaPlayer
import android.graphics.Color
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import analytics.EventTracker
import app.login.ActivityRef
import app.tag.choose.TagChooseAdapter
import app.tag.choose.TagChooseViewModel
import app.ui.binding2.CustomTagSelectBinding
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import logging.Logger

class CustomTagSelectActivity : ActivityRef() {
    private val binding by lazy { CustomTagSelectBinding.inflate(layoutInflater) }
    private val viewModel: TagChooseViewModel by viewModels()

    companion object {}


    override fun onCreate(savedInstanceState: Bundle?) {
        // Drawing behind the system bars is paired with the insets listener below, which pads the
        // root by the bars' sizes so content is not covered.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.root.background= ObteniaPlayer.scope.createBackground()
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val sys = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(sys.left, sys.top, sys.right, sys.bottom)
            insets
        }
        EventTracker.send("TagChoose_Open")

        binding.btnBack.setOnClickListener { finish() }

        viewModel.loadRecommendTags()

        // FlexboxLayoutManager
        val manager = FlexboxLayoutManager(this, FlexDirection.ROW)
        manager.setFlexDirection(FlexDirection.ROW)
        binding.rvTags.layoutManager= manager
        // With item animations off, rows refreshed through notifyItemChanged redraw without a
        // change animation.
        binding.rvTags.itemAnimator = null
        // 绑定适配器
        val adapter = TagChooseAdapter(viewModel)
        binding.rvTags.adapter= adapter

        lifecycleScope.launch {
            viewModel.selectedTags.collectLatest { tags ->
                binding.tvTitle.text = getString(com.bratelio.sticker.R.string.package_tag_title, tags.size.toString())
                // Fewer than four selected tags, such as three, gives the grey button with a click
                // listener that does nothing; four or more gives the accent color.
                if (tags.size < 4) {
                    binding.btnNext.setCardBackgroundColor(Color.parseColor("#CCCCCC"))
                    binding.btnNext.isClickable = true
                    binding.btnNext.setOnClickListener { }
                } else {
                    binding.btnNext.setCardBackgroundColor(Color.parseColor("#6E64FF"))
                    binding.btnNext.isClickable = true
                }
            }
        }

        lifecycleScope.launch {
            viewModel.events.collectLatest {
                Logger.log("CustomTagSelectActivity", "onCreate: $it")
                // Int.MIN_VALUE is skipped; any other value is used as the adapter position to
                // redraw.
                if (it != Int.MIN_VALUE) {
                    adapter.notifyItemChanged(it)
                }

            }
        }
        lifecycleScope.launch {
            viewModel.recommendTags.collectLatest {
                adapter.addTags(it)
            }
        }

    }
}
