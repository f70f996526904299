package sharefunction

import share.ShareTypes
import sharing.ShareTarget

/**
 * Builds the function panel's items: the apps a sticker can be sent to, then each action the
 * caller gave a callback for. Items whose code is in the ban list are left out.
 */
object FunctionFactory {

    /** One panel item: an app to send to (target) or an action. */
    class Function(val code: String, val title: String, val icon: Int, val target: ShareTarget?, val action: (() -> Unit)?)

    @JvmStatic
    fun createFunctionList(
        classification: String,
        type: ShareTypes.ShareEventType,
        banList: Set<String>,
        copyLink: (() -> Unit)?,
        copyCode: (() -> Unit)?,
        report: (() -> Unit)?,
        block: (() -> Unit)?,
        collect: (() -> Unit)?,
        selectFav: (() -> Unit)?,
        noWater: (() -> Unit)?,
        saveToPack: (() -> Unit)?,
        edit: (() -> Unit)?,
        download: (() -> Unit)?,
    ): List<Function> {
        val list = ShareTypes().forSend(type).map { Function(it.shortCode(), it.getAppName(), it.iconRes(), it, null) }.toMutableList()
        listOf(
            Function("Download", "Download", android.R.drawable.stat_sys_download_done, null, download),
            Function("SaveToPack", "Save to pack", android.R.drawable.ic_menu_save, null, saveToPack),
            Function("Edit", "Edit", android.R.drawable.ic_menu_edit, null, edit),
            Function("NoWater", "No watermark", android.R.drawable.ic_menu_gallery, null, noWater),
            Function("CopyLink", "Copy link", android.R.drawable.ic_menu_share, null, copyLink),
            Function("CopyCode", "Copy code", android.R.drawable.ic_menu_info_details, null, copyCode),
            Function("Collect", "Collect", android.R.drawable.btn_star, null, collect),
            Function("SelectFav", "Favorites", android.R.drawable.star_on, null, selectFav),
            Function("Report", "Report", android.R.drawable.ic_dialog_alert, null, report),
            Function("Block", "Block", android.R.drawable.ic_menu_close_clear_cancel, null, block),
        ).filterTo(list) { it.action != null }
        return list.filter { it.code !in banList }
    }
}
