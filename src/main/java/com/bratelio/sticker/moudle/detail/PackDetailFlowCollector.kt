/*
 * Collects the view model's packInfoEvents into a FavoriteStateCollector bound to the activity,
 * and suspends for as long as that flow runs.
 */
package com.bratelio.sticker.moudle.detail

class PackDetailFlowCollector(private val activity: PackDetail2Activity) {

    suspend fun run() {
        val vm = activity.viewModel
        vm.packInfoEvents.collect(FavoriteStateCollector(activity))
    }
}
