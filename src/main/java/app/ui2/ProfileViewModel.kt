package app.ui2

import androidx.lifecycle.ViewModel
import com.calrolin.uc.UserCenter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The signed-in state, name and avatar of UserCenter's user, read again on each refresh.
 */
class ProfileViewModel : ViewModel() {
    private val loginState = MutableStateFlow(false)
    private val name = MutableStateFlow("")
    private val avatar = MutableStateFlow("")

    fun refresh() {
        val userCenter = UserCenter.getInstance()
        loginState.value = userCenter.isNormalLogin
        name.value = userCenter.currentUser.name ?: ""
        avatar.value = userCenter.photoUrl ?: ""
    }

    fun loginStateFlow(): StateFlow<Boolean> = loginState

    fun nameFlow(): StateFlow<String> = name

    fun avatarFlow(): StateFlow<String> = avatar
}
