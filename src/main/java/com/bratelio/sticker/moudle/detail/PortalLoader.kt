package com.bratelio.sticker.moudle.detail

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import com.bratelio.sticker.utils.ToastUtils
import core.AppContext
import com.bratelio.sticker.R

internal class PortalLoader(
    private val activity: PackDetail2Activity,
) {

    suspend fun load() {
        val dataViewModel = activity.viewModel
        // Null when the extra is absent; it is passed on unchanged.
        val portal = activity.intent.getStringExtra("portal")
        
        // catch only covers upstream errors, turning them into a Failure state so the spinner is
        // hidden and a toast shown instead of the exception escaping load().
        dataViewModel.shareStickerPack(activity, portal)
            .catch { throwable ->
                emit(DetailUiState.Failure())
            }
            .collect(PortalStateCollector(activity))
    }

    private class PortalStateCollector(
        private val activity: PackDetail2Activity,
    ) : FlowCollector<DetailUiState> {

        override suspend fun emit(value: DetailUiState) {
            handleState(value)
        }

        /**
         * Every state other than Loading hides the loading UI.
         */
        private fun handleState(state: DetailUiState) {
            when (state) {
                is DetailUiState.Loading -> activity.showLoading(activity.getString(R.string.msg_loading))
                is DetailUiState.Success -> {
                    activity.dismissLoading()
                    onUploadSuccess(activity)
                }
                is DetailUiState.Failure -> {
                    activity.dismissLoading()
                    ToastUtils.showToast(
                        AppContext.context(),
                        "Upload Failed"
                    )
                }
                is DetailUiState.Idle -> activity.dismissLoading()
            }
        }
    }
}
