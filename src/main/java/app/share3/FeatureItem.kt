package app.share3

/** A non-app action offered in the share panel (a row of FeatureAdapter). */
interface FeatureItem {
    fun getIcon(): Int

    fun getTitleRes(): Int

    /** The name reported with the click event. */
    fun getPortal(): String

    fun onClick()
}
