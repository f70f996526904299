/*
 * Holds a tab name and a flag that resume sets and pause clears. setName ignores names while the
 * flag is set, and getNameOrMain returns "Main" for null or empty names.
 */
package app.ui.tab;

import android.text.TextUtils;

public class TabResumeState {
    private boolean paused = false;
    private String name = null;

    public void clearName() {
        name = null;
    }

    public String getNameOrMain(){
        if(TextUtils.isEmpty(name)) return "Main";
        return name;
    }

    public void pause() {
        this.paused = false;
    }

    public void resume() {
        this.paused = true;
    }

    public void setName(String cTitle) {
        if(paused)return;
        name = cTitle;
    }
}
