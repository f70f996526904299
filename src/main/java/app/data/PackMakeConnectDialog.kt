package app.data

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.login.ContentOpener
import com.bratelio.sticker.R
import com.bratelio.sticker.pojo.StickerPack
import com.bratelio.sticker.utils.ToastUtils
import com.calrolin.uc.UserCenter
import kotlinx.coroutines.launch

/**
 * Makes a pack of the given sticker files (PackMakeViewModel.makePack) and shows how far it got;
 * the made pack opens in its detail page, a failure is told and closes the dialog.
 */
class PackMakeConnectDialog : DialogFragment() {
    private val viewModel: PackMakeViewModel by viewModels()

    companion object {
        fun newInstance(stickers: List<String>, makePackDirectly: Boolean, packName: String) =
            PackMakeConnectDialog().apply {
                arguments = bundleOf("stickers" to ArrayList(stickers), "direct" to makePackDirectly, "name" to packName)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
        viewModel.onFailure = {
            ToastUtils.show(requireContext(), R.string.pack_make_failed)
            dismissAllowingStateLoss()
        }
        viewModel.onPackMade = { openPack(it) }
        if (savedInstanceState == null) {
            val args = requireArguments()
            viewModel.makePack(
                requireActivity(), args.getStringArrayList("stickers").orEmpty(), args.getString("name").orEmpty(),
                UserCenter.getInstance().publisherName ?: "", args.getBoolean("direct"),
            )
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = AlertDialog.Builder(requireContext()).setMessage(R.string.pack_make_preparing).create()
        lifecycleScope.launch {
            viewModel.makeState.collect { state ->
                when (state) {
                    PackDetailState.CONNECT -> dialog.setMessage(getString(R.string.pack_make_connecting))
                    PackDetailState.DOWNLOAD_BEGIN -> viewModel.packResult.value?.let { openPack(it) }
                    else -> dialog.setMessage(getString(R.string.pack_make_preparing))
                }
            }
        }
        return dialog
    }

    private fun openPack(pack: StickerPack) {
        ContentOpener.openPackDetailAsync(requireActivity(), pack, "MakePack", null)
        dismissAllowingStateLoss()
    }
}
