/*
 * Describes a Retrofit interface for the Tenor v2 endpoints: featured, autocomplete, trending
 * terms, categories and search, each decoded into its matching bean type. Nearly every query
 * parameter has a default taken from the TenorDefaults companion, so callers usually pass only
 * what varies, such as q, pos or limit. Several endpoints are declared twice under two method
 * names with the same path and parameters. Retrofit leaves out any @Query argument that is null,
 * so the nullable defaults decide which parameters appear in the URL.
 */
package api.sticker

import app.remoteconfig.StickerConfig
import core.AppContext
import com.bratelio.sticker.pojo.TenorCategoriesBean
import com.bratelio.sticker.pojo.TenorSearchBean
import com.bratelio.sticker.pojo.TenorSearchSuggestion
import com.bratelio.sticker.pojo.TenorTrendingBean
import app.di.ServiceLocator
import java.util.Locale
import retrofit2.http.GET
import retrofit2.http.Query

interface TenorApi {

    /**
     * Each value here is a getter with no backing field, so it is read again on every access.
     * Kotlin evaluates default arguments at each call, so every request picks up the current
     * default Locale, the package name from AppContext and the key from StickerConfig through
     * ServiceLocator.
     */
    companion object TenorDefaults {
        // package/bundle name
        val packageName2: String?
            get() = AppContext.getContext().packageName

        // country
        val country2: String?
            get() = java.util.Locale.getDefault().country

        // same value as country
        val countryCode: String? get() = country2

        // lang_COUNTRY; null to omit if either part is missing
        val locale: String?
            get() {
                val lang = Locale.getDefault().language
                val country = Locale.getDefault().country
                // Both parts must be non-blank, or the locale parameter is dropped. For example,
                // language "en" with country "US" gives "en_US", while "en" with an empty country
                // gives null, so no locale query is sent.
                return if (lang.isNullOrBlank() || country.isNullOrBlank()) null
                else "${Locale.getDefault().language}_${Locale.getDefault().country}"
            }

        /**
         * A comma-separated list sent as media_filter on the featured and search calls, which
         * restricts the media formats requested to these two.
         */
        val mediaFilter: String get() = "gif,nanogif"

        // Tenor API key
        val apiKey: String
            get() = ServiceLocator.get(StickerConfig::class.java).getTenorV2ApiKey()
    }

    /** Featured / Trending */
    @GET("/v2/featured")
    suspend fun trending1(
        @Query("key") key: String = TenorDefaults.apiKey,
        @Query("pos") pos: String? = null,
        @Query("limit") limit: Int? = null,
        @Query("locale") locale: String? = TenorDefaults.locale,
        @Query("country") country: String? = TenorDefaults.country2,
        @Query("country_code") countryCode: String? = TenorDefaults.countryCode,
        @Query("client_key") clientKey: String? = TenorDefaults.packageName2,
        @Query("media_filter") mediaFilter: String? = TenorDefaults.mediaFilter,
    ): TenorTrendingBean

    /**
     * Sends the same path and query parameters as autocomplete further down. q comes after the
     * defaulted key, so callers must pass q by name unless they also pass key.
     */
    @GET("/v2/autocomplete")
    suspend fun autocomplete1(
        @Query("key") key: String = TenorDefaults.apiKey,
        @Query("q") q: String,
        @Query("locale") locale: String? = TenorDefaults.locale,
        @Query("country") country: String? = TenorDefaults.country2,
        @Query("country_code") countryCode: String? = TenorDefaults.countryCode,
        @Query("client_key") clientKey: String? = TenorDefaults.packageName2,
    ): TenorSearchSuggestion

    /**
     * Builds the same request as trendingTerms and returns the same suggestion bean.
     */
    @GET("/v2/trending_terms")
    suspend fun trendingTerms1(
        @Query("key") key: String = TenorDefaults.apiKey,
        @Query("locale") locale: String? = TenorDefaults.locale,
        @Query("country") country: String? = TenorDefaults.country2,
        @Query("country_code") countryCode: String? = TenorDefaults.countryCode,
        @Query("client_key") clientKey: String? = TenorDefaults.packageName2,
    ): TenorSearchSuggestion

