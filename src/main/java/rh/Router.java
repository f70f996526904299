package rh;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import core.AppContext;
import logging.Logger;

/**
 * Links to a partner app. builder() makes the store link of the target app; the page to open
 * there, this app's key and the place the link comes from go with it as the install referrer.
 * open starts the partner app when it is installed, else the store at that link.
 */
public final class Router {
    private Router() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static void open(String url) {
        Context context = AppContext.get();
        Uri uri = Uri.parse(url);
        String target = uri.getQueryParameter("id");
        Intent intent = target == null ? null : context.getPackageManager().getLaunchIntentForPackage(target);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, uri);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.log("Router", "no app opens " + url);
        }
    }

    public static final class Builder {
        private String target;
        private String path;
        private String appKey;
        private String from;

        public Builder target(String target) {
            this.target = target;
            return this;
        }

        public Builder path(String path) {
            this.path = path;
            return this;
        }

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder from(String from) {
            this.from = from;
            return this;
        }

        public String build() {
            return "market://details?id=" + target + "&referrer="
                    + Uri.encode("utm_source=" + appKey + "&utm_campaign=" + path + "&utm_medium=" + from);
        }
    }
}
