/*
 * Turns a list of row description maps into RecyclerView rows by choosing a holder type for each
 * row and building that holder with the adapter's shared settings. getItemViewType looks first for
 * container keys on the row. Otherwise it reads the "name" and "mode" of the row's "lego" map and
 * falls back to the isEditMode flag, returning one of the companion constants. onCreateViewHolder
 * turns that constant into a layout and a holder class, and onBindViewHolder passes the row map at
 * that position to the holder's bind. Every holder gets the same constructor arguments, including
 * the whole rowList and the single inputData and preDocument instances, so all holders see one
 * shared copy of that state. The row list is fixed when the adapter is built, so the row count and
 * each row's type come straight from it.
 */
package io.syveren.ui.ohmyapp.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import io.syveren.R
import io.syveren.rx.AutoDisposable
import io.syveren.rx.Variable
import io.syveren.ui.ohmyapp.adapter.viewholder.ButtonViewHolder
import io.syveren.ui.ohmyapp.adapter.viewholder.CheckBoxViewHolder
import io.syveren.ui.ohmyapp.adapter.viewholder.EditAddressViewHolder
import io.syveren.ui.ohmyapp.adapter.viewholder.EditCheckBoxViewHolder
import io.syveren.ui.ohmyapp.adapter.viewholder.EditComboViewHolder
import io.syveren.ui.ohmyapp.adapter.viewholder.EditDateTimeViewHolder
import io.syveren.ui.ohmyapp.adapter.viewholder.EditImageSetViewHolder
import io.syveren.ui.ohmyapp.adapter.viewholder.EditImageSimpleViewHolder
import io.syveren.ui.ohmyapp.adapter.viewholder.EditMultipleGroupViewHolder
import io.syveren.ui.ohmyapp.adapter.viewholder.EditRadioViewHolder
import io.syveren.ui.ohmyapp.adapter.viewholder.EditRefMultiViewHolder
import io.syveren.ui.ohmyapp.adapter.viewholder.EditRefViewHolder
import io.syveren.ui.ohmyapp.adapter.viewholder.EditTextViewHolder
import io.syveren.ui.ohmyapp.adapter.viewholder.EmptyViewHolder
import io.syveren.ui.ohmyapp.adapter.viewholder.IconViewHolder
import io.syveren.ui.ohmyapp.adapter.viewholder.ImageSimpleViewHolder
import io.syveren.ui.ohmyapp.adapter.viewholder.ImageViewHolder
import io.syveren.ui.ohmyapp.adapter.viewholder.KaKaoMapViewHolder
import io.syveren.ui.ohmyapp.adapter.viewholder.MultipleCheckGroupViewHolder
import io.syveren.ui.ohmyapp.adapter.viewholder.RecursiveViewHolder
import io.syveren.ui.ohmyapp.adapter.viewholder.RefMultiViewHolder
import io.syveren.ui.ohmyapp.adapter.viewholder.SnsViewHolder
import io.syveren.ui.ohmyapp.adapter.viewholder.TextViewHolder
import io.syveren.ui.ohmyapp.adapter.viewholder.VideoViewHolder
import io.syveren.utils.Interaction

/**
 * Apart from isEditMode, every constructor parameter is passed unchanged into each holder that
 * onCreateViewHolder builds. isEditMode is read only in getItemViewType, where it settles rows
 * whose lego map has no "view" or "edit" mode. rowList defaults to an empty list, which gives an
 * adapter with no rows. preDocument is declared read-only but is cast to a mutable map for most
 * holders. Writes through that cast work only if the caller passed a mutable map, as the default
 * mutableMapOf is.
 */
