/*
 * Defines a single callback contract through which item views, adapters and pickers report taps,
 * edits, reload requests, media state, picker results and Bluetooth or place selections to
 * whichever object implements it. Because it extends View.OnClickListener, an implementer can also
 * be set directly as a click listener, and onClick has no body here, so every implementer must
 * provide it. Most names are overloaded by arity and parameter type, and several overloads carry
 * default arguments, so which body runs is decided by Kotlin overload resolution at each call
 * site. An implementer must override the exact overload its callers invoke, because overriding a
 * sibling overload leaves the one actually called empty.
 */
package io.syveren.utils

import android.bluetooth.BluetoothDevice
import android.view.MotionEvent
import android.view.View
import androidx.media3.session.MediaController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.libraries.places.api.model.AutocompletePrediction
import io.syveren.ui.ohmyapp.edit.OhmyCrudAdapter
import io.syveren.ui.ohmyapp.edit.OhmyCrudRadioAdapter
import io.syveren.ui.ohmyapp.multi.OhmyBasicMultiAdapter
import io.syveren.ui.ohmyapp.multi.OhmyBasicMultiListAdapter
import java.time.LocalDate
import java.util.LinkedHashMap

/** Callbacks raised by list items and views; every callback is optional and does nothing by default. */
interface Interaction : View.OnClickListener {
    fun setIntercepted(isIntercepted: Boolean) {}
    /**
     * A call with exactly item, position and startIdx resolves here rather than to the next
     * overload, because Kotlin prefers the candidate that needs no default arguments. An
     * implementer that overrides only the next overload will never see three-argument calls.
     */
    fun onScrollToDataReload(item: Map<*, *>, position: Int, startIdx: Int) {}
    /**
     * Reached when a fourth or fifth Boolean is passed; for example, onScrollToDataReload(item, 2,
     * 0, true) binds isFloating = true and isLike = false. Overrides must omit these default
     * values and inherit them, as Kotlin requires for overriding functions.
     */
    fun onScrollToDataReload(item: Map<*, *>, position: Int, startIdx: Int, isFloating: Boolean = false, isLike: Boolean = false) {}
    /**
     * Because adapter follows two defaulted parameters and has no default itself, a caller must
     * either pass all seven arguments in order or name adapter.
     */
    fun onScrollToDataReload(item: Map<*, *>, position: Int, startIdx: Int, isFloating: Boolean = false, isLike: Boolean = false, adapter: OhmyBasicMultiListAdapter) {}
    /**
     * The String type of the fourth argument separates this form from the Boolean forms, so a
     * five-argument call with two Strings binds here with no defaults involved.
     */
    fun onScrollToDataReload(item: Map<*, *>, position: Int, startIdx: Int, filter: String, filterId: String) {}
    /**
     * With five arguments this form loses to the previous one, which needs no defaults, so this
     * body runs only when isFloating or isLike is passed.
     */
    fun onScrollToDataReload(item: Map<*, *>, position: Int, startIdx: Int, filter: String, filterId: String, isFloating: Boolean = false, isLike: Boolean = false) {}
    /**
     * Only the static List type selects this form, so an empty filter list still lands here rather
     * than on the filter/filterId form.
     */
    fun onScrollToDataReload(item: Map<*, *>, position: Int, startIdx: Int, filterList: List<Map<*, *>>) {}
    fun onScrollToDataReload(item: Map<*, *>, position: Int, startIdx: Int, filterList: List<Map<*, *>>, isFloating: Boolean = false, isLike: Boolean = false) {}
    /**
     * As with the adapter form above, adapter must be named or every argument given in order.
     */
    fun onScrollToDataReload(item: Map<*, *>, position: Int, startIdx: Int, filterList: List<Map<*, *>>, isFloating: Boolean = false, isLike: Boolean = false, adapter: OhmyBasicMultiListAdapter) {}
    /**
     * The swipe variants mirror the scroll reload signatures but are separate members, so
     * overriding one name does not handle calls to the other.
     */
    fun onSwipeScrollToDataReload(item: Map<*, *>, position: Int, startIdx: Int) {}
    fun onSwipeScrollToDataReload(item: Map<*, *>, position: Int, startIdx: Int, isFloating: Boolean = false, isLike: Boolean = false) {}
    fun onSwipeScrollToDataReload(item: Map<*, *>, position: Int, startIdx: Int, filterList: List<Map<*, *>>) {}
    fun onSwipeScrollToDataReload(item: Map<*, *>, position: Int, startIdx: Int, filterList: List<Map<*, *>>, isFloating: Boolean = false, isLike: Boolean = false) {}
    fun onLoadData(item: Map<*, *>) {}
    fun onLoadData(item: Map<*, *>, position: Int) {}
    fun onLoadData(item: Map<*, *>, position: Int, startIdx: Int) {}
    fun onLoadData(item: Map<*, *>, position: Int, startIdx: Int, filter: String, filterId: String) {}
    fun onLoadData(item: Map<*, *>, position: Int, startIdx: Int, filterList: List<Map<*, *>>) {}
    fun onLoadData(item: Map<*, *>, position: Int, startIdx: Int, filterList: List<Map<*, *>>, index: Int) {}
    /**
     * switchPostion is nullable, so implementations must handle null. Named-argument calls must
     * use this exact spelling.
     */
    fun onLoadData(item: Map<*, *>, position: Int, startIdx: Int, filterList: List<Map<*, *>>, index: Int, switchPostion: Int?) {}
    /**
     * A seven-argument call ending in a Boolean binds here as isFloating, because this candidate
     * leaves no default unfilled while the longer forms below leave several unfilled.
     */
    fun onLoadData(item: Map<*, *>, position: Int, startIdx: Int, filterList: List<Map<*, *>>, index: Int, switchPostion: Int?, isFloating: Boolean = false) {}
    /**
     * An eight-argument call with two trailing Booleans binds here, since this form fills both
     * from the call while the isFollow forms leave three or more defaults unspecified.
     */
    fun onLoadData(item: Map<*, *>, position: Int, startIdx: Int, filterList: List<Map<*, *>>, index: Int, switchPostion: Int?, isFloating: Boolean = false, isLike: Boolean = false) {}
    /**
     * A nine-argument call binds its third Boolean to isFollowingList here, and this form is
     * preferred over the one two lines down, which would read that Boolean as isFloating but leave
     * one more default unspecified. inputData defaults to a fresh LinkedHashMap on each call that
     * omits it, so writes made during one call do not carry into another.
     */
    fun onLoadData(item: Map<*, *>, position: Int, startIdx: Int, filterList: List<Map<*, *>>, index: Int, switchPostion: Int?, isFollow: Boolean = false, isLike: Boolean = false, isFollowingList: Boolean = false, followId: Map<String, Any> = emptyMap(), inputData: MutableMap<String, Any>? = LinkedHashMap()) {}
    /**
     * isTab and adapter both default, so an eleven-argument call still resolves to the previous
     * form. This one is chosen only when isTab or adapter is actually supplied, either
     * positionally in full or by name.
     */
    fun onLoadData(item: Map<*, *>, position: Int, startIdx: Int, filterList: List<Map<*, *>>, index: Int, switchPostion: Int?, isFollow: Boolean = false, isLike: Boolean = false, isFollowingList: Boolean = false, followId: Map<String, Any> = emptyMap(), inputData: MutableMap<String, Any>? = LinkedHashMap(), isTab: Boolean = false, adapter: OhmyBasicMultiAdapter? = null) {}
    /**
     * Callers reach this form by naming isFloating, or by passing positional arguments through
     * isFollowingList, where a Boolean in tenth place rules out the forms above.
     */
    fun onLoadData(item: Map<*, *>, position: Int, startIdx: Int, filterList: List<Map<*, *>>, index: Int, switchPostion: Int?, isFollow: Boolean = false, isLike: Boolean = false, isFloating: Boolean = false, isFollowingList: Boolean = false, followId: Map<String, Any> = emptyMap(), inputData: MutableMap<String, Any>? = LinkedHashMap()) {}
    /**
     * A four-argument call resolves to the form without isSearchText, so this body runs only when
     * that flag is passed. A fifth Boolean argument picks this form, while a fifth Int picks the
     * index form.
     */
    fun onLoadData(item: Map<*, *>, position: Int, startIdx: Int, filterList: List<Map<*, *>>, isSearchText: Boolean = false) {}
    /**
     * The parameter is spelled switchPosition here, while sibling callbacks use switchPostion, and
     * named arguments must match each declaration's spelling.
     */
    fun onLoadTournamentData(item: Map<*, *>, position: Int, switchPosition: Int?) {}
    /**
     * documentJson is declared mutable, so an implementation may write into the caller's map.
     */
    fun onCreateTournamentData(item: Map<*, *>, metaCode: String, collectionName: String, position: Int, documentJson: MutableMap<String, Any>) {}
    fun onCreateTournamentItemData(item: Map<*, *>, metaCode: String, collectionName: String, position: Int, documentJson: MutableMap<String, Any>) {}
    /**
     * item is a MutableMap, so an implementation can write results back into the caller's map,
     * while itemData stays read-only.
     */
    fun onLoadCountData(item: MutableMap<String, Any>, itemData: Map<String, Any>, switchPostion: Int?) {}
    fun onLoadCountData(item: MutableMap<String, Any>, itemData: Map<String, Any>) {}
    fun onLoadCountData(item: MutableMap<String, Any>, chain: Map<*, *>, itemData: Map<String, Any>, switchPostion: Int?) {}
    fun onLoadCountData(item: MutableMap<String, Any>, chain: Map<*, *>, itemData: Map<String, Any>) {}
    fun onLoadDataByMeta(item: MutableMap<String, Any>) {}
    fun onLoadDataByMeta(item: MutableMap<String, Any>, chain: Map<*, *>) {}
    fun onBannerItemClicked(item: Map<*, *>) {}
    fun onChatItemClick(item: Map<*, *>) {}
    /**
     * itemData is mutable for the implementer, unlike the read-only item.
     */
    fun onChatItemClick(item: Map<*, *>, itemData: MutableMap<String, Any>) {}
    fun onCreateReReplyItemClick(item: Map<*, *>) {}
    fun onUpdateReReplyItemClick(item: Map<*, *>) {}
    fun onOtherProfileClick(item: String) {}
    fun onOtherProfileClick(item: String, itemMap: Map<*, *>) {}
    fun onCreateItemClick(item: Map<*, *>) {}
    fun onCreateItemClick(item: Map<*, *>, isReLogin: Boolean) {}
    fun onCreateItemClick(item: List<Map<*, *>>) {}
    /**
     * The second parameter is declared as ItemId with a capital I, and Kotlin named arguments must
     * use that exact name.
     */
    fun onCreateTextChange(item: String, ItemId: String) {}
    fun onCreateTextChange(item: String, ItemId: String, chain: Map<*, *>) {}
    /**
     * item is Any?, so implementations must handle null and check the runtime type themselves. The
     * chain and itemAction variants add context maps without changing this.
     */
    fun onCrudDataChange(itemId: String, item: Any?) {}
    fun onCrudDataChange(itemId: String, item: Any?, chain: Map<*, *>) {}
    fun onCrudDataChange(itemId: String, item: Any?, chain: Map<*, *>, position: Int) {}
    fun onCrudDataChange(itemId: String, item: Any?, chain: Map<*, *>, itemAction: Map<*, *>) {}
    /**
     * Here position sits second and the row map comes last, an order different from the other
     * onCrudDataChange forms.
     */
    fun onCrudDataChange(itemId: String, position: Int, value: Any?, item: Map<*, *>) {}
    fun onCrudDataChange(itemId: String, item: Any?, chain: Map<*, *>, itemAction: Map<*, *>, selectedItem: Map<*, *>) {}
    /**
     * Coordinates arrive as Strings, so any numeric use requires parsing in the implementer, which
     * must handle malformed text.
     */
    fun onAddressItemClick(item: String, x: String, y: String) {}
    fun onAddressItemClick(item: String, x: String, y: String, roadAddress: String, buildingName: String, jibunAddress: String) {}
    fun onAddressItemClick(item: String, x: String, y: String, roadAddress: String, buildingName: String, jibunAddress: String, fullItem: Map<*, *>) {}
    /**
     * The single-argument String and Map forms are chosen by the argument's static type.
     */
    fun onAddressItemClick(item: String) {}
    fun onAddressItemClick(item: Map<*, *>) {}
    fun onAddressItemClick(item: Map<*, *>, itemId: String) {}
    fun onAddressItemClick(item: Map<*, *>, itemId: String, position: Int) {}
    fun onAddressMapItemClick(item: Map<*, *>, itemId: String, position: Int) {}
    /**
     * Receives the Places SDK AutocompletePrediction object directly rather than a map.
     */
    fun onGoogleAddressItemClick(item: AutocompletePrediction) {}
    fun onAddValidation(itemId: String, item: Map<*, *>) {}
    /**
     * value defaults to null but sits before the required itemPosition, so a positional call must
     * supply value (null allowed) to reach itemPosition. A four-argument positional call always
     * lands on the next form unless itemPosition is named.
     */
    fun onChain(item: Any, chain: Map<*, *>, position: Int, value: Any? = null, itemPosition: Int) {}
    /**
     * With three arguments, value is null, the same as passing null explicitly, so implementations
     * cannot tell the two apart.
     */
    fun onChain(item: Any, chain: Map<*, *>, position: Int, value: Any? = null) {}
    fun onChain(chain: Map<*, *>) {}
    fun onMonthPickerItemClick(item: Map<*, *>, position: Int) {}
    fun onLocalDateItemClick(item: LocalDate) {}
    fun requestDisallowInterceptWebViewTouchEvent(event: Boolean) {}
    fun onLoadChartData(item: Map<*, *>, position: Int, switchPosition: Int?) {}
    /**
     * Android may recycle a MotionEvent after dispatch, so an implementation that keeps the event
     * must copy it with MotionEvent.obtain.
     */
    fun onWebViewTouchEvent(event: MotionEvent) {}
    /**
     * The View and Int forms of onTempStick are chosen only by the argument's static type.
     */
    fun onTempStick(view: View) {}
    fun onTempStick(position: Int) {}
    fun onTempFileItemClick() {}
    fun onDryLinkMytradeStatusUpdateClick(item: Map<*, *>) {}
    fun onDryLinkUserPaymentCompleteItemClick(item: Map<*, *>) {}
    fun onDryLinkMyDryCompleteItemClick(item: Map<*, *>) {}
    fun onDryLinkMyDryMemoItemClick(item: Map<*, *>) {}
    fun onDryLinkCreateReviewItemClick(item: Map<*, *>) {}
    fun onDryLinkReviewListItemClick(item: Map<*, *>) {}
    fun onDryLinkProductItemClick(item: Map<*, *>) {}
    fun onDryLinkDesignerReviewItemClick(itemId: Map<*, *>) {}
    fun onDryLinkDesignerProfileItemClick(item: String, itemMap: Map<*, *>) {}
    /**
     * bannerList is mutable, so the implementer may change the caller's list. The units of delay
     * and duration are set by the caller.
     */
    fun setBannerViewModel(viewPager: ViewPager2, bannerList: MutableList<Map<*, *>>, delay: Long, duration: Long) {}
    fun setBannerPosition(position: Int) {}
    fun onReportClick(item: Map<*, *>) {}
    fun onReportBlock(item: Map<*, *>) {}
    fun refresh(position: Int) {}
    fun onFeedItemClick(item: Map<*, *>) {}
    fun onFeedItemClick(item: Map<*, *>, position: Int) {}
    /**
     * This form and the position form above differ only in the second parameter's type: Map versus
     * Int.
     */
    fun onFeedItemClick(item: Map<*, *>, common: Map<*, *>) {}
    fun onQnaItemClick(item: Map<*, *>) {}
    fun onDateTimeItemClicked(position: Int, id: String) {}
    fun onDateTimeItemClicked(position: Int, id: String, dateTimeType: String) {}
    /**
     * isFloating has no default here, so callers must pass it.
     */
    fun onDateTimeItemClicked(position: Int, id: String, dateTimeType: String, isFloating: Boolean) {}
    fun onDateTimeItemClicked(item: Map<*, *>, position: Int, id: String, dateTimeType: String) {}
    /**
     * Every parameter after itemId defaults to null, so null means either omitted or passed
     * explicitly. position, count and maxCount need a null check before arithmetic, and a test
     * like isGallery == true treats null as false.
     */
    fun onCameraItemClick(itemId: String, position: Int? = null, count: Int? = null, maxCount: Int? = null, imageDataType: String? = null, isGallery: Boolean? = null) {}
    fun onVideoItemClick(item: Map<*, *>, itemId: String) {}
    fun onVideoItemClick(item: Map<*, *>, itemId: String, position: Int) {}
    fun onVideoItemClick(item: Map<*, *>, itemId: String, count: Int, maxCount: Int) {}
    fun onVideoItemClick(item: Map<*, *>, itemId: String, imageDataType: String) {}
    /**
     * This form has the same arity as the count/maxCount form, and a String third argument selects
     * this one.
     */
    fun onVideoItemClick(item: Map<*, *>, itemId: String, imageDataType: String, position: Int) {}
    fun onVideoItemClick(item: Map<*, *>, itemId: String, count: Int, maxCount: Int, position: Int) {}
    fun onVideoItemClick(item: Map<*, *>, itemId: String, count: Int, maxCount: Int, position: Int, isGallery: Boolean) {}
    /**
     * Each added parameter makes a separate member, so an implementation overriding only the
     * shortest form receives none of the longer calls.
     */
    fun onCameraDeleteItemClick(position: Int) {}
    fun onCameraDeleteItemClick(position: Int, itemId: String) {}
    fun onCameraDeleteItemClick(position: Int, itemId: String, parentAdapterPosition: Int) {}
    fun onCameraDeleteItemClick(position: Int, itemId: String, parentAdapterPosition: Int, chain: Map<*, *>) {}
    fun onReplyCameraDeleteItemClick(position: Int, itemId: String) {}
    /**
     * item is Any, so implementers must check its runtime type before casting.
     */
    fun onRadioItemClick(item: Any, itemId: String) {}
    fun onRadioItemClick(item: Any, itemId: String, chain: Map<*, *>) {}
    fun onRadioItemClick(item: Any, itemId: String, chain: Map<*, *>, legoItem: Map<*, *>) {}
    /**
     * A single Map argument resolves here, while an Any item with an itemId goes to the forms
     * above.
     */
    fun onRadioItemClick(item: Map<*, *>) {}
    fun onSwitchItemClick(itemId: String, isChecked: Boolean) {}
    fun onCheckBoxItemClick(itemId: String, isChecked: Boolean) {}
    fun onCheckBoxItemClick(item: Map<*, *>, itemId: String, isChecked: Boolean) {}
    /**
     * maxCount and parentPosition have no defaults, so callers always supply them. Enforcing
     * maxCount falls to the implementer.
     */
    fun onCheckBoxItemClick(item: Map<*, *>, itemId: String, isChecked: Boolean, maxCount: Int, parentPosition: Int) {}
    fun onCheckBoxItemClick(item: Map<*, *>, itemId: String, isChecked: Boolean, maxCount: Int, parentPosition: Int, legoItem: Map<*, *>) {}
    fun onCheckBoxItemClick(item: Map<*, *>, itemId: String, isChecked: Boolean, legoItem: Map<*, *>) {}
    fun onCheckBoxItemClick(item: Map<*, *>, isChecked: Boolean) {}
    fun onRefItemClick(item: Map<*, *>) {}
    fun onRefItemClick(item: Map<*, *>, itemId: String, isChecked: Boolean) {}
    fun onRefItemClick(item: Map<*, *>, itemId: String, position: Int) {}
    fun onRefItemClick(item: Map<*, *>, itemId: String) {}
    fun onRefMultiItemClick(item: Map<*, *>, isChecked: Boolean) {}
    /**
     * These forms take position first, unlike the item-first forms around them, and isDirect has
     * no default.
     */
    fun onRefMultiItemClick(position: Int, item: Map<*, *>, isChecked: Boolean) {}
    fun onRefMultiItemClick(position: Int, itemId: String, item: Map<*, *>, isChecked: Boolean) {}
    fun onRefMultiItemClick(position: Int, itemId: String, item: Map<*, *>, isChecked: Boolean, isDirect: Boolean) {}
    fun onRefMultiItemClick(item: Map<*, *>, itemId: String, position: Int) {}
    fun onRefMultiItemClick(item: Map<*, *>, itemId: String) {}
    /**
     * This onExoPlayerFullscreenChange form passes a url, a time in milliseconds as a Long and a
     * playing flag. A later form takes a MediaController instead.
     */
    fun onExoPlayerFullscreenChange(url: String, timeMs: Long, isPlaying: Boolean) {}
    fun onRowFeedItemClick(item: Map<*, *>, metaCode: String, position: Int) {}
    fun onRowFeedItemClick(item: Map<*, *>, meta: Map<*, *>, metaCode: String, position: Int) {}
    /**
     * Calls passing only item and position resolve to the form below, which needs no default, so
     * this body runs only when itemData is passed explicitly.
     */
    fun onButtonItemClick(item: Map<*, *>, position: Int, itemData: MutableMap<String, Any> = LinkedHashMap()) {}
    fun onButtonItemClick(item: Map<*, *>, position: Int) {}
    fun onButtonItemClick(item: Map<*, *>) {}
    /**
     * The same routing applies here: a single-argument call goes to the form below.
     */
    fun onActionItemClick(item: Map<*, *>, itemData: MutableMap<String, Any> = LinkedHashMap()) {}
    fun onActionItemClick(item: Map<*, *>) {}
    /**
     * For a three-argument call, an Int? third argument binds to the switchPostion form, while a
     * LocalDate binds to the selectedDate form.
     */
    fun onLoadCalendarData(item: Map<*, *>, position: Int, selectedDate: LocalDate, switchPostion: Int?) {}
    fun onLoadCalendarData(item: Map<*, *>, position: Int, selectedDate: LocalDate) {}
    fun onLoadCalendarData(item: Map<*, *>, position: Int, switchPostion: Int?) {}
    fun onLoadCalendarData(item: Map<*, *>, position: Int) {}
    fun onLoadCalendarDayData(item: Map<*, *>, dt: LocalDate, adapter: OhmyCrudRadioAdapter) {}
    fun onReservationTimeCreateClick(item: Map<*, *>, scheduleInfo: Map<*, *>, position: Int, selectedDate: LocalDate) {}
    fun onReservationTimeCreateClick(item: Map<*, *>, scheduleInfo: Map<*, *>, position: Int, selectedDate: LocalDate, parentPosition: Int?) {}
    fun onReservationTimeCreateClick(item: Map<*, *>, scheduleInfo: Map<*, *>, position: Int, selectedDate: LocalDate, parentPosition: Int?, reservationByMeta: Map<*, *>) {}
    fun onLoadReservationData(item: Map<*, *>, position: Int, selectedDate: LocalDate, switchPostion: Int?) {}
    fun onSetCrudAdapter(adapter: OhmyCrudAdapter) {}
    fun onShareItemClick(item: Map<*, *>, meta: Map<*, *>, metaCode: String) {}
    fun onLoadReservationData(item: Map<*, *>, position: Int, selectedDate: LocalDate) {}
    fun onLoadReservationData(item: Map<*, *>, position: Int) {}
    fun onChildScroll(scrolling: Boolean) {}
    fun onReservationTimeDeleteClick(item: Map<*, *>, position: Int, selectedDate: LocalDate) {}
    fun onReservationTimeDeleteClick(item: Map<*, *>, position: Int, selectedDate: LocalDate, parentPosition: Int?) {}
    fun onReservationTimeDeleteClick(item: Map<*, *>, position: Int, selectedDate: LocalDate, parentPosition: Int?, reservationByMeta: Map<*, *>) {}
    fun onReservationTimeItemClick(item: Map<*, *>, itemId: String, isChecked: Boolean) {}
    /**
     * item is Any, and switchPostion may be null.
     */
    fun onReservationChangeDate(item: Any, position: Int, switchPostion: Int?, selectedDate: LocalDate) {}
    /**
     * The RecyclerView itself is passed along with the schedule map and both positions.
     */
    fun onReservationClickDay(recyclerView: RecyclerView, scheduleInfo: Map<*, *>, parentPosition: Int, selectedDate: LocalDate, position: Int) {}
    fun onReservationClickDay(recyclerView: RecyclerView, scheduleInfo: Map<*, *>, parentPosition: Int, selectedDate: LocalDate, position: Int, item: Map<*, *>) {}
    fun onSetDefaultReservationTime(item: Map<*, *>, itemId: String) {}
    fun onCreateReReplyItemClick(item: Map<*, *>, option: Map<*, *>) {}
    fun onRereplyMoreItemClick(item: Map<*, *>) {}
    fun onRereplyMoreItemClick(item: Map<*, *>, parentItem: Map<*, *>) {}
    fun onReplyDeleteItemClick(item: Map<*, *>, position: Int) {}
    fun onFeedItemLikeClick(item: Map<*, *>, like: Boolean) {}
    /**
     * The forms with metaCode and collectionName take two Strings after itemData, while the others
     * take a Boolean, so the third argument's type chooses the family. isReply has no default in
     * either family.
     */
    fun onFeedItemLikeClick(item: Map<*, *>, itemData: Map<*, *>, like: Boolean, position: Int) {}
    fun onFeedItemLikeClick(item: Map<*, *>, itemData: Map<*, *>, like: Boolean, position: Int, legoItem: Map<*, *>) {}
    fun onFeedItemLikeClick(item: Map<*, *>, itemData: Map<*, *>, like: Boolean, position: Int, legoItem: Map<*, *>, isReply: Boolean) {}
    fun onFeedItemLikeClick(item: Map<*, *>, itemData: Map<*, *>, metaCode: String, collectionName: String, like: Boolean, position: Int) {}
    fun onFeedItemLikeClick(item: Map<*, *>, itemData: Map<*, *>, metaCode: String, collectionName: String, like: Boolean, position: Int, legoItem: Map<*, *>) {}
    fun onFeedItemLikeClick(item: Map<*, *>, itemData: Map<*, *>, metaCode: String, collectionName: String, like: Boolean, position: Int, legoItem: Map<*, *>, isReply: Boolean) {}
    fun onFeedItemLikeClick(itemId: String) {}
    fun onFeedItemHateClick(item: Map<*, *>, like: Boolean, position: Int) {}
    /**
     * In the two-argument forms, the second argument's type decides the overload, so a first
     * String means url here and with isLinkWebview, but title in the form below.
     */
    fun onWebBrowserItemClick(url: String) {}
    fun onWebBrowserItemClick(title: String, url: String) {}
    fun onWebBrowserItemClick(url: String, isLinkWebview: Boolean) {}
    fun onWebViewItemClick(title: String, url: String) {}
    /**
     * rootData is mutable, so the implementer can change the caller's map.
     */
    fun onActionRootData(rootData: MutableMap<String, Any>) {}
    fun onBottomSheetFilterItemClick(item: Map<*, *>) {}
    fun onMainFilterItemClick(item: String) {}
    fun onFinishItemClick() {}
    /**
     * selectedItem is Any, so implementations must inspect its runtime type, as in every search
     * callback below.
     */
    fun onSearchItemClick(item: Map<*, *>, selectedItem: Any) {}
    fun onSearchItemClick(item: Map<*, *>, selectedItem: Any, position: Int) {}
    fun onSearchLegoItemClick(item: Map<*, *>, selectedItem: Any) {}
    fun onSearchLegoItemClick(item: Map<*, *>, selectedItem: Any, position: Int) {}
    fun onSearchMultiLegoItemClick(item: Map<*, *>, selectedItem: Any) {}
    fun onMainSearchItemClick(selectedItem: Any, position: Int) {}
    fun onSearchOrderItemClick(item: Map<*, *>, selectedItem: Any) {}
    fun onSearchTextItemClick(item: Map<*, *>, selectedItem: Any, position: Int) {}
    fun onChangeOwnerCard(item: Map<*, *>) {}
    fun onUpdateCardItemClick(item: Map<*, *>) {}
    fun onDeleteCard(item: Map<*, *>) {}
    /**
     * This no-argument form sits alongside the Map-based onVideoItemClick overloads above.
     */
    fun onVideoItemClick() {}
    fun onMoreItemClick(item: Map<*, *>) {}
    fun onMoreDesignerItemClick(item: Map<*, *>) {}
    fun onMoreDesignerReplyItemClick(item: Map<*, *>) {}
    fun onMoreCustomerItemClick(item: Map<*, *>) {}
    fun onOhmyTemplateImageClick(item: Map<*, *>) {}
    fun onDeleteCardItemClick(item: Map<*, *>) {}
    /**
     * The String and List<String> forms are chosen by the argument's static type.
     */
    fun onImageDoubleTapClick(item: String) {}
    fun onImageDoubleTapClick(item: List<String>) {}
    /**
     * Takes the media3 MediaController itself, unlike the url and time form earlier.
     */
    fun onExoPlayerFullscreenChange(player: MediaController) {}
    /**
     * startTime, endTime and youtubePlayerSeekTo are Floats, unlike the Long time in the ExoPlayer
     * form.
     */
    fun onYoutubePlayerFullscreenChange(videoId: String, isPlaying: Boolean, startTime: Float, endTime: Float, youtubePlayerSeekTo: Float) {}
    fun onStoreItemClick(item: Map<*, *>) {}
    fun onShopItemClick(item: Map<*, *>) {}
    fun onSubmitSurvey(metaCode:String, collectionName:String){}
    fun onShopSubItemClick(item: Map<*, *>) {}
    fun onSampleDomainItemClicked(item: Map<*, *>) {}
    fun onDownloadFileItemClick(item: Map<*, *>) {}
    fun onSendExoPlayer(exoPlayer: MediaController) {}
    fun onGetSearchDataCode(item: Map<*, *>) {}
    /**
     * On newer Android versions, reading the device's name or connecting to it requires Bluetooth
     * permissions in the implementer.
     */
    fun selectedBluetooth(selectedBluetooth:BluetoothDevice) {}
    /**
     * param is nullable and must be checked, while itemData is not nullable.
     */
    fun onEventFlowItemClick(eventType: String, collectionName: String, param: Map<*, *>?, itemData: Map<*, *>) {}
    fun onLocationPermissionCheck() {}
    fun onMoveOhmyappMembership() {}
    fun onMoveOhmyappAppDetail(item: Map<*, *>) {}
    fun onMoveOhmyappCreateApp() {}
    fun onShowAlertDilog() {}
    /**
     * The multi-select and single-select variants share one signature, so the method name the
     * caller picks decides the behavior, not the arguments.
     */
    fun onSelectPhoneBook(item: Map<*, *>, isChecked: Boolean) {}
    fun onSelectPhoneBookSingle(item: Map<*, *>, isChecked: Boolean) {}
    fun onOojooGroupFilterItemClick(item: Map<*, *>) {}
    fun onOojooGroupDiaryAddItemClick(item: Map<*, *>, isChecked: Boolean) {}
    fun onOojooDoctorCheckItemClick(item: Map<*, *>, isChecked: Boolean) {}
    fun onOojooDiaryFilterItemClick(item: Map<*, *>) {}
    fun onOojooCreateFeedItemClick(item: Map<*, *>, itemType: String) {}
    /**
     * winner and result allow null values, so a present key can still map to null.
     */
    fun onWinner(item: Map<*, *>, winner: Map<String, Any?>) {}
    fun onComplete(item: Map<*, *>, result: Map<String, Any?>) {}
    fun onReturnAction(item: Map<*, *>) {}
    fun onRemoveCrud(id: String) {}
    /**
     * isFloating is required here, with no default.
     */
    fun onRemoveClicked(position: Int, item: Map<*, *>, isFloating: Boolean) {}
    fun onTabsItemClick(id: String, position: Int) {}
    fun onChangeAmt(bfValue: String, item: Map<*, *>) {}
    /**
     * onFormatAmt takes the new input first and the previous value last, while onChangeAmt passes
     * the previous value first.
     */
    fun onFormatAmt(inputText: String, data: Map<*, *>, bfValue: String) {}
}
