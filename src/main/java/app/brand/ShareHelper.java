/*
 * Builds shareable sticker-pack previews and hands packs, images and links to social apps through
 * Android intents or the Facebook share SDK. createPackImage gathers up to six sticker files and
 * draws them with the pack title and author onto a 720x1280 JPEG. sendIns and sendInsStory can
 * then pass that file on through a FileProvider URI. sendPack dispatches by comparing a channel id
 * against the five id constants, records an analytics event and calls the matching sender. Most
 * senders log or swallow failures rather than throwing, and add FLAG_ACTIVITY_NEW_TASK when given
 * a non-Activity context.
 */
package app.brand;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Pair;
import android.webkit.URLUtil;

import androidx.core.content.FileProvider;

import analytics.EventTracker;

import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.calrolin.libs.stickerpackuser.R;
import com.bratelio.sticker.utils.BitmapUtils;
import com.bratelio.sticker.utils.FileUtils;
import com.bratelio.sticker.utils.ImageLoader;
import com.bratelio.sticker.utils.StringUtils;
import com.bratelio.sticker.utils.UriUtils;

import files.StickerFile;
import core.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class ShareHelper {
    /**
     * Channel ids are resource ids that sendPack and getShareChannelName compare with ==. If two
     * of them were equal, the later branch in each chain could never be reached.
     */
    public static final int shareWa = R.id.S;
    public static final int shareInsStory = R.id.o;
    public static final int shareIns = R.id.n;
    public static final int shareFb = R.id.k;
    public static final int shareOther = R.id.x;

    /**
     * Returns null when no sticker file was gathered or when drawing or writing fails; otherwise
     * returns a new uniquely named JPEG in the share directory.
     */
    public static File createPackImage(String packName, String author, List<Uri> uriList) {
        List<File> stickerList = new ArrayList<>();
        File tempFile;
        for (Uri uri : uriList) {
            // Network URLs go through ImageLoader. A file-scheme result is used directly; any
            // other result is looked up in the loader's disk cache, and a missing cache entry
            // skips this sticker.
            if (URLUtil.isNetworkUrl(uri.toString())) {
                //在线表情
                Uri localUri = ImageLoader.transformImageUri(uri);
                if (StringUtils.isEqual(localUri.getScheme().toLowerCase(), "file")) {
                    tempFile = new File(localUri.getPath());
                } else {
                    tempFile = ImageLoader.getCachedFile(AppContext.getContext(), localUri.getPath());
                }

                if (tempFile == null) {
                    continue;
                }

                stickerList.add(tempFile);
            } else {
                //本地表情
                String cacheName = StickerFile.fromPath(uri.getPath()).getCacheName();
                // The file's existence isn't checked here. A missing file decodes to null in the
                // drawing loop and is skipped there, but it still used one of the six slots.
                stickerList.add(new File(AppContext.getContext().getFilesDir(), cacheName));
            }

            // Six is the capacity of the three-column, two-row grid drawn below.
            if (stickerList.size() >= 6) {
                break;
            }
        }

        if (stickerList.isEmpty()) {
            return null;
        }

        String dirPath = FileUtils.rootPath + File.separator + "stickers/.share";
        FileUtils.mkdirs(dirPath);
        // A random UUID name keeps previews made one after another from overwriting each other in
        // the shared directory.
        final File targetFile = new File(dirPath, UUID.randomUUID() + ".jpg");
        try {
            Resources resources = AppContext.getContext().getResources();
            // RGB_565 has no alpha channel, so erasing with R.color.a gives an opaque background
            // that transparent sticker pixels blend onto.
            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.RGB_565);
            bitmap.eraseColor(resources.getColor(R.color.a));

            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            paint.setTextSize(30);
            paint.setFakeBoldText(true);

            paint.setTextAlign(Paint.Align.CENTER);
            // All text is centered on x=360, the horizontal middle of the 720-pixel canvas.
            int startX = 360;
            canvas.drawText(resources.getString(R.string.e), startX, 360, paint);
            // The white card spans x 90..630 and y 400..910. The title, the author line and the
            // whole sticker grid (x 115..605, y 550..870) fall inside it.
            canvas.drawRoundRect(new RectF(90, 400, 630, 910), 20, 20, paint);

            paint.setColor(Color.BLACK);
            paint.setTextSize(40);
            // Long titles are cut to fit the card. For example, a 25-character name becomes its
            // first 18 characters plus "...", 21 characters in all.
            if (packName.length() > 18) {
                packName = packName.substring(0, 18) + "...";
            }
            canvas.drawText(packName, startX, 460, paint);

            paint.setColor(Color.GRAY);
            paint.setTextSize(22);
            paint.setFakeBoldText(false);
            canvas.drawText("@" + author, startX, 500, paint);

            for (int i = 0; i < stickerList.size(); i++) {
                File file = stickerList.get(i);
                Bitmap src = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (src == null) {
                    continue;
                }
                final int targetSize = 150;
                // The scale comes from the width only, so every sticker is drawn 150 px wide and
                // keeps its aspect ratio. A 512x512 source gets scale 150/512, about 0.293.
                float scale = (float) targetSize / src.getWidth();
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                int gap = 20;
                // Column is i%3 and row is i/3, with a 170 px pitch (150 size plus 20 gap). For
                // i=4: column 1 and row 1, so x=1*170+115=285 and y=1*170+550=720.
                matrix.postTranslate(i % 3 * (targetSize + gap) + 115, (i - (i % 3)) / 3 * (targetSize + gap) + 550);
                canvas.drawBitmap(src, matrix, paint);
                // Each source is recycled right after drawing, so at most one decoded sticker is
                // held beside the canvas bitmap.
                BitmapUtils.recycle(src);
            }

            // The stream is closed in finally even if compress throws. The outer catch then
            // deletes the partially written file and returns null.
            FileOutputStream out = new FileOutputStream(targetFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
            BitmapUtils.recycle(bitmap);
            targetFile.deleteOnExit();
        } catch (Exception e) {
            logging.Logger.error("ShareHelper", "genPackImg: ", e);
            targetFile.delete();
            return null;
        }
        // Registers the finished preview for deletion when the VM exits.
        targetFile.deleteOnExit();
        return targetFile;
    }

    /**
     * Chooses a deep link by probing the installed Facebook package. At or above a version-code
     * threshold it wraps the web page URL in a facewebmodal link; below it, a page-id link is
     * used. If the package is absent, getPackageInfo throws NameNotFoundException and the plain
     * web URL is returned.
     */
    public static Uri getFacebookUri(Context context, String pageId) {
        String pageUr = "https://www.facebook.com/" + pageId;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.facebook.katana", 0);
            if (packageInfo.versionCode >= 3002850) {
                String uriString = "fb://facewebmodal/f?href=" + pageUr;
                return UriUtils.parseUri(uriString);
            } else {
                String uriString = "fb://page/" + pageId;
                return UriUtils.parseUri(uriString);
            }
        } catch (Exception e) {
            return UriUtils.parseUri(pageUr);
        }
    }

    /**
     * Builds an http profile URL. goInstagram can route it into the Instagram app when that app is
     * installed.
     */
    public static Uri getInstagramUri(Context context, String named) {
        String url = "http://instagram.com/_u/" + named;
        return UriUtils.parseUri(url);
    }

    /**
     * Maps a channel id to a short label. Any id other than the five constants gives "unknown".
     */
    public static String getShareChannelName(int channel){
        String channelName = "unknown";
        if (channel == shareWa) {
            channelName = "wa";
        } else if (channel == shareInsStory) {
            channelName = "ins_story";
        } else if (channel == shareIns) {
            channelName = "ins";
        } else if (channel == shareFb) {
            channelName = "fb";
        } else if (channel == shareOther) {
            channelName = "other";
        }
        return channelName;
    }

    /**
     * Fires ACTION_VIEW for the uri. Failures, such as no app handling it, are ignored, so the
     * caller gets no feedback.
     */
    public static void goFacebook(Context context, Uri uri) {
        try {
            logging.Logger.debug("ShareHelper", "goFacebook: " + uri.toString());
            final Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(uri);
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK;
            // without it Android throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    public static void goInstagram(Context context, Uri uri) {
        try {
            // When Instagram is installed, its launch intent is reused so the view opens inside
            // that app. Otherwise a generic VIEW intent lets any handler, such as a browser, take
            // the uri.
            final Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.instagram.android");
            Intent intent;
            if (launchIntent != null) {
                //null pointer check in case package name was not found
                intent = launchIntent;
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
            } else {
                intent = new Intent("android.intent.action.VIEW", uri);
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Throwable ignored) {
        }
    }

    public static void doNothing() {
    }

    /**
     * Sends the image to Instagram's share handler by explicit component. The file must be in a
     * path covered by the app's ".fileProvider" authority: otherwise getUriForFile throws
     * IllegalArgumentException, and that call is outside the try block.
     */
    public static void sendIns(Context context, File stickerFile) {
        logging.Logger.debug("ShareHelper", "sendIns: " + stickerFile.getAbsolutePath());
        if (context == null) {
            context = AppContext.getContext();
        }

        Uri uri = FileProvider.getUriForFile(context,
                AppContext.getContext().getPackageName() + ".fileProvider", stickerFile);
        final Intent insIntent = new Intent(Intent.ACTION_SEND);
        insIntent.setComponent(ComponentName.unflattenFromString("com.instagram.android/com.instagram.share.handleractivity.ShareHandlerActivity"));
        // The MIME subtype comes from the file extension. For example, a .jpg preview gives
        // "image/jpg".
        insIntent.setType("image/" + FileUtils.getExtension(stickerFile.getAbsolutePath()));
        insIntent.putExtra(Intent.EXTRA_STREAM, uri);

        try {
            if (!(context instanceof Activity)) {
                insIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(insIntent);
        } catch (Exception e) {
            logging.Logger.error("ShareHelper", "sendImgIns: ", e);
        }
    }

    /**
     * Returns silently for a null file. Otherwise it opens Instagram's add-to-story intent with
     * the image as data and url in the content_url extra.
     */
    public static void sendInsStory(Context context, File stickerFile, String url) {
        if (stickerFile == null) {
            return;
        }
        logging.Logger.debug("ShareHelper", "sendInsStory: " + stickerFile.getAbsolutePath());
        if (context == null) {
            context = AppContext.getContext();
        }

        Uri uri = FileProvider.getUriForFile(context,
                AppContext.getContext().getPackageName() + ".fileProvider", stickerFile);
        final Intent insIntent = new Intent("com.instagram.share.ADD_TO_STORY");
        insIntent.setPackage("com.instagram.android");
        insIntent.putExtra("content_url", url);
        insIntent.setDataAndType(uri, "image/" + FileUtils.getExtension(stickerFile.getAbsolutePath().toString()));
        // setFlags replaces all flags with the read grant Instagram needs to open the FileProvider
        // URI. It must come before the addFlags call below, or it would wipe
        // FLAG_ACTIVITY_NEW_TASK.
        insIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            if (!(context instanceof Activity)) {
                insIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(insIntent);
        } catch (Exception e) {
            logging.Logger.error("ShareHelper", "sendImgInsStory: ", e);
        }
    }

    /**
     * Only the Instagram story and feed channels use imgFile. WhatsApp and "other" share url, and
     * Facebook shares a link built from packId. An unmatched channel does nothing, and an
     * exception from any sender is logged here.
     */
    public static void sendPack(Context context, int shareChannel, File imgFile, String url, String packId) {
        try {
            if (shareChannel == shareWa) {
                EventTracker.track("Share_Pack_WA");
                WaHelper.shareWhatsAppLinkWithPair(context, url,
                        new Pair<>("pack", packId));
            } else if (shareChannel == shareInsStory) {
                EventTracker.track("Share_Pack_InsStory");
                sendInsStory(context, imgFile, url);
            } else if (shareChannel == shareIns) {
                EventTracker.track("Share_Pack_Ins");
                sendIns(context, imgFile);
            } else if (shareChannel == shareOther) {
                EventTracker.track("Share_Pack_Other");
                sendText(context, url);
            } else if (shareChannel == shareFb) {
                EventTracker.track("Share_Pack_FB");
                shareFacebookLink(context, "https://sticker-share.example/p/" + packId);
            }
        } catch (Exception e) {
            logging.Logger.error("ShareHelper", "sendPack: ", e);
        }
    }

    /**
     * Needs an Activity context: any other context, including the application context substituted
     * for null, fails the cast. That exception is swallowed, so nothing is shown.
     */
    public static void shareFacebookLink(Context context, String link) {
        try {
            if (context == null) {
                context = AppContext.getContext();
            }
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setQuote("Tap to download stickers\n" + link)
                    .setContentUrl(UriUtils.parseUri(link))
                    .build();
            social.FacebookShareUtils.show((Activity) context, content);
        } catch (Exception e) {
        }
    }

    /**
     * Opens the system share sheet with plain text. The subject reuses the string resource drawn
     * as the preview heading.
     */
    public static void sendText(Context context, String url) {
        try {
            if (context == null) {
                context = AppContext.getContext();
            }

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.e));
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Tap to download sticker\n" + url);
            if (!(context instanceof Activity)) {
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(shareIntent);
        } catch (Exception e) {
            logging.Logger.error("ShareHelper", "sendImgOther: ", e);
        }
    }

    /**
     * Does nothing unless context is an Activity. It initializes the Facebook SDK on demand,
     * decodes the whole image into memory and shares it as a single photo with url in the caption.
     * Any Throwable, including running out of memory while decoding, is logged rather than thrown.
     */
    public static void shareStickerToFacebook(Context context, File imgFile, String url){
        if (context instanceof Activity) {
            try {
                if(!FacebookSdk.isInitialized()){
                    FacebookSdk.sdkInitialize(AppContext.getContext());
                }
                logging.Logger.debug("ShareHelper", "sendStickerFb: ");
                Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap)
                        .setCaption("Tap to download sticker\n" + url).build();
                SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
                social.FacebookShareUtils.show((Activity) context, content);
            } catch (Throwable e) {
                logging.Logger.exception("ShareHelper", e);
            }
        }
    }
}
