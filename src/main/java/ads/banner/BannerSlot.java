/*
 * An AdWrapper that also holds a VungleAdLoader load callback in the public field size.
 */
package ads.banner;

import ads.AdWrapper;

import ads.admob.VungleAdLoader;

public class BannerSlot extends AdWrapper {

    public VungleAdLoader.AdLoadCallback size;

    public void setSize(VungleAdLoader.AdLoadCallback size) {
        this.size = size;
    }
}
