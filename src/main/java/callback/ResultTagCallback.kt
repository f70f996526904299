package callback

/** Told the tag of a result: a login return or a profile update. */
fun interface ResultTagCallback {
    fun onResult(resultTag: String)
}
