/*
 * Supplies ZalroVexDialog with views from FragmentRecommendBinding and picks the background image
 * by isFeatureAvailable. The views are the close button, get button, thumb group, four thumb
 * images and a single thumb. The binding is created in onCreateView. Before that, every getter
 * returns null or an empty list, and setupContent has no effect.
 */
package zalrovex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bratelio.sticker.R
import app.ui.binding2.FragmentRecommendBinding

/**
 * 贴纸推荐页弹窗
 */
class StickerRecommendPageFragment : ZalroVexDialog() {
    
    private var binding: FragmentRecommendBinding? = null

    override fun getCloseButton(): View? = binding?.e

    override fun getGetButton(): View? = binding?.g

    override fun getThumbGroupView(): View? = binding?.s

    /**
     * The order k, l, m, n is the order handed to the dialog; without a binding the list is empty.
     */
    override fun getThumbImageViews(): List<ImageView> {
        return binding?.let {
            listOf(it.k, it.l, it.m, it.n)
        } ?: emptyList()
    }

    override fun getSingleThumbView(): ImageView? = binding?.i

    override fun setupContent() {
    
        // The background depends on isFeatureAvailable. Does nothing before the binding exists.
        binding?.f?.setImageResource(if(isFeatureAvailable)R.drawable.sticker_recommend_page_bg_ad else R.drawable.sticker_recommend_page_bg)
        

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentRecommendBinding.inflate(inflater, container, false)
        // attachToParent is false, so adding the view to the container is left to the fragment
        // framework.
        return binding?.root
    }
}
