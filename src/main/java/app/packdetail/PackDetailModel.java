/*
 * Describes the data side of a sticker pack detail screen: it loads a pack from a cached key,
 * exposes fields of its local and online forms, and runs share, upload, refresh and whitelist work
 * that reports back through PackDownloadHub.OperationCallback. Callers add listeners with
 * addDetailListener and addUploadListener, attach the model to the download hub with
 * registerListeners, and detach it with unregisterListeners.
 */
package app.packdetail;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import app.sticker.helper.PackDownloadHub;

import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.Rating;
import com.bratelio.sticker.pojo.StickerPack;

import java.util.List;

public interface PackDetailModel {

    /**
     * 添加详情页回调
     */
    void addDetailListener(PackDownloadHub.OperationCallback callback);

    void registerListeners();

    /**
     * 添加上传回调
     */
    void addUploadListener(PackDownloadHub.OperationCallback callback);

    /**
     * 刷新贴纸是否白名单
     */
    void refreshWhitelist(PackDownloadHub.OperationCallback callback);

    String getFormattedTime();

    int getDownloadCount();

    StickerPack getLocalPack();

    boolean isPublishedByMe();

    Rating getRating();

    void sharePack(FragmentActivity manager);

    /**
     * The argument is the key of a cached object, not a pack identifier; most getters depend on
     * what this call fills in.
     */
    void loadPack(String id);

    boolean isUploading();


    /**
     * 设置表情包来源
     */
    void setSource(String source);

    void unregisterListeners();


    boolean isFromPushSource();

    int getLikeCount();

    List getPreviewImages();

    String[] getTags();

    boolean isWhitelisted();

    String getId();

    /**
     * 获取表情包名称
     */
    String getName();

    /**
     * 获取网络表情包信息
     */
    OnlineStickerPack getOnlinePack();

    /**
     * 当前来源是否编辑器
     */
    boolean isEditorSource();

    /**
     * 是否已安装到手机
     */
    boolean isInstalled();

    /**
     * 是否收藏了此表情包
     */
    boolean isFavorited();

    /**
     * 上传私有表情包
     */
    void uploadPrivatePack(FragmentActivity fragmentManager, PackDownloadHub.OperationCallback callback);

    /**
     * 是否是ugc表情包
     */
    boolean isUgcPack();

    /**
     * 获取表情包的缩略图
     */
    Uri getTrayImageUri();

    String getShortId();

    String getPublisherName();

    void markAsDownloaded();

    /**
     * Unlike getOnlinePack, this may go to the network when no online pack is held yet.
     */
    OnlineStickerPack fetchOnlinePack();

    boolean canUpdate();

    boolean canDelete();

    boolean isHidden();

    void refreshPack(FragmentActivity fragmentManager);

    int getShareCount();

    void loadLocalInfo();

    String getAuthorId();

    String getFormattedSize();
}
