package editor;

import android.content.Context;
import androidx.fragment.app.FragmentManager;
import listeners.OpenTimeDefaults;
import hooks.AdHook;
import hooks.BitmapHook;
import hooks.EventHook;
import hooks.LimitHook;
import hooks.LoginHook;
import hooks.MessageHook;
import hooks.UiHook;
import java.io.File;
import java.util.List;

/** Holds the app services that the editor module calls through; MainApplication sets them. */
public final class EditorHost {
    private static final EditorHost instance = new EditorHost();

    private AdHook adHook;
    private BitmapHook bitmapHook;
    private LimitHook limitHook;
    private UiHook uiHook;
    private MessageHook messageHook;
    private SendHandler sendHandler;
    private LinkHandler linkHandler;
    private LoginHook loginHook;
    private UploadHandler uploadHandler;
    private EventHook eventHook;

    private EditorHost() {
    }

    public static EditorHost getInstance() {
        return instance;
    }

    public void setAdHook(AdHook hook) {
        adHook = hook;
    }

    public void setBitmapHook(BitmapHook hook) {
        bitmapHook = hook;
    }

    public void setLimitHook(LimitHook hook) {
        limitHook = hook;
    }

    public void setUiHook(UiHook hook) {
        uiHook = hook;
    }

    public void setMessageHook(MessageHook hook) {
        messageHook = hook;
    }

    public void setSendHandler(SendHandler handler) {
        sendHandler = handler;
    }

    public void setLinkHandler(LinkHandler handler) {
        linkHandler = handler;
    }

    public void setLoginHook(LoginHook hook) {
        loginHook = hook;
    }

    public void setUploadHandler(UploadHandler handler) {
        uploadHandler = handler;
    }

    public void setEventHook(EventHook hook) {
        eventHook = hook;
    }

    public interface SendHandler {
        void send(FragmentManager manager, File file, OpenTimeDefaults callback);
    }

    public interface LinkHandler {
        boolean handle(Context context, String link);
    }

    public interface UploadHandler {
        void upload(String id, String name, boolean animated, String extra, String author, String description,
                String parentId, List<String> paths, String source);
    }
}
