/*
 * Collects getPackInfoEvents from the view model and passes each value to
 * PackDetailLoadingEmitter.
 */
package com.bratelio.sticker.moudle.detail

class PackDetailLoadingCollector(private val activity: PackDetail2Activity) {

    suspend fun run() {
        val vm = activity.viewModel
        vm.getPackInfoEvents().collect(PackDetailLoadingEmitter(activity))
    }
}
