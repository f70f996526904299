package share;

import app.share.ThirdPartyInfo;
import java.util.ArrayList;
import java.util.List;

/** The share targets offered for each share place. */
public class ShareTypes {
    public enum Type {
        UCROP_SEND
    }

    public List<ThirdPartyInfo> get(Type type) {
        List<ThirdPartyInfo> items = new ArrayList<>();
        for (String name : new String[]{"WA", "TLG", "LINE", "KAKAO", "FaceBook", "MORE"}) {
            items.add(new ThirdPartyInfo(name, true));
        }
        return items;
    }
}
