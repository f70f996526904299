package navigation;

import android.content.Context;
import android.content.Intent;
import com.bratelio.sticker.opener.OpenPackDetailParams;
import com.bratelio.sticker.opener.OpenStickerDetailParams;

/** Opens the sticker and pack detail pages by id. */
public final class PageOpener {
    private PageOpener() {
    }

    public static void openStickerDetail(Context context, String id, String source, String portal, boolean animated, String from,
            String templateId, int position, int total, String docName, OpenStickerDetailParams params) {
        Intent intent = new Intent("com.bratelio.sticker.action.STICKER_DETAIL");
        intent.setPackage(context.getPackageName());
        intent.putExtra("sticker_id", id);
        intent.putExtra("source", source);
        intent.putExtra("portal", portal);
        intent.putExtra("is_anim", animated);
        intent.putExtra("from", from);
        intent.putExtra("params", params);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openPackDetail(Context context, String id, String source, OpenPackDetailParams params) {
        Intent intent = new Intent("com.bratelio.sticker.action.PACK_DETAIL");
        intent.setPackage(context.getPackageName());
        intent.putExtra("pack_id", id);
        intent.putExtra("source", source);
        intent.putExtra("params", params);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
