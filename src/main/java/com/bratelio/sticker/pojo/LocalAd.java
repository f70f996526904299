/*
 * Holds a single mutable string naming the app to promote.
 */
package com.bratelio.sticker.pojo;

public class LocalAd {
    private String promoteApp;

    public String getPromoteApp() {
        return promoteApp;
    }

    public void setPromoteApp(String promoteApp) {
        this.promoteApp = promoteApp;
    }
}
