package user

import api.sticker.UserApi
import com.bratelio.sticker.http.Result
import com.calrolin.uc.UserCenter

/**
 * Applies the user that a user-sync request answered with to UserCenter.
 */
object UserInfoHandler {
    @JvmStatic
    fun handle(result: Result?, overrideIfExists: Boolean) {
        val user = UserApi.parseUser(result?.content) ?: return
        UserCenter.getInstance().setUser(overrideIfExists, user)
    }
}
