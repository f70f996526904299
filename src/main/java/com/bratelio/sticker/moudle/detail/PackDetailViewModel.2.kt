package com.bratelio.sticker.moudle.detail

import androidx.fragment.app.FragmentActivity
import api.sticker.PackApi
import app.login.SceneListenerAdapter
import app.sticker.helper.PackRepository
import com.calrolin.uc.UserCenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch

class PackDetailViewModel {

    private suspend fun loadPackDetail(fragment: FragmentActivity) {
        val loginState = UserCenter.getInstance().loginState
        if (loginState == UserCenter.LoginState.NOT_LOGIN) {
            UserCenter.showLoginDialog(
                fragment.supportFragmentManager,
                3,
                "PackDetail",
                object : SceneListenerAdapter() {
                    override fun onPromptMessage(type: String) {
                        if ("LOGIN_RETURN_MINE_TAG" == type) {
                            uploadPack(fragment)
                        }
                    }

                    override fun onPromptCount(code: Int) {
                        super.onPromptCount(code)
                        if (code == 2) {
                            uploadPack(fragment)
                        }
                    }
                }
            )
            // Nothing is emitted while logged out; work resumes only when a listener callback
            // calls uploadPack.
            return
        }

        val user = UserCenter.getInstance().currentUser
        // Role 100 gets LIMIT and returns before START is emitted, so no download begins.
        if (user.role == 100) {
            loadEvents.emit(
                ExportResult.DownloadProgress(
                    ExportResult.DownloadStage.LIMIT
                )
            )
            return
        }

        loadEvents.emit(
            ExportResult.DownloadProgress(
                ExportResult.DownloadStage.START
            )
        )
        // Throws if localPack is null, after START has already been emitted.
        val isPrivate = PackRepository.isPrivatePack(localPack!!.identifier)
        if (!isPrivate) {
            buildDownloadFlow(fragment)
                .catch { }
                .collect { progress -> loadEvents.emit(progress) }
        } else {
            // 先改私有贴纸包为可检索的
            onlinePack = withContext(Dispatchers.IO) {
                PackApi.changePackAllowSearch(localPack!!.identifier, true)
            }
            // A null result from enabling search falls back to the normal download flow; a
            // non-null result emits SUCCESS without downloading.
            if (onlinePack == null) {
                buildDownloadFlow(fragment)
                    .catch { }
                    .collect { progress -> loadEvents.emit(progress) }
            } else {
                loadEvents.emit(
                    ExportResult.DownloadProgress(
                        ExportResult.DownloadStage.SUCCESS
                    )
                )
            }
        }
    }

    private suspend fun FlowCollector<DetailUiState>.observeLoginState(
        fragment: FragmentActivity
    ): Boolean {
 
        buildDownloadFlow(fragment, true)
            .catch { }
            .collect { progress ->
                when (progress.status) {

                    ExportResult.DownloadStage.FAIL,
                    ExportResult.DownloadStage.LIMIT -> {
                        emit(DetailUiState.Failure())
                    }

                    ExportResult.DownloadStage.SUCCESS -> {
                        loadEvents.emit(progress)
                    }

                    // Intermediate stages are dropped, so only terminal outcomes reach collectors.
                    ExportResult.DownloadStage.START,
                    ExportResult.DownloadStage.PROGRESS -> Unit
                }
            }
         // Always true; failures appear only as emitted Failure states, since catch swallows flow
         // errors.
         return true
    }
}
