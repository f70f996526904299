/*
 * Both helpers return null unless a guard on the extension passes: s(extension), or an index below
 * r(extension).
 */
package metadata

import Wg.i_2.d_2
import Wg.i_2.f_2

fun d_2.getExtensionOrNull(
    extension: f_2
): Any? {
    return if (s(extension)) p(extension) else null
}

fun d_2.getExtensionElementOrNull(
    extension: f_2,
    index: Int
): Any? {
    return if (index < r(extension)) {
        q(extension, index)
    } else null
}
