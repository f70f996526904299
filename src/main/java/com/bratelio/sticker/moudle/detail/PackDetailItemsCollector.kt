package com.bratelio.sticker.moudle.detail

class PackDetailItemsCollector(private val activity: PackDetail2Activity) {

    suspend fun run() {
        val packs = mutableListOf<com.bratelio.sticker.pojo.OnlineStickerPack>()
        // Throws if relatedAdapter is null; the refresh action checks it before calling this.
        val adapter = activity.relatedAdapter!!
        val items = adapter.items
        // A snapshot of the growing list is emitted after every added pack
        items.filterIsInstance<PackRelatedAdapter.PackItem>().shuffled().forEach { item ->
            packs.add(item.pack)
            activity.viewModel.getRelatedFlow().emit(PackState.Loaded(packs.toMutableList()))
        }
    }
}
