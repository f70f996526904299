/*
 * Lets the user browse device images, or in the "Library" portal the app's locally stored
 * stickers, in a three-column grid, then open one for editing or multi-select at least three to
 * build a new sticker pack. Folder and file scans run on a background thread and hand finished
 * item lists to the UI thread, which refills the picker and folder adapters. The "Library" portal
 * also appends online stickers after the local ones, caching them in selectedFiles. currentPath
 * decides which folder non-Library scans use: onCreate sets it, and choosing a folder replaces it.
 * That choice then also applies to the rescan that onResume starts.
 */
package image.picker;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import api.sticker.StickerApi;

import app.analytics.EventParams;
import analytics.EventTracker;
import app.brand.LocalStickerHelper;
import app.brand.MineRedDotHelper;
import app.brand.PackBoxHelper;
import app.brand.PackHelper;
import app.core.StickerConfig;
import app.diversion.DiversionManager;
import base.BaseFragment;
import app.feed.OnlineStickerItem;
import app.listener.ListListenerAdapter;
import app.login.ContentOpener;
import app.sticker.callback.StringListener;

import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.R;
import com.bratelio.sticker.feed.FeedAdapter;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.editor.photo.PhotoCutActivity;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.utils.BitmapUtils;
import com.bratelio.sticker.utils.CollectionUtils;
import com.bratelio.sticker.utils.FileUtils;
import com.bratelio.sticker.utils.StringUtils;
import com.bratelio.sticker.utils.ViewUtils;

import app.brand.PageChangeAdHelper;

import core.AppContext;
import storage.KeyValueStore;
import logging.Logger;
import media.PathUtils;
import files.StickerFile;

