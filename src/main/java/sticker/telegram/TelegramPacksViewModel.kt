package sticker.telegram

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.insertHeaderItem
import androidx.paging.map
import app.telegram.TelegramPacksEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import telegram.packs.TelegramPacksPagingSource
import telegram.packs.TelegramPacksRepository

/** Pages the Telegram packs from /r/p/tabs/telegram, headed by the banner item. */
class TelegramPacksViewModel : ViewModel() {
    private val pageSize = 20

    private val packs: Flow<PagingData<TelegramPacksEntity>> =
        Pager(PagingConfig(pageSize = pageSize)) {
            TelegramPacksPagingSource(TelegramPacksRepository(pageSize))
        }.flow.map { data ->
            var index = 0
            data.map { TelegramPacksEntity(onlineStickerPack = it, index = index++) }
                .insertHeaderItem(item = TelegramPacksEntity(isBanner = true))
        }.cachedIn(viewModelScope)

    fun packs(): Flow<PagingData<TelegramPacksEntity>> = packs
}
