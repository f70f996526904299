/*
 * Rewrites android.resource URIs of the form package/type/name into package/id by looking the name
 * up in that package's resources. Any other URI yields null, and a name that is not found throws.
 */
package app.resource

import android.content.ContentResolver
import android.content.res.Resources
import android.net.Uri
import app.request.RequestContext

class ResourceUriResolver : UriFetcher {
    override fun resolve(data: Any, context: RequestContext): Uri? {
        // The unchecked cast throws ClassCastException for any data that is not a Uri.
        return resolveResourceUri(data as Uri, context)
    }

    fun resolveResourceUri(uri: Uri, context: RequestContext): Uri? {
        if (!isAndroidResourceUri(uri)) return null

        val authority = uri.authority.orEmpty()
        // getResourcesForApplication throws NameNotFoundException when no installed package
        // matches the authority.
        val resources: Resources = context.getContext().packageManager.getResourcesForApplication(authority)
        // The check above guarantees exactly two path segments, so this destructuring cannot fail.
        val (type, name) = uri.pathSegments
        val id: Int = resources.getIdentifier(name, type, authority)

        // getIdentifier returns 0 when no resource of that type and name exists, and error then
        // throws IllegalStateException.
        if (id == 0) {
            error("Invalid android.resource URI: $uri")
        }

        return Uri.parse("android.resource://$authority/$id")
    }

    private fun isAndroidResourceUri(uri: Uri): Boolean {
        return uri.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE
                && !uri.authority.isNullOrBlank()
                && uri.pathSegments.size == 2
    }
}
