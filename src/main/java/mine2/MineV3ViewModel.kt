/*
 * Backs a profile screen with state flows: a cached paging flow of sticker pages, the user's login
 * and profile info, banner visibility, and a list of downloaded online stickers. Each load method
 * launches in viewModelScope, does blocking work on Dispatchers.IO and publishes its result by
 * emitting into a MutableStateFlow the UI collects. loadUserInfo relies on fetchUser and keeps the
 * last fetched online user in currentUser, so a failed fetch falls back to the earlier one.
 * loadOnlineStickers reads stored ids, adds them to onlineStickerIds on the main thread and emits
 * entities pointing at files in the app files directory.
 */
package mine2

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import api.sticker.UserApi
import app.brand.LocalStickerHelper
import app.brand.PermissionUtils
import com.calrolin.uc.User
import com.calrolin.uc.UserCenter
import com.bratelio.sticker.pack.update.model.LocalStickerEntity
import core.AppContext
import storage.KeyValueStore
import logging.Logger
import com.bratelio.sticker.utils.StringUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import talraro.TalraRoPagingSource

class MineV3ViewModel : ViewModel() {
    /**
     * cachedIn(viewModelScope) lets every collector share one set of loaded pages until the
     * ViewModel is cleared; pages hold 20 items and the next load starts 5 items before the end.
     */
    private val pager = Pager(
        PagingConfig(pageSize = 20, prefetchDistance = 5, enablePlaceholders = false)
    ) {
        TalraRoPagingSource()
    }.flow
        .cachedIn(viewModelScope)
    /**
     * Returns the same cached flow on each access rather than building a new Pager.
     */
    val stickerPager get() = pager

    private val loginState: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val loadingState: MutableStateFlow<Boolean> by lazy { MutableStateFlow(false) }

    val stickerListState: MutableStateFlow<ArrayList<LocalStickerEntity>> by lazy {
        MutableStateFlow(arrayListOf())
    }

    /**
     * loadOnlineStickers adds the stored download ids here, switching to Dispatchers.Main for the
     * write.
     */
    val onlineStickerIds : HashSet<String> = hashSetOf("")


    data class MineUserInfo(
        val login: Boolean,
        val user: User,
        val stickerCount: Int = 0,
        val packCount: Int = 0
    )

    /**
     * The initial value is read from UserCenter when the ViewModel is constructed, with both
     * counts at 0, until loadUserInfo emits.
     */
    val userInfoState: MutableStateFlow<MineUserInfo> =
        MutableStateFlow(
            MineUserInfo(
                UserCenter.getInstance().isNormalLogin,
                UserCenter.getInstance().currentUser
            )
        )

    /**
     * Yields null when there is no user id, when the id is blank or the placeholder, or when the
     * network call throws any Throwable.
     */
    private suspend fun fetchUser(): User? {
        return UserCenter.getInstance().userId?.let { userId ->
            // A blank or placeholder id has no online profile to load
            if (userId.isBlank() || userId == "fake_id") {
                return@let null
            }
            // This return leaves fetchUser directly with the IO result instead of only ending the
            // let block.
            return withContext(Dispatchers.IO) {
                try {
                    UserApi.loadOnlineUser(
                        userId,
                        false,
                        false,
                        101 * 1000L
                    )
                } catch (_: Throwable) {
                    null
                }
            }
        }
    }

    val bannerState: MutableStateFlow<Boolean> =
        MutableStateFlow(false)

