/*
 * Supplies ZalroVexDialog with views from HDFragmentRecommendBinding and paints the background and
 * get button with Glide from a ZalroVexRecommendStyle. Each image loads the style's URL when it is
 * non-empty, with a bundled drawable as the error fallback. When the URL is empty, the drawable is
 * loaded directly. isFeatureAvailable picks the ad or normal button pair. setStyle only stores the
 * style, which setupContent reads when it runs. Until then, a default ZalroVexRecommendStyle is
 * used.
 */
package zalrovex

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bratelio.sticker.R
import com.bratelio.sticker.moudle.recommend.ZalroVexRecommendStyle
import app.ui.binding2.HDFragmentRecommendBinding

class ZalroVexRecommendFragment : ZalroVexDialog() {
    
    private var binding: HDFragmentRecommendBinding? = null
    private var style: ZalroVexRecommendStyle = ZalroVexRecommendStyle()

    override fun getCloseButton(): View? = binding?.d

    override fun getGetButton(): View? = binding?.e

    override fun getThumbGroupView(): View? = binding?.o

    override fun getThumbImageViews(): List<ImageView> {
        return binding?.let {
            listOf(it.g, it.h, it.i, it.j)
        } ?: emptyList()
    }

    override fun getSingleThumbView(): ImageView? = binding?.f

    override fun setupContent() {
        // Returns early if onCreateView has not yet created the binding.
        val b = binding ?: return
        // TextUtils.isEmpty is true for null and for zero length, so a null URL also takes the
        // drawable branch.
        if (!TextUtils.isEmpty(style.getBg())) {
            // Glide.with(view) ties the request to the lifecycle of the screen holding that view.
            Glide.with(b.b)
                .load(style.getBg())
                .error(R.drawable.hd_sticker_recommend_bg)
                .into(b.b)
        } else {
            Glide.with(b.b).load(R.drawable.hd_sticker_recommend_bg).into(b.b)
        }
        // The button image depends on isFeatureAvailable. Each branch uses its own style URL, or
        // its bundled drawable when that URL is empty.
        if (isFeatureAvailable) {
            if (!TextUtils.isEmpty(style.getButtonAd())) {
                // error() applies only when the URL load fails; no placeholder is set while it
                // loads.
                Glide.with(b.e)
                    .load(style.getButtonAd())
                    .error(R.drawable.recommend_ad_button_bg)
                    .into(b.e)
            } else {
                Glide.with(b.e).load(R.drawable.recommend_ad_button_bg).into(b.e)
            }
        } else {
            if (!TextUtils.isEmpty(style.getButtonNormal())) {
                Glide.with(b.e)
                    .load(style.getButtonNormal())
                    .error(R.drawable.recommend_normal_button_bg)
                    .into(b.e)
            } else {
                Glide.with(b.e).load(R.drawable.recommend_normal_button_bg).into(b.e)
            }
        }
    }

    /**
     * Does not redraw; the new style is used the next time setupContent runs.
     */
    fun setStyle(style: ZalroVexRecommendStyle) {
        this.style = style
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Same pattern as the other recommend dialog: the binding exists only after this runs.
        binding = HDFragmentRecommendBinding.inflate(inflater, container, false)
        return binding?.root
    }
}
