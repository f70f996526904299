package push

/** Why the push info is uploaded; value is sent as the "timing" field, label is for the log. */
enum class TrackEvent(val value: String, val label: String) {
    APP_INIT("app_init", "AppInit"),
    ON_NEW_TOKEN("on_new_token", "OnNewToken"),
    ABTEST("abtest", "AbTest"),
    UPID("upid", "Upid"),
}
