/*
 * Holds banner state as two LiveData values: the banner item list, held as untyped maps, and the
 * current banner position. The setters assign value directly, so they must run on the main thread.
 * The plain getters return the latest value, which for the list is null until setBannerItem is
 * called.
 */
package io.syveren.ui.drylink

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class BannerViewModel : ViewModel() {

    private val _Home_bannerItemList = MutableLiveData<List<Map<*, *>>>()
    private val _currentBannerPosition = MutableLiveData<Int>()

    init {
        // Seeding 0 means currentBannerPositionValue is non-null from construction.
        _currentBannerPosition.value = 0
    }

    val homeBannerItemList: LiveData<List<Map<*, *>>>
        get() = _Home_bannerItemList

    fun setBannerItem(itemList: List<Map<*, *>>) {
        _Home_bannerItemList.value = itemList
    }

    val bannerItem: List<Map<*, *>>?
        get() = homeBannerItemList.value

    val currentBannerPosition: LiveData<Int>
        get() = _currentBannerPosition

    fun setCurrentBannerPosition(itemPosition: Int) {
        _currentBannerPosition.value = itemPosition
    }

    val currentBannerPositionValue: Int?
        get() = currentBannerPosition.value

}
