/*
 * Builds a feedback email and passes it to the system chooser. sendEmail puts a diagnostic report
 * from buildReport in front of the user's text, addresses the message to the configured feedback
 * address and starts a chooser limited by a mailto selector. buildReport writes one line for each
 * item: app name, version name and code, OS release, device brand and model, user id, locale, and
 * the optional rating and portal. Failures are logged and turned into a false return or a partial
 * report instead of being thrown.
 */
package feedback

import app.config2.ConfigLoader
import com.bratelio.sticker.R
import logging.Logger
import core.AppContext
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import com.calrolin.common.utils.AppUtils
import com.calrolin.uc.UserCenter
import java.util.Locale

object EmailHelper {
    private const val TAG = "EmailHelper"

    /**
     * Returns true once the chooser has been started. Any exception is logged and gives false, for
     * example a missing resource, or an ActivityNotFoundException when no app handles the intent.
     */
    fun sendEmail(context: Context, emailContent: String, extra: RateFeedbackMeta? = null): Boolean {
        try {
            val res = context.resources
            val email = ConfigLoader.instance.getFeedbackEmail()
            // feedback mail subject string resource
            val subject = res.getString(R.string.feedback_subject)
            var content = ""
            // The report goes first, so the user's text comes after the blank lines that
            // buildReport appends.
            content += buildReport(extra)
            content += emailContent
            // The ACTION_SENDTO mailto selector limits the chooser to apps that handle mailto
            // links. The ACTION_SEND intent carries the recipient, the subject and the body.
            val selectorIntent = Intent(Intent.ACTION_SENDTO).setData(Uri.parse("mailto:$email"))
            val emailIntent = Intent(Intent.ACTION_SEND)
            emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
            emailIntent.putExtra(Intent.EXTRA_TEXT, content)
            emailIntent.setSelector(selectorIntent)
            context.startActivity(Intent.createChooser(emailIntent, subject))
            Logger.log(TAG, "content = $content \nemail = $email")
            return true
        } catch (e: Exception) {
            Logger.logError(TAG, e)
        }

        return false
    }

    /**
     * The builder is returned after the catch, so a failure partway through still keeps every line
     * appended before it.
     */
    private fun buildReport(extra: RateFeedbackMeta?): String {
        val report = StringBuilder()
        try {
            // Example line: "App:\t<name>\t<versionName>(<versionCode>)\n".
            report.append(formatLabel("App")).append(getAppName()).append("\t")
                .append(getAppVersion(AppContext.getContext())).append("(")
                .append(AppUtils.getVersionCode(AppContext.getContext())).append(")").append("\n")
            report.append(formatLabel("OS")).append("Android").append("\t")
                .append(Build.VERSION.RELEASE).append("\n")
            report.append(formatLabel("Device")).append(Build.BRAND).append("\t")
                .append(Build.MODEL).append("\n")
            report.append(formatLabel("UID")).append(UserCenter.getInstance().userId)
                .append("\n")
            // The locale line has no tab after its colon; for example, a Locale of en_US gives
            // "ContentLang:en/US".
            report.append("ContentLang")
                .append(":")
                .append(Locale.getDefault().language + "/" + Locale.getDefault().country)
                .append("\n")
            // When extra is null, the Rate and Portal lines keep their labels and have empty
            // values.
            report.append("Rate")
                .append(":")
                .append("\t")
                .append(if (extra == null) "" else extra!!.rate.toString())
                .append("\n")
            report.append("Portal")
                .append(":")
                .append("\t")
                .append(if (extra == null) "" else extra!!.portal)
                .append("\n")
            // Appends eight newlines, so blank lines separate the report from the user's text.
            report.append("\n").append("\n").append("\n").append("\n\n\n\n")
        } catch (e: Exception) {
            Logger.logError(TAG, e)
        }

        return report.toString()
    }

    private fun formatLabel(label: String): String {
        return "$label:\t"
    }

    /**
     * Locks on the EmailHelper object. The method returns null on failure, and
     * StringBuilder.append writes that null as the text "null" in the report.
     */
    @Synchronized
    fun getAppName(): String? {
        try {
            val context = AppContext.getContext()
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            // fallback label string resource when no application info is present
            val labelRes = packageInfo.applicationInfo?.labelRes ?: R.string.app_name
            return context.resources.getString(labelRes)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Only NameNotFoundException is caught, so "unknown" appears only when the package lookup
     * fails. A null versionName is returned as null.
     */
    private fun getAppVersion(context: Context): String? {
        val packageManager = context.packageManager
        try {
            return packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
        }

        return "unknown"
    }
}
