/*
 * Opens an email chooser with a prefilled report addressed to the support email from the remote
 * config. sendReportEmail builds the subject from two string resources, and buildEmailBody builds
 * the body from app name, version, reported content and user id. getAppName resolves the app name
 * used in that body. Failures in any step are logged and not thrown.
 */
package report

import logging.Logger
import core.AppContext
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.remoteconfig.StickerConfig
import com.calrolin.common.utils.AppUtils
import com.calrolin.libs.stickerpackuser.R
import com.calrolin.uc.UserCenter
import app.di.ServiceLocator

object ReportEmailSender {

    fun sendReportEmail(context: Context, content: String) {
        try {
            val config = ServiceLocator.get(StickerConfig::class.java)
            val email = config.getSupportEmail()
            val subject = "${context.resources.getString(R.string.h)} - ${context.resources.getString(R.string.C)}"
            val body = buildEmailBody(
                content,
                context.resources.getString(R.string.d0),
                context.resources.getString(R.string.A)
            )
            // The SENDTO selector with a mailto URI limits the chooser to email apps, while the
            // SEND intent carries the recipient, subject and body extras.
            val selectorIntent = Intent(Intent.ACTION_SENDTO).apply {
                data = Uri.parse("mailto:$email")
            }
            val intent = Intent(Intent.ACTION_SEND).apply {
                putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
                putExtra(Intent.EXTRA_SUBJECT, subject)
                putExtra(Intent.EXTRA_TEXT, body)
                selector = selectorIntent
            }
            context.startActivity(Intent.createChooser(intent, subject))
            Logger.i("ReportSendEmail", "content = $body \nemail = $email")
        } catch (e: Exception) {
            Logger.e("ReportSendEmail", e)
        }
    }

    private fun buildEmailBody(content: String, description: String, lastLabel: String): String {
        val emailBody = StringBuilder()
        try {
            // The first line reads like "App:\tName\t1.2(34)": label, app name, a tab, then the
            // version name followed by the version code in parentheses.
            emailBody.append(formatLabel("App")).append(getAppName())
                .append("\t").append(AppUtils.getVersionName(AppContext.get()))
                .append("(").append(AppUtils.getVersionCode(AppContext.get())).append(")")
                .append("\n")
            emailBody.append(formatLabel("Content")).append("\t").append(content).append("\n")
            emailBody.append(formatLabel("UID")).append(UserCenter.getInstance().userId).append("\n")
                .append("\n").append("\n").append(description).append("\n")
                .append(formatLabel(lastLabel))
        } catch (e: Exception) {
            // A failure partway keeps whatever was appended before it, so the body may be partial
            // but is never null.
            Logger.e("ReportSendEmail", e)
        }
        return emailBody.toString()
    }

    private fun formatLabel(label: String): String = "$label:\t"

    @Synchronized
    fun getAppName(): String? {
        var appName: String? = null
        try {
            val context = AppContext.get()
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            // labelRes is 0 when the label is a plain string rather than a resource; getString
            // then throws and the method returns null.
            val labelRes = packageInfo.applicationInfo!!.labelRes
            appName = context.resources.getString(labelRes)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return appName
    }
}
