/*
 * Wraps two asynchronous HttpApiHelper GET calls, followers and following, as cold flows that each
 * emit at most one value and then complete. Each collection builds a ResultCallback, sends the
 * request with limit and an optional after value, and waits in awaitClose until the callback
 * closes the channel. On success, the response body is parsed with Moshi into a list of
 * UserFollow. A failed parse emits null, and a failed request completes with no emission.
 */
package api.sticker

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.bratelio.sticker.data.api.http.UserFollow
import com.bratelio.sticker.data.api.http.UserFollowJsonAdapter
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow

class UserFollowRepository {

    fun getFollowers(
        userId: String,
        after: String?,
        limit: Int,
    ) = callbackFlow {

        // Nullable so that awaitClose can clear this local reference once the flow ends, whether
        // by completion or by cancellation.
        var callback: ResultCallback? = object : ResultCallback {
            override fun onFailure(result: Result?) {
                // Closes the channel without sending anything, so collectors see the flow end with
                // no items rather than an exception.
                channel.close()
            }

            override fun onSuccess(result: Result) {
                // The !! turns a null JSON result into an exception, and runCatching catches it
                // along with any parse error, so getOrNull yields null in both cases.
                val bean = runCatching {
                    Moshi.Builder()
                        .add(UserFollow::class.java, UserFollowJsonAdapter(Moshi.Builder().build()))
                        .build().adapter<List<UserFollow>>(
                            Types.newParameterizedType(
                                List::class.java, UserFollow::class.java
                            )
                        ).fromJson(result.content)!!
                }
                trySend(bean.getOrNull())
                // Closing after the single send ends the flow, which lets awaitClose return.
                channel.close()
            }
        }
        val params = mutableMapOf<String, Any>()
        params["limit"] = limit
        // The first page is requested without after. For example, limit=20 with after=null sends
        // only limit=20, while after="x" adds after=x.
        if (after != null) {
            params["after"] = after
        }
        HttpApiHelper.getAsync(
            "/r/u/users/{userId}/followers",
            params,
            hashMapOf("userId" to userId),
            false,
            0,
            callback!!
        )

        // callbackFlow requires awaitClose; without it, the builder block would return at once and
        // callbackFlow would fail with an IllegalStateException.
        awaitClose {
            callback = null
        }
    }

    fun getFollowing(
        userId: String,
        after: String?,
        limit: Int,
    ) = callbackFlow {
        // Same callback shape as getFollowers: a failure closes the channel with no emission, and
        // a success sends the parsed list, or null if parsing fails, and then closes.
        var callback: ResultCallback? = object : ResultCallback {
            override fun onFailure(result: Result?) {
                channel.close()
            }

            override fun onSuccess(result: Result) {
                val bean = runCatching {
                    Moshi.Builder()
                        .add(UserFollow::class.java, UserFollowJsonAdapter(Moshi.Builder().build()))
                        .build().adapter<List<UserFollow>>(
                            Types.newParameterizedType(
                                List::class.java, UserFollow::class.java
                            )
                        ).fromJson(result.content)!!
                }
                trySend(bean.getOrNull())
                channel.close()
            }
        }
        val params = mutableMapOf<String, Any>()
        params["limit"] = limit
        if (after != null) {
            params["after"] = after
        }
        // Same call as getFollowers with the following path. {userId} is filled from the map
        // passed as the third argument.
        HttpApiHelper.getAsync(
            "/r/u/users/{userId}/following",
            params,
            hashMapOf("userId" to userId),
            false,
            0,
            callback!!
        )
        awaitClose { callback = null }
    }
}
