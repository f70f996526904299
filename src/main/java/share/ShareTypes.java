package share;

import app.share.ThirdPartyInfo;
import app.share3.DiscordShare;
import app.share3.FacebookShare;
import app.share3.KakaoShare;
import app.share3.LineShare;
import app.share3.MessengerShare;
import app.share3.MoreShare;
import app.share3.SmsShare;
import app.share3.TelegramShare;
import java.util.ArrayList;
import java.util.List;
import core.AppContext;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import share.target.GenericShareTarget;
import share.target.InstagramDirectShareTarget;
import share.target.InstagramShareTarget;
import share.target.WhatsAppShareTarget;
import sharing.ShareTarget;

/** The share targets offered for each share place. */
public class ShareTypes {
    public enum Type {
        UCROP_SEND
    }

    /** The screen a send or share panel opens from. */
    public enum ShareEventType {
        SD_SHARE, SD_SEND, PD_SHARE, SP_SEND, SIMPLE_MAKER, MAKER_RESULT_SEND, VIDEO_MAKER
    }

    public List<ThirdPartyInfo> get(Type type) {
        List<ThirdPartyInfo> items = new ArrayList<>();
        for (String name : new String[]{"WA", "TLG", "LINE", "KAKAO", "FaceBook", "MORE"}) {
            items.add(new ThirdPartyInfo(name, true));
        }
        return items;
    }

    /** The installed apps a sticker can be shared to (More is always offered). */
    public List<ShareTarget> forShare(ShareEventType type) {
        return installed();
    }

    /**
     * The installed apps a sticker can be sent to (More is always offered), then each other app
     * that takes an image, as a generic target.
     */
    public List<ShareTarget> forSend(ShareEventType type) {
        List<ShareTarget> targets = installed();
        PackageManager manager = AppContext.get().getPackageManager();
        for (ResolveInfo info : manager.queryIntentActivities(new Intent(Intent.ACTION_SEND).setType("image/*"), 0)) {
            String pkg = info.activityInfo.packageName;
            if (!pkg.equals(AppContext.get().getPackageName()) && targets.stream().noneMatch(t -> pkg.equals(t.packageName()))) {
                GenericShareTarget target = new GenericShareTarget();
                target.setPackageName(pkg);
                target.setLabel(String.valueOf(info.loadLabel(manager)));
                targets.add(target);
            }
        }
        return targets;
    }

    private List<ShareTarget> installed() {
        List<ShareTarget> targets = new ArrayList<>();
        for (ShareTarget target : new ShareTarget[]{new WhatsAppShareTarget(), new LineShare(), new KakaoShare(), new TelegramShare(),
                new FacebookShare(), new MessengerShare(), new InstagramShareTarget(), new InstagramDirectShareTarget(),
                new DiscordShare(), new SmsShare(), new MoreShare()}) {
            if (target.isInstalled()) {
                targets.add(target);
            }
        }
        return targets;
    }
}
