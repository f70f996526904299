/*
 * Follows the bookmark directly for a logged-in user; otherwise it opens the login dialog and
 * forwards each prompt show or hide into two state flows on the given scope.
 */
package com.bratelio.sticker.moudle.main.style.bookmark

import com.calrolin.uc.UserCenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import app.login.SceneListenerAdapter

internal fun StyleBookmarkDetailActivity.followClick(
    scope: CoroutineScope,
    toggleBookmarkStarAnimation: MutableStateFlow<Boolean>,
    animationSkipStart: MutableStateFlow<Boolean>
) {
    if (UserCenter.getInstance().isNormalLogin){
        StyleBookmarkDetailActivity.toggleFollowFrom(this)
    }else{
        UserCenter.showLoginDialog(supportFragmentManager, 0, "BDFollow", object:
            SceneListenerAdapter() {
            override fun onPromptToggle(show: Boolean) {
                super.onPromptToggle(show)
                // Both flows receive the same value, with the star animation flow first; a state
                // flow drops a value equal to its current one.
                scope.launch {
                    toggleBookmarkStarAnimation.emit(show)
                    animationSkipStart.emit(show)
                }
            }
        })
    }
}
