package app.ad.viewmodel

import androidx.lifecycle.ViewModel
import com.calrolin.uc.User
import com.calrolin.uc.UserCenter
import kotlinx.coroutines.flow.MutableStateFlow
import storage.KeyValueStore

/**
 * The account of the settings screen: the signed-in user or null; clear drops the user that
 * UserCenter keeps stored, after the account is deleted.
 */
class AccountViewModel : ViewModel() {
    val account = MutableStateFlow<User?>(null)

    fun refresh() {
        val userCenter = UserCenter.getInstance()
        account.value = if (userCenter.isNormalLogin) userCenter.currentUser else null
    }

    fun clear() {
        KeyValueStore.getInstance().remove("user_info")
        account.value = null
    }
}
