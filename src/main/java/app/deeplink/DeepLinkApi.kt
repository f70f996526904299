/*
 * Retrofit endpoints: POST sends a JSON body to create a short URL, and GET looks up a URL by its
 * code; the caller parses both raw bodies.
 */
package app.deeplink

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

internal interface DeepLinkApi {

    @POST("/api/url")
    fun createUrl(@Body request: RequestBody): Call<ResponseBody?>

    @GET("/api/code/{code}")
    fun getUrl(@Path("code") code: String): Call<ResponseBody?>
}
