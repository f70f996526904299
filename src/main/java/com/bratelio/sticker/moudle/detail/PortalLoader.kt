/*
 * Runs the pack-sharing flow for the detail screen and shows each state in the activity's UI. load
 * passes the intent's "portal" extra to the view model's sharePack and turns any upstream
 * exception into a Failed state. PortalStateCollector then shows or dismisses the loading
 * indicator and opens the share dialog or shows a failure toast.
 */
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
        // The extra is null when the intent lacks it, and it is passed on as is.
        val portal = activity.intent.getStringExtra("portal")
        
        // catch only sees exceptions from the sharePack flow, so an error thrown inside the
        // collector does not become Failed; collect suspends load until the flow completes.
        dataViewModel.sharePack(activity, portal)
            .catch { throwable ->
                emit(ShareState.Failed())
            }
            .collect(PortalStateCollector(activity))
    }

    private class PortalStateCollector(
        private val activity: PackDetail2Activity,
    ) : FlowCollector<ShareState> {

        override suspend fun emit(value: ShareState) {
            handleState(value)
        }

        private fun handleState(state: ShareState) {
            // Success and Failed both dismiss the loading indicator before anything else.
            when (state) {
                is ShareState.Loading -> activity.showLoading(activity.getString(R.string.msg_loading))
                is ShareState.Success -> {
                    activity.dismissLoading()
                    activity.showShareDialog()
                }
                is ShareState.Failed -> {
                    activity.dismissLoading()
                    ToastUtils.showToast(
                        AppContext.context(),
                        "Upload Failed"
                    )
                }
            }
        }
    }
}
