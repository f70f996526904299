package util

/** Which thumbnail sizes the server made for a sticker. */
object ThumbSizeUtils {
    /** True when [sizes], the sizes the server lists, holds [size]. */
    @JvmStatic
    fun supports(sizes: List<Long>?, size: Int): Boolean = sizes?.contains(size.toLong()) == true
}
