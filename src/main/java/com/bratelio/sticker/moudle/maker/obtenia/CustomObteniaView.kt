/*
 * A FrameLayout that shows text animations by filling HTML templates from the app's assets with
 * values from a JSON config, then rendering them in a transparent WebView. Setup inflates the
 * binding, configures the WebView and passes it to an ObteniaRecorder. loadAnimText reads the
 * template and config off the main thread, substitutes the placeholders, loads the page and
 * briefly shows a loading view. setPlayerListener then starts the recorder and forwards its export
 * result to an AnimLoadListener. The companion maps are shared by every instance. Access to them
 * is wrapped in synchronized blocks because they are read from IO-dispatcher coroutines.
 */
package com.bratelio.sticker.moudle.maker.obtenia

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import databinding.AnitextBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import org.json.JSONArray
import org.json.JSONException
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

@SuppressLint("AppCompatCustomView")
class CustomObteniaView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    companion object {
        /**
         * Keyed by asset path and shared across all instances, so it must only be touched inside
         * synchronized(fileCache).
         */
        private val fileCache = hashMapOf<String, String>()
        /**
         * Holds the first CSV column mapped to the second column parsed as a Double. It is filled
         * at most once per process by loadLineHeights.
         */
        private val lineHeights = hashMapOf<String, Double>()
    }

    private lateinit var binding: AnitextBinding
    private lateinit var record: ObteniaRecorder
    /**
     * Cleared when loadAnimText starts a new page and set again in onPageFinished. Only this class
     * can write it.
     */
    var isLoaded: Boolean = false
        private set

    interface AnimLoadListener {
        /**
         * code is true exactly when the recorder's export code is 0.
         */
        fun onResult(code: Boolean, frames: ByteArray?)
    }

    init {
        loadLineHeights()
        setupWebView(context, attrs)
    }

    private fun setupWebView(context: Context, attrs: AttributeSet?) {
        binding = AnitextBinding.inflate(LayoutInflater.from(context), this, true)
        val webSettings = binding.animWebview.settings
        binding.animWebview.setBackgroundColor(Color.TRANSPARENT)
        webSettings.javaScriptEnabled = true
        binding.animWebview.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                isLoaded = true
            }
        }
        // This can be null during construction. ObteniaRecorder then receives a null scope.
        val lifecycleOwner = findViewTreeLifecycleOwner()
        // When the view isn't attached yet, scope is null here, even if a LifecycleOwner exists
        // later.
        val scope = lifecycleOwner?.lifecycleScope
        record = ObteniaRecorder(scope, binding.animWebview)
        setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * 读取动画配置文件
     */
    private fun readConfigText(filePath: String): String? {
        // A cached entry for this path skips the asset read entirely.
        synchronized(fileCache) {
            if (fileCache.containsKey(filePath)) {
                return fileCache[filePath]
            }
        }
        val cfg = StringBuilder()
        try {
            val `is` = context.assets.open(filePath)
            val br = BufferedReader(InputStreamReader(`is`))
            var line: String? = null
            // Lines are appended without separators, so the line breaks are dropped: "[1,\n2]"
            // becomes "[1,2]".
            while (null != br.readLine().also { line = it }) {
                cfg.append(line)
            }
            br.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        synchronized(fileCache) {
            if (fileCache.containsKey(filePath)) {
                return fileCache.put(filePath, cfg.toString())
            }
        }
        return cfg.toString()
    }

    /**
     * 读取动画模板文件
     */
    private fun readTemplateText(filePath: String): String? {
        // Uses the same read path as readConfigText, applied to the HTML template.
        synchronized(fileCache) {
            if (fileCache.containsKey(filePath)) {
                return fileCache[filePath]
            }
        }
        val template = StringBuilder()
        try {
            val `is` = context.assets.open(filePath)
            val br = BufferedReader(InputStreamReader(`is`))
            var line: String? = null
            while (null != br.readLine().also { line = it }) {
                template.append(line)
            }
            br.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        synchronized(fileCache) {
            if (fileCache.containsKey(filePath)) {
                return fileCache.put(filePath, template.toString())
            }
        }
        return template.toString()
    }

    private fun loadLineHeights() {
        synchronized(lineHeights) {
            // A non-empty map means an earlier instance already loaded the CSV, so the file is
            // read only once.
            if (lineHeights.isNotEmpty()) {
                return
            }
        }
        val heights = hashMapOf<String, Double>()
        try {
            val `is` = context.assets.open("anim_text/res/line_h_en.csv")
            val br = BufferedReader(InputStreamReader(`is`))
            var line: String? = null
            while (null != br.readLine().also { line = it }) {
                val data = line?.split(",")
                // Only lines with exactly one comma are used, and the second field must be
                // numeric. For example, "Roboto, 1.25" stores "Roboto" mapped to 1.25.
                if (data != null && data.size == 2) {
                    heights[data[0].trim()] = data[1].trim().toDouble()
                }
            }
            br.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        synchronized(fileCache) {
            if (lineHeights.isNotEmpty()) {
                return
            }
            lineHeights.putAll(heights)
        }
    }

    /**
     * 加载动画模板
     * @param id 模板ID
     * @param text 占位文本内容
     */
    fun loadAnimText(id: Int, fontName: String, fontAssetsName: String, text: String) {
        // Returns without doing anything while record.state is 1 or 2. In any other state the
        // recorder is reset before the new page loads.
        if (record.state == 1 || record.state == 2) {
            return
        }
        binding.placeholder.visibility = View.INVISIBLE
        record.reset()
        Logger.log("ObteniaView", "loadAnimText : $id")
        isLoaded = false
        // Falls back to MainScope when no lifecycle owner is found, so the coroutine still runs on
        // the main thread.
        val scope = findViewTreeLifecycleOwner()?.lifecycleScope
            ?: MainScope()
        scope.launch {
            // The template is read first, then the config. Both reads run on IO, and html is then
            // reassigned on IO as each placeholder is replaced.
            var html = withContext(Dispatchers.IO) {
                val template = readTemplateText("anim_text/en/$id-template.html")
                template
            }
            val configStr = withContext(Dispatchers.IO) {
                val configStr = readConfigText("anim_text/en/$id-config.txt")
                configStr
            }
            withContext(Dispatchers.IO) {
                try {
                    val cfg = JSONArray(configStr)
                    val cfgLen = cfg.length()
                    for (i in 0 until cfgLen) {
                        val item = cfg.getJSONObject(i)
                        val identifier = item.optString("id")
                        val type = item.optString("type")
                        val defVal = item.optString("default")
                        // The key spelling "predefiend" must match the config files exactly.
                        val predefined = item.optString("predefiend")
                        if (!TextUtils.isEmpty(predefined)) {
                            // Each value is indexed by position. For id "t1" with "red,blue",
                            // "%$t1-0$%" becomes "red" and "%$t1-1$%" becomes "blue".
                            for ((index, preVal) in predefined.split(",").withIndex()) {
                                html = html!!.replace("%\$$identifier-$index\$%", preVal)
                            }
                        }
                        // Type "10" takes the caller's text, HTML-escaped, so "a<b" becomes
                        // "a&lt;b". Type "60" fills the font slots. Every other type gets its
                        // "default" value, which optString returns as "" when the key is missing.
                        if (TextUtils.equals(type, "10")) {
                            html = html!!.replace("%\$$identifier\$%", TextUtils.htmlEncode(text))
                        } else if (TextUtils.equals(type, "60")) {
                            html = html!!.replace("%\$h\$%", "1")
                            html = html!!.replace("%\$assetsName\$%", fontAssetsName)
                            html = html!!.replace("%\$$identifier\$%", fontName)
                        } else {
                            html = html!!.replace("%\$$identifier\$%", defVal)
                        }
                    }
                } catch (e: JSONException) {
                    Logger.log("ObteniaView", "Load Error -> $id")
                    e.printStackTrace()
                }
            }

            // The base URL points at the anim_text asset folder, so relative references inside the
            // template resolve there.
            binding.animWebview.loadDataWithBaseURL(
                "file:///android_asset/anim_text/",
                html!!,
                "text/html", "UTF-8", null
            )
            // Pending runnables are removed before reposting, so repeated loads don't stack. The
            // loading view shows at once and hides after 550 ms.
            removeCallbacks(showRunnable)
            removeCallbacks(hideRunnable)
            post(showRunnable)
            postDelayed(hideRunnable, 550)
        }
    }

    /**
     * 读取配置中文本项的默认值，在主线程回调
     */
    fun loadDefaults(id: Int, funcLabel: ((String) -> Unit)?) {
        val scope = findViewTreeLifecycleOwner()?.lifecycleScope
            ?: MainScope()
        // Invokes funcLabel once on the main thread for each item of type "10", in config order.
        // If there are no such items, or the JSON fails to parse, it is never called.
        scope.launch(Dispatchers.IO) {
            try {
                val configStr = readConfigText("anim_text/en/$id-config.txt")
                val cfg = JSONArray(configStr)
                val cfgLen = cfg.length()
                for (i in 0 until cfgLen) {
                    val item = cfg.getJSONObject(i)
                    val identifier = item.optString("id")
                    val type = item.optString("type")
                    val defVal = item.optString("default")
                    val predefined = item.optString("predefiend")
                    if (TextUtils.equals(type, "10")) {
                        withContext(Dispatchers.Main) {
                            funcLabel?.invoke(defVal ?: "")
                        }
                    }
                }
            } catch (e: JSONException) {
                Logger.log("ObteniaView", "Load Error -> $id")
                e.printStackTrace()
            }
        }
    }

    /**
     * Kept as fields so that removeCallbacks can match the same instances posted earlier.
     */
    private val showRunnable = Runnable {
        binding.loadingView.visibility = View.VISIBLE
    }

    private val hideRunnable = Runnable {
        binding.loadingView.visibility = View.INVISIBLE
    }

    fun destroy() {
        // This destroys the WebView, which the recorder also holds.
        binding.animWebview.destroy()
    }

    fun setPlayerListener(listener: AnimLoadListener?) {
        // This does something only in record.state 0. In any other state the listener is not
        // replaced and start is not called.
        if (record.state != 0) {
            return
        }
        record.setListener(object : ObteniaRecorder.Listener {
            override fun onStart() {

            }

            override fun onProgress(rate: Float) {

            }

            override fun onExport(code: Int, frames: ByteArray?) {
                // Maps the recorder's integer export code to the boolean success flag and passes
                // the frames through unchanged.
                listener?.onResult(code == 0, frames)
            }

        })
        record.start()
    }

}
