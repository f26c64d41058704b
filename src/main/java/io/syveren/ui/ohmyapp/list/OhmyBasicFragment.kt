/*
 * The plain list screen: OhmyBasicActivity hosts it unless isCategory is set, and the main tabs
 * ohmyFeedLego / ohmyFeedLegoLike, the reference bottom sheet and push refreshes reach it. It loads
 * the list meta for metaCode (Room cache or server), pages the data through OhmyBasicAdapter and
 * runs row and button actions the way the category feed does; its list scroll goes through
 * ScrollListener, which fades the toolbar in, loads the next page at the bottom and keeps the main
 * search strip on the category in view.
 */
package io.syveren.ui.ohmyapp.list

import android.net.Uri
import android.os.Bundle
import android.view.View
import io.syveren.ui.dialog.BottomSheetDialogRefLego

class OhmyBasicFragment : OhmyBasicCategoryFeedFragment() {

    /**
     * The main search strip is on when bindData filled mainSearch from the list meta.
     */
    val isMainSearch get() = mainSearch.isNotEmpty()

    var projectField = listOf<String>()
    var isBottomSheet = false
    private var isPermissionLocation = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The tab asks for the location first, so rows sorted by distance bind with a position.
        if (isPermissionLocation) onLocationPermissionCheck()
    }

    /**
     * Hosted by the reference bottom sheet, a tapped row is the picked reference and goes back
     * through the sheet; otherwise the row opens as in the category feed.
     */
    override fun onRowFeedItemClick(item: Map<*, *>, meta: Map<*, *>, metaCode: String, position: Int) {
        if (isBottomSheet && parentFragment is BottomSheetDialogRefLego) {
            (parentFragment as BottomSheetDialogRefLego).refItemClick(item)
        } else {
            super.onRowFeedItemClick(item, meta, metaCode, position)
        }
    }

    override fun initUi() {
        super.initUi()
        requireActivity().runOnUiThread {
            binding.rvList.setOnScrollChangeListener(ScrollListener(this))
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(title : String, metaCode: String, isGetPush: Boolean, isToolbar : Boolean, deepLink : Uri?, isBack: Boolean = false, isLike : Boolean = false,
                        preDocument: MutableMap<String, Any?>  = mutableMapOf(), findByMeta : String = "",
                        isRef : Boolean = false, refDataId : String = "", notiAction : MutableMap<String, Any?> = mutableMapOf(), isTitle : Boolean=true,
                        showChannelTalk : Boolean = false , isRefMulti : Boolean = false, refMultiDataId : String = "" , refMultiData : MutableList<MutableMap<String, Any?>> =
                            mutableListOf(), isTabBar : Boolean=false, projectField: List<String> = listOf(), isBottomSheet: Boolean = false,
                        isPermissionLocation: Boolean = false): OhmyBasicFragment {
            val fragment = OhmyBasicFragment().apply {
                this.projectField = projectField
                this.isBottomSheet = isBottomSheet
                this.isPermissionLocation = isPermissionLocation
            }
            return OhmyBasicCategoryFeedFragment.newInstance(title, metaCode, isGetPush, isToolbar, deepLink, isBack, isLike, preDocument, findByMeta,
                isRef, refDataId, notiAction, isTitle, showChannelTalk, isRefMulti, refMultiDataId, refMultiData, isTabBar, fragment) as OhmyBasicFragment
        }
    }
}
