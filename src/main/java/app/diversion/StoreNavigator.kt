package app.diversion

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens an app's page in the store: the Play Store app if there is one, else its web page. */
object StoreNavigator {
    @JvmStatic
    fun openMarket(context: Context, packageName: String) {
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(market)
        } catch (e: ActivityNotFoundException) {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    /** Opens a store page by its web address, in a new task when newTask asks. */
    @JvmStatic
    fun openStoreUrl(context: Context?, url: String, newTask: Boolean) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context?.startActivity(intent)
    }

    /** The listing the app's own links point at: this app's package. */
    @JvmStatic
    fun defaultTarget(): String = core.AppContext.get().packageName

    @JvmStatic
    fun getDefault(): String = defaultTarget()

    /** openMarket for target; the store always opens in a new task, whatever newTask asks. */
    @JvmStatic
    fun openStore(context: Context, target: String, newTask: Boolean) {
        openMarket(context, target)
    }

    @JvmStatic
    fun open(context: Context, target: String, newTask: Boolean) = openStore(context, target, newTask)

    /** Opens a store page by its address; in a new task when newTask is set. */
    @JvmStatic
    fun openUrl(context: Context, url: String, newTask: Boolean) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
