/*
 * Shows a loading screen for the image search. The view is inflated into a nullable binding, and
 * once the view exists a spinner icon turns without stopping. showImage puts a local picture into
 * the preview. The binding is only valid between onCreateView and onDestroyView, so showImage must
 * be called inside that window.
 */
package search.image.select

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.ui.binding2.ScanLoadingBinding
import com.bratelio.sticker.moudle.stickers.search.by.image.SearchByImageViewModel
import com.bratelio.sticker.utils.ImageLoader
import com.bratelio.sticker.utils.gallery.locals.model.LocalPicEntity

class ScanLoadingFragment : Fragment() {

    companion object

    private var binding: ScanLoadingBinding? = null
    /**
     * Scoped to the activity, so other fragments of the same activity that use activityViewModels
     * get this same instance.
     */
    private val viewModel: SearchByImageViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ScanLoadingBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * Throws NullPointerException when read before onCreateView or after onDestroyView.
     */
    private val getBinding: ScanLoadingBinding
        get() = binding!!

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        startRotation(getBinding)
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the old view hierarchy be freed while the fragment itself
        // lives on.
        binding = null
    }

    private fun startRotation(binding: ScanLoadingBinding) {
        // With both pivots at 0.5 of the view's own size, a 48-pixel icon turns around its point
        // 24, 24.
        val rotateAnimation = RotateAnimation(
            // 动画起始角度和结束角度（顺时针旋转）
            0f, 360f,
            // 旋转中心点（相对自身的50%）
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            duration = 2000 // 动画持续时间（2秒）
            repeatCount = Animation.INFINITE // 无限循环
            interpolator = LinearInterpolator() // 匀速旋转
        }

        binding.rotatingIcon.startAnimation(rotateAnimation)
    }

    fun showImage(localPicEntity: LocalPicEntity) {
        ImageLoader.loadUri(getBinding.previewImage,
            localPicEntity.mediaFile.uri)
    }

}