class RowAdapter(
    private val context: Activity, // 자신이 속한 context 보존. (event 전파시 사용)
    private val metaCode: String, // 상위 View code
    private val metaData: Map<*, *> = mapOf<Any, Any>(), // 레이아웃 정보
    private val rowList: List<Map<*, *>> = emptyList(), // 카드 리스트
    private val itemData: Map<*, *> = mapOf<Any, Any>(), // 항목 데이터
    private val disposable: AutoDisposable, // RxJava disposable
    private val interaction: Interaction,
    private val cardIndex: Int,
    private val clickable: Boolean,
    private val isFlex: Boolean = false,
    private val isEditMode: Boolean = false,
    private val preDocument: Map<String, Any> = mutableMapOf<String, Any>(),
    /**
     * One map instance is handed to every holder this adapter creates, so entries written by one
     * row can be read by the others.
     */
    private val inputData: MutableMap<String, Any> = mutableMapOf()            // 사용자가 입력한 자료
) : RecyclerView.Adapter<RowViewHolder<Map<*, *>>>() {
    var lastCheckedPosition: Variable<Int> = Variable(0)

    /**
     * These values are the RecyclerView view-type ids. getItemViewType returns them and
     * onCreateViewHolder switches on them. RecyclerView pools recycled holders by this id, so each
     * value must stay unique: two kinds of row sharing an id could be handed each other's holders.
     */
    companion object {
        // The view-mode ids run from 0 to 11. Most are chosen when a row's mode is "view", or when
        // the row has no mode and isEditMode is false. button, sns and video rows get their id
        // whatever the mode.
        const val textWithType: Int = 0
        const val empty: Int = 1
        const val imageSet: Int = 2
        const val checkBox: Int = 3
        const val multipleCheckGroup: Int = 4
        const val button: Int = 5
        const val sns: Int = 6
        const val simpleImage: Int = 7
        const val googleMap: Int = 8
        const val video: Int = 9
        // grid (10) is separate from gridType (200). It is returned only for "refMulti" rows whose
        // lego map has a "view" key, and it builds a RefMultiViewHolder. Both ids inflate the same
        // view_row_grid layout.
        const val grid: Int = 10
        const val icon: Int = 11
        // gridType is returned for any row that carries a "grid", "list", "flex" or "switch" key.
        // It builds a RecursiveViewHolder, which receives the full rowList like every other
        // holder.
        const val gridType: Int = 200


        // For edit mode
        const val editText: Int = 100
        // Each edit id is picked when the row's mode is "edit", or when the row has no usable mode
        // and isEditMode is true. For combo, date, ref and radio rows this edit branch is the only
        // way to get a dedicated holder; in view mode those rows are shown with the plain text
        // holder.
        const val editImageSet: Int = 101
        const val editCheckBox: Int = 102
        const val editMultipleGroup: Int = 103
        const val editSimpleImage: Int = 104
        const val editAddress: Int = 105
        const val editCombo: Int = 106
        const val editDate: Int = 107
        const val editRef: Int = 108
        const val editRadio: Int = 109
        const val editMultiRef: Int = 110
    }

    /**
     * Positions 0 to size minus 1 index rowList directly in both getItemViewType and
     * onBindViewHolder. An empty rowList therefore yields no rows and no holder creation at all.
     */
    override fun getItemCount(): Int = rowList.size

    /**
     * RecyclerView calls this only when it has no recycled holder of the requested type. The
     * arguments passed here are captured once per holder, and the row to display arrives later
     * through bind. Every layout is inflated with the parent but not attached to it, so the
     * parent's layout params apply while RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder<Map<*, *>> {
        // Every branch returns, and an unknown viewType reaches the final else, so this method
        // never returns without a holder.
        when (viewType) {
            gridType -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_row_grid, parent, false)

                // The inputData and preDocument casts change only the compile-time type. The
                // holder receives the very instances the adapter holds, so its writes are visible
                // to the other holders.
                return RecursiveViewHolder(
                    itemView,
                    context,
                    rowList,
                    disposable,
                    interaction,
                    cardIndex,
                    metaCode,
                    metaData,
                    itemData,
                    clickable,
                    isFlex,
                    inputData as MutableMap<String, Any?>,
                    preDocument as MutableMap<String, Any?>
                )
            }
            // Handles plain display text. getItemViewType also routes here view-mode markdown,
            // variableText, combo, datetime, ref and radio rows, as well as refMulti rows without
            // a "view" key and rows whose lego name is unknown.
            textWithType -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_row_text, parent, false)

                return TextViewHolder(
                    itemView,
                    context,
                    rowList,
                    disposable,
                    interaction,
                    cardIndex,
                    metaCode,
                    metaData,
                    itemData,
                    clickable,
                    isFlex,
                    inputData,
                    preDocument
                )
            }
            // Used only for rows whose lego name is "emptyView".
            empty -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_row_margin, parent, false)
                return EmptyViewHolder(
                    itemView,
                    context,
                    rowList,
                    disposable,
                    interaction,
                    cardIndex,
                    metaCode,
                    metaData,
                    itemData,
                    clickable,
                    isFlex,
                    inputData as MutableMap<String, Any?>,
                    preDocument as MutableMap<String, Any?>
                )
            }
            // Handles view-mode rows named "imageSet", "image" or "thumbnail".
            imageSet -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_row_image_set, parent, false)

                return ImageViewHolder(
                    itemView,
                    context,
                    rowList,
                    disposable,
                    interaction,
                    cardIndex,
                    metaCode,
                    metaData,
                    itemData,
                    clickable,
                    isFlex,
                    inputData as MutableMap<String, Any?>,
                    preDocument as MutableMap<String, Any?>
                )
            }
            // Handles checkBox rows in view mode. The edit-mode twin is editCheckBox.
            checkBox -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_row_check_box, parent, false)

                return CheckBoxViewHolder(
                    itemView,
                    context,
                    rowList,
                    disposable,
                    interaction,
                    cardIndex,
                    metaCode,
                    metaData,
                    itemData,
                    clickable,
                    isFlex,
                    inputData,
                    preDocument as MutableMap<String, Any?>
                )
            }
            // Handles multipleCheckGroup rows in view mode; edit mode uses editMultipleGroup
            // instead.
            multipleCheckGroup -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_row_check_box_group, parent, false)

                return MultipleCheckGroupViewHolder(
                    itemView,
                    context,
                    rowList,
                    disposable,
                    interaction,
                    cardIndex,
                    metaCode,
                    metaData,
                    itemData,
                    clickable,
                    isFlex,
                    inputData,
                    preDocument
                )
            }
            // Button rows land here whatever their mode and whatever isEditMode says.
            button -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_row_button, parent, false)

                return ButtonViewHolder(
                    itemView,
                    context,
                    rowList,
                    disposable,
                    interaction,
                    cardIndex,
                    metaCode,
                    metaData,
                    itemData,
                    clickable,
                    isFlex,
                    inputData,
                    preDocument as MutableMap<String, Any?>
                )
            }
            // SNS rows likewise ignore both the row mode and isEditMode.
            sns -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_row_sns_list, parent, false)

                return SnsViewHolder(
                    itemView,
                    context,
                    rowList,
                    disposable,
                    interaction,
                    cardIndex,
                    metaCode,
                    metaData,
                    itemData,
                    clickable,
                    isFlex,
                    inputData as MutableMap<String, Any?>,
                    preDocument as MutableMap<String, Any?>
                )
            }
            // Handles view-mode rows named "simpleImage", "imageSingle" or "urlImage".
            simpleImage -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_row_simple_image, parent, false)

                return ImageSimpleViewHolder(
                    itemView,
                    context,
                    rowList,
                    disposable,
                    interaction,
                    cardIndex,
                    metaCode,
                    metaData,
                    itemData,
                    clickable,
                    isFlex,
                    inputData as MutableMap<String, Any?>,
                    preDocument as MutableMap<String, Any?>
                )
            }
            icon -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_row_icon, parent, false)
                return IconViewHolder(
                    itemView,
                    context,
                    rowList,
                    disposable,
                    interaction,
                    cardIndex,
                    metaCode,
                    metaData,
                    itemData,
                    clickable,
                    isFlex,
                    inputData,
                    preDocument
                )
            }
            // Reached only from "refMulti" rows that resolve to view mode and whose lego map has a
            // "view" key. It reuses the grid layout but builds a RefMultiViewHolder rather than a
            // RecursiveViewHolder.
            grid -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_row_grid, parent, false)
                return RefMultiViewHolder(
                    itemView,
                    context,
                    rowList,
                    disposable,
                    interaction,
                    cardIndex,
                    metaCode,
                    metaData,
                    itemData,
                    clickable,
                    isFlex,
                    inputData as MutableMap<String, Any?>,
                    preDocument as MutableMap<String, Any?>
                )
            }
            // Reached for "address" rows in view mode, or with no mode while isEditMode is false.
            // It inflates the map layout and builds a KaKaoMapViewHolder.
            googleMap -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_kakao_map_view, parent, false)
                // The run block simply returns the holder built inside it, and the shown code does
                // not use the block's receiver.
                return KaKaoMapViewHolder.run {
                    KaKaoMapViewHolder(
                        itemView,
                        context,
                        rowList,
                        disposable,
                        interaction,
                        cardIndex,
                        metaCode,
                        metaData,
                        itemData,
                        clickable,
                        isFlex,
                        inputData,
                        preDocument
                    )
                }
            }
            // Video rows always land here. Here preDocument is cast to a map with non-null values,
            // unlike the nullable casts used in several other branches.
            video -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_row_video, parent, false)
                return VideoViewHolder(
                    itemView,
                    context,
                    rowList,
                    disposable,
                    interaction,
                    cardIndex,
                    metaCode,
                    metaData,
                    itemData,
                    clickable,
                    isFlex,
                    inputData,
                    preDocument as MutableMap<String, Any>
                )
            }
            // Shared by edit-mode text and markdown rows and by edit-mode rows whose lego name is
            // not recognised.
            editText -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_row_crud_text, parent, false)

                return EditTextViewHolder(
                    itemView,
                    context,
                    rowList,
                    disposable,
                    interaction,
                    cardIndex,
                    metaCode,
                    metaData,
                    itemData,
                    clickable,
                    isFlex,
                    inputData as MutableMap<String, Any?>,
                    preDocument as MutableMap<String, Any?>
                )
            }
            // Edit counterpart of imageSet, chosen for "imageSet", "image" and "thumbnail" rows in
            // edit mode.
            editImageSet -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_row_crud_imgset, parent, false)

                return EditImageSetViewHolder(
                    itemView,
                    context,
                    rowList,
                    disposable,
                    interaction,
                    cardIndex,
                    metaCode,
                    metaData,
                    itemData,
                    clickable,
                    isFlex,
                    inputData,
                    preDocument as MutableMap<String, Any>
                )
            }
            // Edit counterpart of checkBox.
            editCheckBox -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_row_crud_check_box, parent, false)

                return EditCheckBoxViewHolder(
                    itemView,
                    context,
                    rowList,
                    disposable,
                    interaction,
                    cardIndex,
                    metaCode,
                    metaData,
                    itemData,
                    clickable,
                    isFlex,
                    inputData,
                    preDocument as MutableMap<String, Any>
                )
            }
            // Edit counterpart of multipleCheckGroup, inflating the editable check-box group
            // layout.
            editMultipleGroup -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_row_crud_check_box_group, parent, false)

                return EditMultipleGroupViewHolder(
                    itemView,
                    context,
                    rowList,
                    disposable,
                    interaction,
                    cardIndex,
                    metaCode,
                    metaData,
                    itemData,
                    clickable,
                    isFlex,
                    inputData,
                    preDocument as MutableMap<String, Any>
                )
            }
            // Edit counterpart of simpleImage, chosen for "simpleImage", "imageSingle" and
            // "urlImage" rows in edit mode.
            editSimpleImage -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_crud_simple_image, parent, false)
                return EditImageSimpleViewHolder(
                    itemView,
                    context,
                    rowList,
                    disposable,
                    interaction,
                    cardIndex,
                    metaCode,
                    metaData,
                    itemData,
                    clickable,
                    isFlex,
                    inputData,
                    preDocument as MutableMap<String, Any>
                )
            }
            // Edit counterpart of the address map row.
            editAddress -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_row_crud_address, parent, false)
                return EditAddressViewHolder(
                    itemView,
                    context,
                    rowList,
                    disposable,
                    interaction,
                    cardIndex,
                    metaCode,
                    metaData,
                    itemData,
                    clickable,
                    isFlex,
                    inputData,
                    preDocument as MutableMap<String, Any>
                )
            }
            // Combo rows get a holder of their own only in edit mode.
            editCombo -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_row_crud_combo, parent, false)
                return EditComboViewHolder(
                    itemView,
                    context,
                    rowList,
                    disposable,
                    interaction,
                    cardIndex,
                    metaCode,
                    metaData,
                    itemData,
                    clickable,
                    isFlex,
                    inputData,
                    preDocument as MutableMap<String, Any>
                )
            }
            // Serves "datetime", "date" and "time" rows in edit mode; all three names share one
            // holder and layout.
            editDate -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_row_crud_date, parent, false)
                return EditDateTimeViewHolder(
                    itemView,
                    context,
                    rowList,
                    disposable,
                    interaction,
                    cardIndex,
                    metaCode,
                    metaData,
                    itemData,
                    clickable,
                    isFlex,
                    inputData,
                    preDocument as MutableMap<String, Any>
                )
            }
            // Single-reference rows in edit mode. editMultiRef inflates the same view_row_crud_ref
            // layout but builds a different holder.
            editRef -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_row_crud_ref, parent, false)

                return EditRefViewHolder(
                    itemView,
                    context,
                    rowList,
                    disposable,
                    interaction,
                    cardIndex,
                    metaCode,
                    metaData,
                    itemData,
                    clickable,
                    isFlex,
                    inputData as MutableMap<String, Any?>,
                    preDocument as MutableMap<String, Any?>
                )
            }
            // Radio rows in edit mode inflate a layout named for a nested RecyclerView instead of
            // a dedicated crud layout.
            editRadio -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_row_recycler_view, parent, false)

                return EditRadioViewHolder(
                    itemView,
                    context,
                    rowList,
                    disposable,
                    interaction,
                    cardIndex,
                    metaCode,
                    metaData,
                    itemData,
                    clickable,
                    isFlex,
                    inputData,
                    preDocument as MutableMap<String, Any>
                )
            }
            // Edit mode for "refMulti" rows. It is reached either through an explicit "edit" mode
            // or through a missing mode while isEditMode is true.
            editMultiRef -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_row_crud_ref, parent, false)
                return EditRefMultiViewHolder(
                    itemView,
                    context,
                    rowList,
                    disposable,
                    interaction,
                    cardIndex,
                    metaCode,
                    metaData,
                    itemData,
                    clickable,
                    isFlex,
                    inputData,
                    preDocument as MutableMap<String, Any>
                )
            }
            else -> {
                // Any view type without a branch above falls back to the plain text holder. A new
                // companion constant therefore renders as text until it gets its own branch here.
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_row_text, parent, false)

                return TextViewHolder(
                    itemView,
                    context,
                    rowList,
                    disposable,
                    interaction,
                    cardIndex,
                    metaCode,
                    metaData,
                    itemData,
                    clickable,
                    isFlex,
                    inputData,
                    preDocument
                )
            }
        }
    }

    /**
     * Decides each row's holder type in a fixed order: container keys first, then the lego name,
     * then the lego mode, then isEditMode. For example, a row {"lego": {"name": "checkBox"}} gives
     * 102 (editCheckBox) when isEditMode is true and 3 (checkBox) when it is false. Adding "mode":
     * "view" gives 3 whatever isEditMode is. Unless a container key is present, the row must hold
     * a "lego" map; the unchecked cast throws if it is missing or of another type.
     */
    override fun getItemViewType(position: Int): Int {
        // Because this check runs first, a row holding both "grid" and "lego" is treated as a
        // container, and its lego map is never read.
        return if (rowList[position].containsKey("grid") ||
            rowList[position].containsKey("list") ||
            rowList[position].containsKey("flex") ||
            rowList[position].containsKey("switch")
        )
            gridType
        else {
            // A lego map with no "name", or a name not listed below, matches no case and falls to
            // the final else, where it follows the text rules.
            when ((rowList[position]["lego"] as Map<*, *>)["name"]) {
                "text" -> {
                    // Any mode value other than exactly "view" or "edit", such as "hidden" or a
                    // non-string, acts like a missing mode, leaving isEditMode to decide.
                    if ((rowList[position]["lego"] as Map<*, *>).containsKey("mode") &&
                        (rowList[position]["lego"] as Map<*, *>)["mode"] == "view"
                    )
                        textWithType else // normal type
                        if ((rowList[position]["lego"] as Map<*, *>).containsKey(key = "mode") &&
                            (rowList[position]["lego"] as Map<*, *>)["mode"] == "edit"
                        )
                            editText else if (isEditMode) editText else textWithType
                }
                "markdown" -> {
                    if ((rowList[position]["lego"] as Map<*, *>).containsKey("mode") &&
                        (rowList[position]["lego"] as Map<*, *>)["mode"] == "view"
                    )
                        textWithType else // normal type
                        if ((rowList[position]["lego"] as Map<*, *>).containsKey(key = "mode") &&
                            (rowList[position]["lego"] as Map<*, *>)["mode"] == "edit"
                        )
                            editText else if (isEditMode) editText else textWithType
                }
                "variableText" -> {
                    // variable text is always shown read-only, even in edit mode
                    textWithType
                }
                "emptyView" -> empty
                "imageSet",
                "image",
                "thumbnail" -> {
                    // The three image names resolve to the same pair of ids, 2 in view mode and
                    // 101 in edit mode.
                    if ((rowList[position]["lego"] as Map<*, *>).containsKey("mode") &&
                        (rowList[position]["lego"] as Map<*, *>)["mode"] == "view"
                    )
                        imageSet else
                        if ((rowList[position]["lego"] as Map<*, *>).containsKey("mode") &&
                            (rowList[position]["lego"] as Map<*, *>)["mode"] == "edit"
                        )
                            editImageSet else
                            if (isEditMode) editImageSet else imageSet
                }
                "checkBox" -> {
                    if ((rowList[position]["lego"] as Map<*, *>).containsKey("mode") &&
                        (rowList[position]["lego"] as Map<*, *>)["mode"] == "view"
                    )
                        checkBox else
                        if ((rowList[position]["lego"] as Map<*, *>).containsKey("mode") &&
                            (rowList[position]["lego"] as Map<*, *>)["mode"] == "edit"
                        )
                            editCheckBox else
                            if (isEditMode) editCheckBox else checkBox

                }
                "multipleCheckGroup" -> {
                    if ((rowList[position]["lego"] as Map<*, *>).containsKey("mode") &&
                        (rowList[position]["lego"] as Map<*, *>)["mode"] == "view"
                    )
                        multipleCheckGroup else
                        if ((rowList[position]["lego"] as Map<*, *>).containsKey("mode") &&
                            (rowList[position]["lego"] as Map<*, *>)["mode"] == "edit"
                        )
                            editMultipleGroup else
                            if (isEditMode) editMultipleGroup else multipleCheckGroup
                }
                "button" -> {
                    // Button, sns and video rows skip the mode checks entirely, so they look the
                    // same in edit mode.
                    button
                }
                "sns" -> {
                    sns
                }
                "simpleImage",
                "imageSingle",
                "urlImage" -> {
                    // The three single-image names resolve to 7 in view mode and 104 in edit mode.
                    if ((rowList[position]["lego"] as Map<*, *>).containsKey("mode") &&
                        (rowList[position]["lego"] as Map<*, *>)["mode"] == "view"
                    )
                        simpleImage else
                        if ((rowList[position]["lego"] as Map<*, *>).containsKey("mode") &&
                            (rowList[position]["lego"] as Map<*, *>)["mode"] == "edit"
                        )
                            editSimpleImage else
                            if (isEditMode) editSimpleImage else simpleImage
                }
                "address" -> {
                    // In view mode an address resolves to googleMap (8), which builds a map
                    // holder; in edit mode it resolves to editAddress (105).
                    if ((rowList[position]["lego"] as Map<*, *>).containsKey("mode") &&
                        (rowList[position]["lego"] as Map<*, *>)["mode"] == "view"
                    )
                        googleMap else
                        if ((rowList[position]["lego"] as Map<*, *>).containsKey("mode") &&
                            (rowList[position]["lego"] as Map<*, *>)["mode"] == "edit"
                        )
                            editAddress else
                            if (isEditMode) editAddress else googleMap
                }
                "video" -> {
                    video
                }
                "refMulti" -> {
                    // For refMulti, view mode splits on the lego "view" key. For example, {"name":
                    // "refMulti", "mode": "view", "view": ...} gives grid (10), while the same row
                    // without "view" gives textWithType (0).
                    if ((rowList[position]["lego"] as Map<*, *>).containsKey("mode") &&
                        (rowList[position]["lego"] as Map<*, *>)["mode"] == "view"
                    )
                        if ((rowList[position]["lego"] as Map<*, *>).containsKey("view"))
                            grid else textWithType else // normal type
                        if ((rowList[position]["lego"] as Map<*, *>).containsKey("mode") &&
                            (rowList[position]["lego"] as Map<*, *>)["mode"] == "edit"
                        )
                            // With no usable mode, a false isEditMode repeats the view-mode split
                            // on "view", and a true isEditMode gives editMultiRef (110).
                            editMultiRef else
                            if (!isEditMode)
                                if ((rowList[position]["lego"] as Map<*, *>).containsKey("view"))
                                    grid else textWithType
                            else
                                editMultiRef
                }
                "combo" -> {
                    // In view mode a combo row is shown by the text holder, since no separate
                    // combo display type exists.
                    if ((rowList[position]["lego"] as Map<*, *>).containsKey("mode") &&
                        (rowList[position]["lego"] as Map<*, *>)["mode"] == "view"
                    )
                        textWithType
                    else // normal type
                        if ((rowList[position]["lego"] as Map<*, *>).containsKey("mode") &&
                            (rowList[position]["lego"] as Map<*, *>)["mode"] == "edit"
                        ) editCombo
                        else
                            if (isEditMode) editCombo else textWithType
                }
                "datetime",
                "date",
                "time" -> {
                    // Date and time rows show as text in view mode and use the date editor (107)
                    // in edit mode.
                    if ((rowList[position]["lego"] as Map<*, *>).containsKey("mode") &&
                        (rowList[position]["lego"] as Map<*, *>)["mode"] == "view"
                    )
                        textWithType else
                        if ((rowList[position]["lego"] as Map<*, *>).containsKey("mode") &&
                            (rowList[position]["lego"] as Map<*, *>)["mode"] == "edit"
                        )
                            editDate else
                            if (isEditMode) editDate else textWithType
                }
                "ref" -> {
                    // A single reference shows as text in view mode and uses editRef (108) in edit
                    // mode.
                    if ((rowList[position]["lego"] as Map<*, *>).containsKey("mode") &&
                        (rowList[position]["lego"] as Map<*, *>)["mode"] == "view"
                    )
                        textWithType else
                        if ((rowList[position]["lego"] as Map<*, *>).containsKey("mode") &&
                            (rowList[position]["lego"] as Map<*, *>)["mode"] == "edit"
                        )
                            editRef else
                            if (isEditMode) editRef else textWithType
                }
                "radio" -> {
                    // A radio row shows as text in view mode and uses editRadio (109) in edit
                    // mode.
                    if ((rowList[position]["lego"] as Map<*, *>).containsKey("mode") &&
                        (rowList[position]["lego"] as Map<*, *>)["mode"] == "view"
                    )
                        textWithType else
                        if ((rowList[position]["lego"] as Map<*, *>).containsKey("mode") &&
                            (rowList[position]["lego"] as Map<*, *>)["mode"] == "edit"
                        )
                            editRadio else
                            if (isEditMode) editRadio else textWithType
                }
                else -> {
                    // Unknown names follow the text rules, so even an unrecognised row type
                    // becomes an editable text field in edit mode.
                    if ((rowList[position]["lego"] as Map<*, *>).containsKey("mode") &&
                        (rowList[position]["lego"] as Map<*, *>)["mode"] == "view"
                    )
                        textWithType else // normal type
                        if ((rowList[position]["lego"] as Map<*, *>).containsKey(key = "mode") &&
                            (rowList[position]["lego"] as Map<*, *>)["mode"] == "edit"
                        )
                            editText else
                            if (isEditMode) editText else textWithType
                }

            }
        }

    }

    /**
     * Bind each cell with corresponding value
     *
     */
    override fun onBindViewHolder(holder: RowViewHolder<Map<*, *>>, position: Int) {
        // Each branch binds the full row map at this position, and the holder reads whatever keys
        // it needs from it. A holder class missing from this chain is left unbound, so a new
        // holder type needs its own branch here as well as in onCreateViewHolder.
        if (holder is TextViewHolder) {
            // normal text view
            holder.bind(rowList[position])
        } else if (holder is EmptyViewHolder) {
            // empty (height sensitive) view
            holder.bind(rowList[position])
        } else if (holder is ImageViewHolder) {
            // showing image
            holder.bind(rowList[position])
        } else if (holder is CheckBoxViewHolder) {
            // checkbox view
            holder.bind(rowList[position])
        } else if (holder is MultipleCheckGroupViewHolder) {
            // multiple checkgroup view
            holder.bind(rowList[position])
        } else if (holder is ButtonViewHolder) {
            // button view
            holder.bind(rowList[position])
        } else if (holder is SnsViewHolder) {
            // sns share button
            holder.bind(rowList[position])
        } else if (holder is RecursiveViewHolder) {
            // grid or flex view
            holder.bind(rowList[position])
        } else if (holder is ImageSimpleViewHolder) {
            // showing image
            holder.bind(rowList[position])
        } else if (holder is RefMultiViewHolder) {
            //RefMulti
            holder.bind(rowList[position])
        } else if (holder is KaKaoMapViewHolder) {
            // The map holder is bound to the same row map it was chosen for, whose lego name was
            // "address".
            holder.bind(rowList[position])
        } else if (holder is VideoViewHolder) {
            // The video holder receives the row map as it is, just like the others.
            holder.bind(rowList[position])
        } else if (holder is EditTextViewHolder) {
            // The edit text holder binds here, while earlier-created holders of other rows may
            // already have written into the shared inputData.
            holder.bind(rowList[position])
        } else if (holder is EditImageSetViewHolder) {
            holder.bind(rowList[position])
        } else if (holder is EditCheckBoxViewHolder) {
            holder.bind(rowList[position])
        } else if (holder is EditMultipleGroupViewHolder) {
            holder.bind(rowList[position])
        } else if (holder is EditImageSimpleViewHolder) {
            // The single-image edit holder is bound to its row map here.
            holder.bind(rowList[position])
        } else if (holder is EditAddressViewHolder) {
            holder.bind(rowList[position])
        } else if (holder is EditComboViewHolder) {
            holder.bind(rowList[position])
        } else if (holder is EditDateTimeViewHolder) {
            // Datetime, date and time rows all reach this one holder class.
            holder.bind(rowList[position])
        } else if (holder is EditRefViewHolder) {
            holder.bind(rowList[position])
        } else if (holder is EditRadioViewHolder) {
            // The radio edit holder receives only this row; any state shared with other rows goes
            // through the inputData instance passed in at creation.
            holder.bind(rowList[position])
        } else if (holder is EditRefMultiViewHolder) {
            // This is the last recognised holder type; any holder matching none of the checks
            // above falls through without a bind call.
            holder.bind(rowList[position])
        }
    }
}
