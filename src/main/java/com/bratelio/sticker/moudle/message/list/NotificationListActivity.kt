/*
 * Shows the notification list screen. onCreate inflates a layout that holds a title bar and a
 * list, configures the title bar with a back action and a filter icon, and binds a
 * PushMessageAdapter to the notifications held by a NotificationViewModel. The filter icon opens a
 * NotificationSheet dialog through the activity's fragment manager.
 */
package com.bratelio.sticker.moudle.message.list

import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import app.login.ActivityRef
import com.bratelio.sticker.R
import app.ui.binding2.ListTitleBarBinding
import app.ui2.NotificationSheet
import events.EventBus
import events.StickerEvent
import app.push.list.PushMessageAdapter
import titlebar.TitleBar
import viewmodel.NotificationViewModel

class NotificationListActivity : ActivityRef() {
    private lateinit var binding: ListTitleBarBinding
    private val viewModel by viewModels<NotificationViewModel>()
    private lateinit var adapter: PushMessageAdapter

    /**
     * A new sheet instance is created on every click, and the tag identifies it within
     * supportFragmentManager.
     */
    private fun showSettingDialog() {
        val dialog = NotificationSheet()
        dialog.show(supportFragmentManager, "NotificationSettingDialog")
    }

    /**
     * The title bar is configured through a builder. Colours are resolved from resources, back
     * finishes the activity, and the filter button is added as an extra icon.
     */
    private fun setupToolbar() {
        val filterButton = titlebar.TitleBarConfig.IconButton(this, R.drawable.all_filter)
        filterButton.setOnClickListener {
            showSettingDialog()
        }
        val config: TitleBar.TitleBarConfig =
            TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .setBackgroundColor(ContextCompat.getColor(this, R.color.white))
                .tintColor(ContextCompat.getColor(this, R.color.color_040404))
                .setOnBackClickListener {
                    finish()
                }
                .setBackIcon(R.drawable.all_return)
                .setShowBack(true)
                .addIcon(filterButton)
                .build()
        // binding must already be assigned here, because it is a lateinit and reading it earlier
        // throws.
        binding.titleBar.setConfig(config)
        binding.titleBar.setTitle(resources.getString(R.string.all_notifications))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Posts a StickerEvent on the shared EventBus before any layout is built.
        EventBus.getInstance().post(StickerEvent(640000, "Normal"))
        binding = ListTitleBarBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // setupToolbar reads binding, so it has to run after the inflate and setContentView above.
        setupToolbar()
        // viewModel is created lazily by viewModels() on this first access and is scoped to the
        // activity's ViewModelStore, so it outlives configuration changes while the adapter is
        // rebuilt in each onCreate.
        adapter = PushMessageAdapter(viewModel.notifications)
        binding.recyclerView.adapter = adapter
    }
}