    fun refreshBannerVisibility(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            val needShowBanner = PermissionUtils.shouldShowBanner(context)
            Logger.d(
                "MineV3ViewModel",
                "needShowBanner = $needShowBanner"
            )
            bannerState.emit(needShowBanner)
        }
    }

    /**
     * Keeps the last successful online user across calls; a failed fetch leaves the previous value
     * in place.
     */
    private var currentUser: User? = null
    fun loadUserInfo() {
        viewModelScope.launch(Dispatchers.IO) {
            Logger.d("MineV3ViewModel", "fetchUserInfo")
            // Counted before the login branch so the sticker count is emitted whether or not the
            // user is logged in; packCount keeps its default of 0.
            val stickerCount = LocalStickerHelper.getLocalStickerCountVisible()
            UserCenter.getInstance().currentUser.let { localUser ->
                var ou: User = localUser
                val login = UserCenter.getInstance().isNormalLogin
                if (login) {
                    Logger.d("MineV3ViewModel", "OnlineUser Id -> ${localUser.id}")
                    val preOnlineUser = fetchUser()
                    preOnlineUser?.let {
                        currentUser = it
                    }
                }
                Logger.d("MineV3ViewModel", "OnlineUser -> $currentUser")
                // Edits are made in place on the cached online User, so currentUser carries the
                // local values into later calls.
                currentUser?.let { onlineUser ->
                    Logger.d("MineV3ViewModel", "preOnlineUser let")
                    // Locally edited profile fields take precedence over the online ones
                    if (UserCenter.getInstance().isUsingLocalInfo) {
                        Logger.d("MineV3ViewModel", "needUseLocalUserInfo")
                        // Name, photo and background are replaced only when the local value is
                        // non-empty and differs; the website is copied whenever it differs.
                        if (!StringUtils.equals(onlineUser.name, localUser.name)
                            && !StringUtils.isEmpty(localUser.name)
                        ) {
                            Logger.d("MineV3ViewModel", "set local : ${localUser.name}")
                            onlineUser.name = localUser.name
                        }
                        if (!StringUtils.equals(onlineUser.photoUrl, localUser.photoUrl)
                            && !StringUtils.isEmpty(localUser.photoUrl)
                        ) {
                            Logger.d("MineV3ViewModel", "set local : ${localUser.photoUrl}")
                            onlineUser.photoUrl = localUser.photoUrl
                        }
                        if (!StringUtils.equals(onlineUser.pgcBackground, localUser.pgcBackground)
                            && !StringUtils.isEmpty(localUser.pgcBackground)
                        ) {
                            Logger.d("MineV3ViewModel", "set local : ${localUser.pgcBackground}")
                            onlineUser.pgcBackground = localUser.pgcBackground
                        }
                        if (!StringUtils.equals(onlineUser.website, localUser.website)
                        ) {
                            Logger.d("MineV3ViewModel", "set local : ${localUser.website}")
                            onlineUser.website = localUser.website
                        }
                    }
                }
                // Logged in gives the online user if one was ever fetched, otherwise the local
                // one; logged out always gives the local user even if currentUser is set.
                ou = if (login) currentUser ?: localUser else localUser
                userInfoState.emit(MineUserInfo(login, ou, stickerCount))
            }
        }
    }


    fun loadOnlineStickers(){
        viewModelScope.launch {
            val localStickers: ArrayList<LocalStickerEntity> = withContext(Dispatchers.IO){
                val downloadIds: Array<String> =
                    KeyValueStore.getInstance().getStringArray("OnlineStickersDownloaded")
                val downloadIdList = downloadIds.toMutableList()
                withContext(Dispatchers.Main) { onlineStickerIds.addAll(downloadIdList) }
                Logger.d("MineV3ViewModel", "download: $downloadIdList")
                // Sorting ascending and reversing at the end yields descending id order, e.g. ids
                // "b.webp" and "a" produce entities "b" then "a".
                downloadIdList.sort()
                Logger.d("MineV3ViewModel", " localId : $downloadIdList")
                val localStickers: ArrayList<LocalStickerEntity> =
                    kotlin.collections.arrayListOf()
                val validStickerIds: HashSet<String> = hashSetOf()
                for (fileName in downloadIdList) {
                    // Any ".webp" is stripped and one is appended, so both "x" and "x.webp" map to
                    // the file "x.webp" and the entity name "x".
                    val removesuffixImg: String =
                        fileName.replace(".webp","") + ".webp"
                    val removesuffix: String =
                        fileName.replace(".webp","")
                    localStickers.add(
                        LocalStickerEntity(
                            Uri.fromFile(File(AppContext.getContext().filesDir, removesuffixImg)),
                            removesuffix,false
                        )
                    )
                    validStickerIds.add(fileName)
                }
                // loadingState is set to true only when at least one entity was built.
                if(localStickers.isNotEmpty()){
                    loadingState.emit(true)
                }
                localStickers.reverse()
                localStickers
            }
            // Runs back on viewModelScope's main dispatcher after the IO block returns its list.
            stickerListState.emit(localStickers)
        }

    }
}
