package app.resource

import android.net.Uri
import app.request.RequestContext

/** Turns a request's data into the Uri to load, or null when it does not handle that data. */
interface UriFetcher {
    fun resolve(data: Any, context: RequestContext): Uri?
}
