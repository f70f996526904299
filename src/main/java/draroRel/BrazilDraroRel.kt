/*
 * Condition that holds when the default locale's country is Brazil, "BR".
 */
package draroRel

import condition.Condition
import java.util.Locale

class BrazilDraroRel : Condition {
    override fun check(): Boolean {
        return Locale.getDefault().country == "BR"
    }
}
