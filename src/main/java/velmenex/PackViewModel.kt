/*
 * Holds a list of image paths as LiveData for the UI to observe.
 */
package velmenex

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class PackViewModel : ViewModel() {
    val data: MutableLiveData<MutableList<String>> = MutableLiveData(mutableListOf())

    /**
     * Refills the same list in place, then reassigns it so observers are notified.
     */
    fun setData(list: List<String>) {
        data.value!!.clear()
        data.value!!.addAll(list)
        data.value = data.value!!
    }
}
