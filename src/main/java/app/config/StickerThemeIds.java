package app.config;

public interface StickerThemeIds {

	 /**
	  * Entries are read by position; the first and last values are equal.
	  */
	 int[] themeIds = {2131886202, 2131887479, 2131887627, 2131886202};
}
