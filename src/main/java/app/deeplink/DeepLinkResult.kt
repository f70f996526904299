/*
 * Mutable outcome of a short-link attempt; defaults describe a failure.
 */
package app.deeplink

class DeepLinkResult {
    var status: String = "Unknown"
    var url: String? = null
    var isSuccess: Boolean = false
}
