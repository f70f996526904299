package account

import com.calrolin.uc.UserCenter

/** The signed-in account's standing, read from the current user. */
object AccountManager {
    val state: State
        get() = State(UserCenter.getInstance().getCurrentUser()?.role ?: 0)

    class State(private val role: Int) {
        /** Role 100 is the server's mark of an account blocked from uploading. */
        fun isRestricted(): Boolean = role == 100

        /** No role in the user data marks a banned account. */
        fun isBanned(): Boolean = false
    }
}
