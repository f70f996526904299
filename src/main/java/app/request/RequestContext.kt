package app.request

import android.content.Context

/** What an image request carries besides its data: the context it loads in. */
interface RequestContext {
    fun getContext(): Context
}
