package com.bratelio.sticker.moudle.detail

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import com.bratelio.sticker.utils.ToastUtils
import core.AppContext

internal class PortalLoader(
    private val activity: PackDetail2Activity,
) {

    suspend fun load() {
        val dataViewModel = getViewModel(activity)
        // Null when the extra is absent; it is passed on unchanged.
        val portal = activity.intent.getStringExtra("portal")
        
        // catch only covers upstream errors, turning them into a Failure state so the spinner is
        // hidden and a toast shown instead of the exception escaping load().
        dataViewModel.shareStickerPack(activity, portal)
            .catch { throwable ->
                emit(DetailUiState.Failure(throwable))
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
                is DetailUiState.Loading -> showLoading(activity, activity.getString(R.string.msg_loading))
                is DetailUiState.Success -> {
                    hideLoading(activity)
                    onUploadSuccess(activity)
                }
                is DetailUiState.Failure -> {
                    hideLoading(activity)
                    ToastUtils.showToast(
                        AppContext.context(),
                        "Upload Failed"
                    )
                }
                is DetailUiState.Idle -> hideLoading(activity)
            }
        }
    }
}
