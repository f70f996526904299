package menu

import androidx.annotation.StringRes
import com.bratelio.sticker.R

/** An action offered in a pack's more menu, with its label. */
enum class MenuAction(@StringRes val label: Int) {
    TURN_PUBLIC(R.string.style_menu_turn_public),
    TURN_PRIVATE(R.string.style_menu_turn_private),
    DELETE(R.string.style_menu_delete)
}
