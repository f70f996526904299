package portal;

/** The portal (how the app was opened) that the launch reported, read back by the flash screen. */
public class PortalTracker {
    private String portal;

    public PortalTracker(String portal) {
        this.portal = portal;
    }

    public void track(String portal) {
        this.portal = portal;
    }

    public String getPortal() {
        return portal;
    }
}