import java.io.File;
import db.ListItem;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ImagePickerFragment extends BaseFragment {
    /**
     * Root of the folder tree: the "my picture" entry, the folder list scan and the default
     * currentPath all start here.
     */
    public static final String PICTURES_PATH = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES;
    private final String TAG = "ImagePickerFragment";
    /**
     * The same list instance is given to FolderAdapter; scanPictures clears and refills it in
     * place on the UI thread before notifying the adapter.
     */
    private final List<FolderItem> folders = new ArrayList<>();
    /**
     * Cache of the online sticker items from the last successful load; while it is non-empty,
     * loadOnlineStickers reuses it instead of calling the API.
     */
    private final List<OnlineStickerItem> selectedFiles = new ArrayList<>();
    private RecyclerView stickerGrid;
    private ImagePickerAdapter pickerAdapter;
    private FolderAdapter folderAdapter;
    private TextView titleText;
    private ImageView titleArrow;
    private FrameLayout frameContainer;
    private LinearLayout selectBar;
    private TextView selectButton;
    private TextView nextButton;
    private TextView cancelButton;
    private RecyclerView folderList;
    /**
     * Folder scanned outside the "Library" portal; it is written on a background thread by
     * scanSingleFolder, so the next onResume rescan uses the last chosen folder.
     */
    private String currentPath;
    /**
     * Remembered folder-list state, so that setFolderVisible can restore the right view when the
     * fragment becomes visible again.
     */
    private boolean folderListShown = false;

    public static ImagePickerFragment newInstance(String path) {
        ImagePickerFragment fragment = new ImagePickerFragment();
        Bundle args = new Bundle();
        args.putString("path", path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisible(boolean visible) {
        // Posted to the UI thread because it changes view visibility; setFolderVisible itself
        // ignores calls made before the views exist.
        ThreadUtils.postOnUiThread(() -> setFolderVisible(visible));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or null "path" argument falls back to PICTURES_PATH, so newInstance(null)
        // browses the whole pictures tree.
        currentPath = getArguments().getString("path");
        if (currentPath == null) {
            currentPath = PICTURES_PATH;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_picker_wrapper, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rescans on every resume, so images added while the user was away (for example by the
        // editor) show up when they return.
        startScan();
    }

    private void startScan() {
        ThreadUtils.runOnBackground(() -> scanPictures());
    }

    /**
     * Builds the grid items newest first, adds a NoContentItem when nothing was found and, in the
     * "Library" portal, a trailing RecommendDividerItem. It then rebuilds the folder list on the
     * UI thread. It returns at once when initViews has not yet created the adapters.
     */
    private void scanPictures() {
        if (pickerAdapter == null || folderAdapter == null) {
            return;
        }
        List<File> fileList = new ArrayList<>();
        if (StringUtils.equals(getPortal(), "Library")) {
            List<String> localList = Arrays.asList(LocalStickerHelper.getLocalStickers());
            for (String sticker : localList) {
                // Local sticker names containing "sticker_photo_" are left out of the Library
                // grid.
                if (sticker.contains("sticker_photo_")) {
                    continue;
                }
                fileList.add(new File(AppContext.get().getFilesDir(), sticker));
            }
        } else {
            fileList.addAll(listImageFiles(currentPath));
        }
        List<ListItem> items = new ArrayList<>();
        // 排序
        Collections.sort(fileList, (file, file1) -> Long.compare(file1.lastModified(), file.lastModified()));
        for (File file : fileList) {
            items.add(new PictureItem(file));
        }
        if (CollectionUtils.isEmpty(items)) {
            items.add(new NoContentItem(null));
        }
        if (StringUtils.equals(getPortal(), "Library")) {
            items.add(new RecommendDividerItem(null));
        }

        List<FolderItem> folderItems = collectFolders(PICTURES_PATH);
        // The "my picture" entry always describes the whole PICTURES_PATH tree.
        List<File> rootFiles = StringUtils.equals(getPortal(), "Library") || StringUtils.equals(currentPath, PICTURES_PATH) ? fileList : listImageFiles(PICTURES_PATH);
        if (rootFiles != fileList) {
            Collections.sort(rootFiles, (file, file1) -> Long.compare(file1.lastModified(), file.lastModified()));
        }
        // When the list is reused, the count includes placeholder items: in Library with 5 local
        // stickers, items holds 5 pictures plus a divider, so rootCount is 6. Otherwise it is the
        // plain file count.
        int rootCount = rootFiles == fileList ? items.size() : rootFiles.size();
        Logger.debug(TAG, "scanPicturesFolder file count" + fileList.size() + "folder count" + folderItems.size());
        ThreadUtils.runOnUiThread(() -> {
            folders.clear();
            // The "my picture" root entry is added only when at least one file exists, because its
            // thumbnail is rootFiles.get(0).
            if (!CollectionUtils.isEmpty(rootFiles)) {
                folders.add(new FolderItem(rootCount, getString(R.string.my_picture), rootFiles.get(0).getAbsolutePath(), PICTURES_PATH));
            }
            folders.addAll(folderItems);
            folderAdapter.notifyDataSetChanged();
            pickerAdapter.clearItems();
            pickerAdapter.addItems(items);
            pickerAdapter.notifyDataSetChanged();

            // The select button shows only in the Library portal and only when there are at least
            // three pictures, matching the three-item minimum for Next.
            selectButton.setVisibility(pickerAdapter.getPictureCount() < 3 || !StringUtils.equals(getPortal(), "Library") ? View.GONE : View.VISIBLE);

            if (StringUtils.equals(getPortal(), "Library")) {
                // The online list is requested only after clearItems, so the online stickers are
                // appended after the local pictures and the divider.
                reloadAsync("OnLoadData");
            }
        });
    }

    /**
     * Case-insensitive extension check; for example "IMG.JPG" and "a.webp" match, while "b.gif"
     * does not.
     */
    private boolean isImageFile(String filePath) {
        String name = filePath.toLowerCase();
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".webp") || name.endsWith(".png");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        stickerGrid = view.findViewById(R.id.sticker_list);

        frameContainer = view.findViewById(R.id.fl_op);
        cancelButton = view.findViewById(R.id.tv_cancel);
        nextButton = view.findViewById(R.id.tv_next);
        selectBar = view.findViewById(R.id.ll_select);
        selectButton = view.findViewById(R.id.tv_select);
        // The second argument is true for every portal except "Library".
        pickerAdapter = new ImagePickerAdapter(getLayoutInflater(), !StringUtils.equals(getPortal(), "Library"));
        if (StringUtils.equals(getPortal(), "Library")) {
            pickerAdapter.setEventListener(new FeedAdapter.FeedEventListener() {
                @Override
                public void onFooterEvent(int eventFooterCase) {
                    // Case 1 opens the "GP-Link" diversion and logs a click, case 2 loads more
                    // online stickers and case 3 logs that the footer was shown; other values do
                    // nothing.
                    switch (eventFooterCase) {
                        case 1:
                            DiversionManager.INSTANCE.resolveInfo("GP-Link").openWith(getActivity(), "", "");
                            EventTracker.send("Footer_GP_Click", EventParams.ofParam("portal", "ImagePicker"));
                            break;
                        case 2:
                            reloadAsync("loadMore");
                            break;
                        case 3:
                            EventTracker.send("Footer_GP_Show", EventParams.ofParam("portal", "ImagePicker"));
                            break;
                    }
                }

                @Override
                public void onLoadMore() {
                    reloadAsync("loadMore");
                }
            });
        }
        pickerAdapter.setPickListener(new ImagePickerAdapter.PickListener() {
            @Override
            public void onPicked(String path) {
                EventTracker.track("ImagePicker_Photo_Item_Click");
                Uri uri = Uri.fromFile(new File(path));
                // Library items go to the path editor with flag 2. Gallery images are checked for
                // animation: animated ones go to the path editor and still ones go to
                // PhotoCutActivity.
                if (StringUtils.equals(getPortal(), "Library")) {
                    ToolsMakerProcess.create().addFlags(2)
                            .openPathEditor(requireContext(), null, uri.toString(), null, "pe", "PE", null);
                } else {
                    boolean isAnim = BitmapUtils.isAnimated(path);
                    Logger.debug(TAG, "isAnimSticker:" + isAnim);
                    if (isAnim) {
                        ToolsMakerProcess.create().openPathEditor(requireContext(), null, uri.toString(), null, "gallery", "Gallery", null);
                    } else {
                        PhotoCutActivity.start(requireActivity(), uri);
                    }
                }
            }

            @Override
            public void onSelectionChanged(int position, boolean isSelected) {
                EventTracker.track("ImagePicker_Item_Select");
                pickerAdapter.toggleSelection(position, isSelected);
                // Next is enabled only with more than two selections, so at least three pictures
                // are needed to build a pack.
                setNextButtonEnabled(!pickerAdapter.getSelectedMap().isEmpty() && pickerAdapter.getSelectedMap().size() > 2);
            }

            @Override
            public void onStickerClick(OnlineSticker sticker) {
                EventTracker.track("ImagePicker_Related_Item_Click");
                ContentOpener.openStickerAsync(requireContext(), sticker.getId(), null, null, true, "online", null, sticker.getIsHD(), sticker.getAnim(), null, null);
            }
        });
        stickerGrid.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        stickerGrid.setAdapter(pickerAdapter);

        folderList = view.findViewById(R.id.folder_list);
        folderAdapter = new FolderAdapter(getLayoutInflater(), folders);
        folderList.setLayoutManager(new LinearLayoutManager(requireContext()));
        folderList.setAdapter(folderAdapter);

        folderAdapter.setOnFolderClickListener(this::onFolderSelected);
        titleText = view.findViewById(R.id.title);
        titleText.setOnClickListener(this::toggleFolderList);
        if (!StringUtils.equals(getPortal(), "Library")) {
            titleText.setText(R.string.my_picture);
        } else {
            titleText.setText(R.string.txt_recent);
        }
        view.findViewById(R.id.btn_back).setOnClickListener(this::onBackClick);
        titleArrow = view.findViewById(R.id.arrow);
        titleArrow.setOnClickListener(this::toggleFolderList);
        // In the Library portal the arrow is hidden and the title listener removed, so the folder
        // list cannot be opened there.
        if (StringUtils.equals(getPortal(), "Library")) {
            titleArrow.setVisibility(View.GONE);
            titleText.setOnClickListener(null);
        }

        View header = LayoutInflater.from(requireContext()).inflate(R.layout.sticker_picker_header_layout, stickerGrid, false);
        header.setOnClickListener(this::onHeaderClick);
        FrameLayout themeStyleLayout = header.findViewById(R.id.theme_style_layout);
        themeStyleLayout.setVisibility(StickerConfig.themeStyle.isEnabled() ? View.VISIBLE : View.GONE);
        // Besides hiding the theme layout, its height is forced to 0 so that it takes no space in
        // the header.
        if (!StickerConfig.themeStyle.isEnabled()) {
            ViewGroup.LayoutParams p = themeStyleLayout.getLayoutParams();
            p.height = 0;
            themeStyleLayout.setLayoutParams(p);
        }
        pickerAdapter.setHeaderView(header);

        // This local view comes from the same id as the nextButton field, so the listener lands on
        // the button that setNextButtonEnabled styles.
        TextView nextButton = view.findViewById(R.id.tv_next);
        nextButton.setOnClickListener(this::onNextClick);

        // The tag stores the select-mode flag as a Boolean; toggleSelectMode unboxes it, so it
        // must be set before either button can be clicked.
        selectButton.setTag(false);
        // Both the select and cancel buttons call the same toggle, so cancel leaves select mode
        // exactly as select entered it.
        selectButton.setOnClickListener(this::toggleSelectMode);
        cancelButton.setOnClickListener(this::toggleSelectMode);
        pickerAdapter.setLoadState(1);
        pickerAdapter.setLoadState(2);
    }

    /**
     * Recursively collects image files under path, skipping folders whose names start with a dot.
     * A missing or unlistable folder gives an empty list. Any Throwable ends the walk and returns
     * the files gathered so far.
     */
    private List<File> listImageFiles(String path) {
        List<File> fileList = new ArrayList<>();
        try {
            File folder = new File(path);
            if (!folder.exists()) {
                return fileList;
            }
            File[] allFiles = folder.listFiles();
            if (allFiles == null) {
                return fileList;
            }
            for (File file : allFiles) {
                if (file.isFile() && isImageFile(file.getName())) {
                    fileList.add(file);
                } else if (file.isDirectory() && !file.getName().startsWith(".")) {
                    fileList.addAll(listImageFiles(file.getAbsolutePath()));
                }
            }
        } catch (Throwable ignore) {
        }
        return fileList;
    }

    /**
     * Depth-first walk that adds a FolderItem for every non-hidden folder holding images, with
     * each parent listed before its subfolders.
     */
    private List<FolderItem> collectFolders(String path) {
        List<FolderItem> folders = new ArrayList<>();
        try {
            File folder = new File(path);
            if (!folder.exists()) {
                return folders;
            }
            File[] allFiles = folder.listFiles();
            if (allFiles == null) {
                return folders;
            }
            for (File file : allFiles) {
                if (file.isDirectory() && !file.getName().startsWith(".")) {
                    boolean hasImage = false;
                    // The count is recursive, so an image in a/b is counted under both a and a/b.
                    List<File> fileList = listImageFiles(file.getAbsolutePath());
                    String imagePath = null;
                    // listImageFiles returns only image files, so hasImage ends true for any
                    // non-empty list, and imagePath ends as the last file in the list.
                    for (File config : fileList) {
                        hasImage = isImageFile(config.getName());
                        if (hasImage) {
                            imagePath = config.getAbsolutePath();
                        }
                    }
                    if (hasImage && !StringUtils.isEmpty(imagePath)) {
                        FolderItem currentFolder = new FolderItem(fileList.size(), file.getName(), imagePath, file.getPath());
                        folders.add(currentFolder);
                    }
                    folders.addAll(collectFolders(file.getAbsolutePath()));
                }
            }
        } catch (Throwable ignore) {
        }

        return folders;
    }

    private void onFolderSelected(String path) {
        EventTracker.track("ImagePicker_Folder_Select");

        selectFolderAsync(path);
        // Reset right away so that setFolderVisible shows the grid, while the scan and the view
        // switch finish asynchronously.
        folderListShown = false;
    }

    private void toggleFolderList(View view) {
        EventTracker.track("ImagePicker_Title_Click");
        // The new state is derived from the list's actual visibility, so the toggle stays correct
        // even after setFolderVisible or applySingleFolder changed the views.
        folderListShown = folderList.getVisibility() != View.VISIBLE;
        folderList.setVisibility(folderListShown ? View.VISIBLE : View.GONE);
        stickerGrid.setVisibility(folderListShown ? View.GONE : View.VISIBLE);
        titleArrow.setImageDrawable(ContextCompat.getDrawable(requireContext(), folderListShown ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down));
    }

    private void onBackClick(View view) {
        EventTracker.track("ImagePicker_Back_Click");
        requireActivity().onBackPressed();
    }

    private void onHeaderClick(View view) {
        EventTracker.track("ImagePicker_Header_Click");
        Fragment parent = getParentFragment();
        // Only a parent fragment implementing StringListener receives "template"; with any other
        // parent the click is only tracked.
        if(parent instanceof StringListener) {
            ((StringListener) parent).onValue("template");
        }
    }

    private void onNextClick(View view) {
        // Repeated fast taps are ignored, so only one pack is created.
        if (ViewUtils.isFastClick(view)) {
            return;
        }
        PageChangeAdHelper.showPageChangeAd(requireActivity());
        confirmNext();
    }

    private void toggleSelectMode(View view) {
        EventTracker.track("ImagePicker_Select_Click");

        // isInSelectMode is the state before this click. Entering select mode (old false) hides
        // selectBar and shows frameContainer; leaving it does the reverse.
        boolean isInSelectMode = (Boolean) selectButton.getTag();
        boolean forwardMode = !isInSelectMode;

        selectButton.setTag(forwardMode);

        if (StringUtils.equals(getPortal(), "Library")) {
            // 图片不少于3张时才显示选择按钮
            selectButton.setVisibility(isInSelectMode && (pickerAdapter.getPictureCount()) >= 3 ? View.VISIBLE : View.GONE);
        }
        pickerAdapter.setMultiSelect(forwardMode);
        selectBar.setVisibility(isInSelectMode ? View.VISIBLE : View.GONE);
        frameContainer.setVisibility(isInSelectMode ? View.GONE : View.VISIBLE);
        setNextButtonEnabled(false);
        // Selections are dropped on every toggle, and Next is disabled, so a new round of
        // selection starts from zero.
        pickerAdapter.getSelectedMap().clear();
    }

    private void setFolderVisible(boolean visible) {
        if (folderList == null) {
            return;
        }
        if (stickerGrid == null) {
            return;
        }
        if (visible) {
            folderList.setVisibility(folderListShown ? View.VISIBLE : View.GONE);
            stickerGrid.setVisibility(folderListShown ? View.GONE : View.VISIBLE);
        } else {
            folderList.setVisibility(View.GONE);
            stickerGrid.setVisibility(View.GONE);
        }
    }

    private void setNextButtonEnabled(boolean nextEnable) {
        // Disabling only turns off clicks and greys the text; the click listener stays attached.
        nextButton.setClickable(nextEnable);
        nextButton.setTextColor(ContextCompat.getColor(requireContext(), nextEnable ? R.color.color_black : R.color.color_gray));
    }

    private void confirmNext() {
        ThreadUtils.runOnBackground(() -> submitPack());
    }

    /**
     * Runs on a background thread. It names the pack from a stored counter, for example "My Pack
     * 1" when none is stored yet, then increments the counter so the next pack gets the next
     * number.
     */
    private void submitPack() {
        EventTracker.track("ImagePicker_Next_Click");

        String counterName = "ugc_pack_count";
        String name = "My Pack " + KeyValueStore.getInstance().getString(counterName, "1");
        // The animated flag comes from the first item in the adapter's list, not from the
        // selection.
        boolean temp = BitmapUtils.isAnimated((File) ((PictureItem) pickerAdapter.getItems().get(0)).getData());
        StickerPack pack = PackHelper.createLocalPack(name, getResources().getString(R.string.uffs_sticker_pack_dec), temp);
        pack.getStickers().clear();
        KeyValueStore.getInstance().increase(counterName);
        // 根据索引获取 PictureItem 并将文件添加到贴纸包
        for (Integer i : pickerAdapter.getSelectedMap().keySet()) {
            // Selection keys are one higher than item-list indices, so key 1 reads item 0.
            String itemPath = ((File) ((PictureItem) pickerAdapter.getItems().get(i - 1)).getData()).getAbsolutePath();
            addImageToPack(pack, itemPath);
        }

        ThreadUtils.runOnWorker(PageChangeAdHelper::preloadPageChangeAd);

        // 提交贴纸包数据
        Logger.debug(TAG, "add2Box: " + pack);
        ContentOpener.openPackDetailAsync(requireActivity(), pack, "editor", null);
    }

    private void addImageToPack(StickerPack pack, String imagePath) {
        // The picture is copied under its bare file name; if the copy fails, the image is skipped
        // and the pack is left without it.
        if (StringUtils.isEmpty(imagePath)) return;
        // 获取文件名
        String name = PathUtils.getFileName(imagePath);
        boolean isOK = FileUtils.copyFile(imagePath, name);
        if (!isOK) return;

        LocalStickerHelper.addToLocalStickers(name);

        MineRedDotHelper.INSTANCE.setTabRedDot();
        MineRedDotHelper.INSTANCE.setNavRedDot();

        addStickerToPack(pack, name, imagePath);
        PackBoxHelper.createBoxPacks(name);
    }

    private void addStickerToPack(StickerPack pack, String name, String path) {
        if (StringUtils.isEmpty(name) || pack == null) return;

        // The pack gets a new list containing the old stickers plus the new one, and that list is
        // set back on the pack.
        List<Sticker> stickers = new ArrayList<>(pack.getStickers());
        Sticker sticker = new Sticker(name, Collections.emptyList());

        StickerFile file = StickerFile.of(path);
        sticker.setSize(file.getSize());
        stickers.add(sticker);
        pack.setStickers(stickers);
        // The tray image is replaced only while it still refers to "empty_sticker", so normally
        // the first added sticker supplies it.
        if (StringUtils.contains(pack.getTrayImageFile(), "empty_sticker")) {
            String trayName = LocalStickerHelper.convertWebpToPng(name);
            pack.setTrayImageFile(trayName);
        }
        // The pack is saved again after each added sticker.
        StickerPackLoader.addStickerPack(AppContext.get(), pack);
    }

    private void reloadAsync(String source) {
        ThreadUtils.runOnBackground(() -> loadOnlineStickers(source));
    }

    private void loadOnlineStickers(String source) {
        if (!CollectionUtils.isEmpty(selectedFiles)) {
            runSelectedUpdate(selectedFiles);
            return;
        }
        // The fragment's hash code serves as the cache key for this request.
        StickerApi.loadStickerListByIdWithCache(String.valueOf(this.hashCode()), source, 4, "default", true, false, new ListListenerAdapter<OnlineSticker>() {
            @Override
            public void onResult(boolean isRefresh, boolean isEnd, List<OnlineSticker> stickers) {
                List<OnlineStickerItem> result = new ArrayList<>();
                for (OnlineSticker sticker : stickers) {
                    result.add(new OnlineStickerItem(sticker));
                }
                // A successful result replaces the cache, so later rescans append these same items
                // again without a network call.
                selectedFiles.clear();
                selectedFiles.addAll(result);
                runSelectedUpdate(selectedFiles);
            }

            @Override
            public void onError(List<OnlineSticker> list, String msg) {
                Logger.debug(TAG, msg);
                // On error nothing is added; the adapter only gets load state 3.
                refreshOnlineList();
            }
        });
    }

    private void runSelectedUpdate(List<OnlineStickerItem> result) {
        ThreadUtils.postOnUiThread(() -> updateSelectedList(result));
    }

    private void updateSelectedList(List<OnlineStickerItem> result) {
        applyLoadedList(result);
    }

    private void refreshOnlineList() {
        ThreadUtils.postOnUiThread(this::notifyLoadDone);
    }

    private void notifyLoadDone() {
        setLoadingState();
    }

    private void applyLoadedList(List<OnlineStickerItem> result) {
        // Load state 4 is set before the items are appended after the local pictures.
        pickerAdapter.setLoadState(4);
        pickerAdapter.addItems(result);
        pickerAdapter.notifyDataSetChanged();
    }

    private void setLoadingState() {
        pickerAdapter.setLoadState(3);
    }

    private void selectFolderAsync(String path) {
        ThreadUtils.runOnBackground(() -> scanFolderAsync(path));
    }

    private void scanFolderAsync(String path) {
        scanSingleFolder(path);
    }

    /**
     * Rebuilds the grid for one folder the same way scanPictures does, including the placeholder
     * and divider. It does not touch the folder list or the select button, and it does not reload
     * online stickers.
     */
    private void scanSingleFolder(String path) {
        Logger.debug(TAG, "scanSingleFolder");
        currentPath = path;
        List<File> fileList = listImageFiles(currentPath);
        List<ListItem> hasTitleFiles = new ArrayList<>();
        Collections.sort(fileList, (file, file1) -> Long.compare(file1.lastModified(), file.lastModified()));
        for (File file : fileList) {
            hasTitleFiles.add(new PictureItem(file));
        }

        if (CollectionUtils.isEmpty(hasTitleFiles)) {
            hasTitleFiles.add(new NoContentItem(null));
        }
        if (StringUtils.equals(getPortal(), "Library")) {
            hasTitleFiles.add(new RecommendDividerItem(null));
        }
        ThreadUtils.runOnUiThread(() -> applySingleFolder(path, hasTitleFiles));
    }

    private void applySingleFolder(String path, List<ListItem> items) {
        if (!StringUtils.equals(path, PICTURES_PATH)) {
            titleText.setText(PathUtils.getFileName(path));
        } else {
            titleText.setText(R.string.my_picture);
        }
        // The arrow is chosen from the visibility before the list is hidden below: a visible
        // folder list gives ic_arrow_down.
        titleArrow.setImageDrawable(ContextCompat.getDrawable(requireContext(), folderList.getVisibility() != View.VISIBLE ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down));

        folderList.setVisibility(View.GONE);
        stickerGrid.setVisibility(View.VISIBLE);

        pickerAdapter.clearItems();
        pickerAdapter.addItems(items);
        pickerAdapter.notifyDataSetChanged();
    }
}
