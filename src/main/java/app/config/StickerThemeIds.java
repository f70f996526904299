/*
 * Four string resource ids in a constant array; the first and last entries are the same id.
 */
package app.config;

import com.bratelio.sticker.R;

public interface StickerThemeIds {

	 int[] themeIds = {R.string.pack_action_add, R.string.pack_detail_upload_text, R.string.send_panel_title, R.string.pack_action_add};
}
