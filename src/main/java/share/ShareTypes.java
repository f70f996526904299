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

    /** The installed apps a sticker can be sent to (More is always offered). */
    public List<ShareTarget> forSend(ShareEventType type) {
        return installed();
    }

    private List<ShareTarget> installed() {
        List<ShareTarget> targets = new ArrayList<>();
        for (ShareTarget target : new ShareTarget[]{new LineShare(), new KakaoShare(), new TelegramShare(),
                new FacebookShare(), new MessengerShare(), new DiscordShare(), new SmsShare(), new MoreShare()}) {
            if (target.isInstalled()) {
                targets.add(target);
            }
        }
        return targets;
    }
}
