package vip

import android.app.Activity
import billing.Subscription
import core.AppContext

/** Whether the user is a subscriber; the main screen then shows the subscriber dialog. */
object CheckVip {
    fun check(): Boolean = Subscription.isActive(AppContext.getAppContext())

    fun showDialog(activity: Activity) {
        android.widget.Toast.makeText(activity, "Premium active", android.widget.Toast.LENGTH_SHORT).show()
    }
}
