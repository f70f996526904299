/*
 * Shows pack entities as rows: entities marked as banners get a WebView banner, and all others get
 * a pack row bound by PackViewHolder. getItemViewType maps each entity to type 4 or 2,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder binds only pack rows.
 * Created WebViews are tracked weakly so destroy can release the ones still alive.
 */
package sticker.packlist

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import app.analytics.EventParams
import analytics.EventTracker
import app.telegram.TelegramPacksEntity

import app.ui.adapter.BaseListAdapter

import com.bratelio.sticker.R

import errors.ErrorFormatter

import java.lang.ref.WeakReference
import java.util.Locale

class PacksAdapter constructor(private val clickListener: ClickListener) :
    BaseListAdapter<TelegramPacksEntity>(object : DiffUtil.ItemCallback<TelegramPacksEntity>() {
        /**
         * Both callbacks compare with equals, so an entity whose data changes counts as a new
         * item: its row is removed and inserted rather than rebound.
         */
        override fun areItemsTheSame(oldItem: TelegramPacksEntity, newItem: TelegramPacksEntity): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: TelegramPacksEntity, newItem: TelegramPacksEntity): Boolean {
            return oldItem == newItem
        }
    }) {

    // Weak references let a WebView be collected once its holder is gone; destroy skips entries
    // that were already cleared.
    private val webViews = mutableListOf<WeakReference<WebView>>()

    companion object

    fun destroy() {
        val TAG = "TelegramPacksAdapter"
        Log.d(TAG, "destroy: ")
        webViews.forEach {
            try {
                // An error from one WebView is logged and the loop goes on to the next one.
                it.get()?.destroy()
            } catch (e: Throwable) {
                Log.e(TAG, "destroy: " + ErrorFormatter.format(e))
            }
        }
    }

    // View types: 4 is the banner, 2 is a pack item.
    override fun getItemViewType(position: Int): Int {
        // A position with no item falls back to the base class's view type.
        val entity = getItem(position) ?: return super.getItemViewType(position)
        if (entity.isBanner) {
            return 4
        }
        return 2
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val entity = getItem(position) ?: return
        if (holder is PackViewHolder) {
            holder.bind(entity, clickListener, position)
        } else if (holder is BannerViewHolder) {
            // The banner content comes from its WebView.
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            4 -> {
                val inflater = LayoutInflater.from(parent.context)
                val binding = inflater.inflate(R.layout.telegram_packs_banner_layout, parent, false)
                val bannerViewHolder = BannerViewHolder(binding)
                val context = parent.context
                val webView = WebView(context)
                // The locale's string form, such as en_US, becomes the page's lang parameter.
                val language = Locale.getDefault()
                val url = "https://packs.example/stickers_info/android?lang=$language"
                webView.loadUrl(url)
                webView.setBackgroundColor(Color.TRANSPARENT)
                val settings = webView.settings
                settings.javaScriptEnabled = true
                val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
                bannerViewHolder.binding.root.addView(webView, layoutParams)
                // Starts transparent; ProgressChromeClient fades it in once progress reaches 100.
                webView.alpha = 0f
                // Each banner gets its own client instances, so the one-time fade flag is per
                // WebView.
                webView.webViewClient = BannerWebViewClient(webView)
                webView.webChromeClient = ProgressChromeClient()
                webViews.add(WeakReference(webView))
                return bannerViewHolder
            }

            2 -> {
                val inflater = LayoutInflater.from(parent.context)
                val binding = inflater.inflate(R.layout.list_item_pack, parent, false)
                return PackViewHolder(binding)
            }

            else -> {
                // Any other view type also gets a pack row.
                val inflater = LayoutInflater.from(parent.context)
                val binding = inflater.inflate(R.layout.list_item_pack, parent, false)
                return PackViewHolder(binding)
            }
        }
    }

    private class ProgressChromeClient : WebChromeClient() {

        /**
         * Progress can report 100 more than once, and this flag limits the fade-in to the first
         * time.
         */
        private var pageLoaded = false
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            if (newProgress == 100 && !pageLoaded) {
                pageLoaded = true
                view.animate().alpha(1f)
                    .setDuration(300)
                    .setInterpolator(DecelerateInterpolator())
                    .start()
            }
        }
    }

    private class BannerWebViewClient constructor(private val webView: WebView) : WebViewClient() {

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            // A load error hides the banner but keeps its space in the list.
            webView.visibility = View.INVISIBLE
        }

        /**
         * Every navigation the page starts is logged as a banner click and handed to an
         * ACTION_VIEW activity. Returning true stops the WebView loading it itself, even when the
         * launch fails and the error is only logged.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
            EventTracker.send(
                "PackList_Telegram_Banner_Click",
                EventParams.factory.ofParam("Telegram")
            )
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                view.context.startActivity(intent)
            } catch (e: Exception) {
                Log.e("TelegramPacksAdapter", "shouldOverrideUrlLoading: " + ErrorFormatter.format(e))
            }
            return true
        }
    }

    // PackViewHolder calls these only after filtering out fast repeated taps.
    interface ClickListener {
        fun onStickerCountClick(entity: TelegramPacksEntity)
        fun onDownloadClick(entity: TelegramPacksEntity, position: Int)
        fun onPackClick(entity: TelegramPacksEntity)
    }
}