    /**
     * Takes only a query text and locale and client context and returns suggestions. It has no pos
     * or limit parameter, so the server decides how many suggestions come back.
     */
    @GET("/v2/autocomplete")
    suspend fun autocomplete(
        @Query("key") key: String = TenorDefaults.apiKey,
        @Query("q") q: String,
        @Query("locale") locale: String? = TenorDefaults.locale,
        @Query("country") country: String? = TenorDefaults.country2,
        @Query("country_code") countryCode: String? = TenorDefaults.countryCode,
        @Query("client_key") clientKey: String? = TenorDefaults.packageName2,
    ): TenorSearchSuggestion

    /** Search */
    @GET("/v2/search")
    suspend fun search1(
        @Query("q") q: String,
        @Query("key") key: String = TenorDefaults.apiKey,
        @Query("pos") pos: String? = null,
        @Query("limit") limit: Int? = 8,
        @Query("locale") locale: String? = TenorDefaults.locale,
        @Query("country") country: String? = TenorDefaults.country2,
        @Query("country_code") countryCode: String? = TenorDefaults.countryCode,
        @Query("client_key") clientKey: String? = TenorDefaults.packageName2,
        @Query("random") random: Boolean = true,
        @Query("media_filter") mediaFilter: String? = TenorDefaults.mediaFilter,
        @Query("searchfilter") searchFilter: String? = null,
    ): TenorSearchBean

    // Featured (Trending)
    @GET("/v2/featured")
    suspend fun trending(
        @Query("key") key: String = TenorDefaults.apiKey,
        @Query("pos") pos: String? = null,
        @Query("limit") limit: Int? = null,
        @Query("locale") locale: String? = TenorDefaults.locale,
        @Query("country") country: String? = TenorDefaults.country2,
        @Query("country_code") countryCode: String? = TenorDefaults.countryCode,
        @Query("client_key") clientKey: String? = TenorDefaults.packageName2,
        @Query("media_filter") mediaFilter: String? = TenorDefaults.mediaFilter,
    ): TenorTrendingBean

    // Trending terms
    @GET("/v2/trending_terms")
    suspend fun trendingTerms(
        @Query("key") key: String = TenorDefaults.apiKey,
        @Query("locale") locale: String? = TenorDefaults.locale,
        @Query("country") country: String? = TenorDefaults.country2,
        @Query("country_code") countryCode: String? = TenorDefaults.countryCode,
        @Query("client_key") clientKey: String? = TenorDefaults.packageName2,
    ): TenorSearchSuggestion


    /**
     * Unlike featured and search, this call sends no media_filter, pos or limit, only the key and
     * the locale and client parameters.
     */
    @GET("/v2/categories")
    suspend fun categories(
        @Query("key") key: String = TenorDefaults.apiKey,
        @Query("locale") locale: String? = TenorDefaults.locale,
        @Query("country") country: String? = TenorDefaults.country2,
        @Query("country_code") countryCode: String? = TenorDefaults.countryCode,
        @Query("client_key") clientKey: String? = TenorDefaults.packageName2,
    ): TenorCategoriesBean

    /**
     * q comes first, so it can be passed by position. limit defaults to 8 and random to true, so a
     * bare search("cats") sends q=cats, limit=8 and random=true. pos is omitted while null, and so
     * is searchfilter.
     */
    @GET("/v2/search")
    suspend fun search(
        @Query("q") q: String,
        @Query("key") key: String = TenorDefaults.apiKey,
        @Query("pos") pos: String? = null,
        @Query("limit") limit: Int? = 8,
        @Query("locale") locale: String? = TenorDefaults.locale,
        @Query("country") country: String? = TenorDefaults.country2,
        @Query("country_code") countryCode: String? = TenorDefaults.countryCode,
        @Query("client_key") clientKey: String? = TenorDefaults.packageName2,
        @Query("random") random: Boolean = true,
        @Query("media_filter") mediaFilter: String? = TenorDefaults.mediaFilter,
        @Query("searchfilter") searchFilter: String? = null,
    ): TenorSearchBean

    /**
     * Sends the same request as categories, with the same path and parameters.
     */
    @GET("/v2/categories")
    suspend fun categories1(
        @Query("key") key: String = TenorDefaults.apiKey,
        @Query("locale") locale: String? = TenorDefaults.locale,
        @Query("country") country: String? = TenorDefaults.country2,
        @Query("country_code") countryCode: String? = TenorDefaults.countryCode,
        @Query("client_key") clientKey: String? = TenorDefaults.packageName2,
    ): TenorCategoriesBean

}
