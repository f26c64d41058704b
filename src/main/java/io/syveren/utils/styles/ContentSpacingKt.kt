/*
 * Spaces the items of a RecyclerView inside a row: it reads the layout type from the item's lego
 * and listByMeta maps, builds a grid, linear or flexbox item decoration sized by the given value,
 * then puts it on the list found through the binding named by a string. Errors are logged and
 * swallowed.
 */
package io.syveren.utils.styles

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxItemDecoration
import io.syveren.databinding.BasicScrollListCategoryBinding
import io.syveren.databinding.ViewRecylerviewMultiBinding
import io.syveren.databinding.ViewRowCalendarBinding
import io.syveren.databinding.ViewRowCheckBoxGroupBinding
import io.syveren.databinding.ViewRowCrudCheckBoxGroupBinding
import io.syveren.databinding.ViewRowCrudRadioGroupBinding
import io.syveren.databinding.ViewRowImageSetBinding
import io.syveren.databinding.ViewSearchCategoryBinding
import io.syveren.utils.GridSpacingItemDecoration
import io.syveren.utils.ItemSpaceDecorator
import io.syveren.utils.dpToPx
import io.syveren.utils.parseInt
import io.syveren.utils.removeItemDecoration
import io.syveren.utils.toMapAny

fun styleContentSpacing(
    item: Map<*, *>,
    view: View,
    viewBinding: String,
    context: Context,
    isFlex: Boolean = false,
    value: Any,
    shape: GradientDrawable
) { try {

    // The spacing is truncated, so "8.9" gives 8; only the flexbox divider below passes it through
    // dpToPx, and every other decoration gets this number as is.
    val dSpacing = value.toString().toDouble().toInt()

    // Layout type comes from the lego, then its options, then the listByMeta options
    val lego = item["lego"] as Map<*, *>?
    var type = "flex"
    // A missing lego throws here and ends the call through the catch. listByMeta is only consulted
    // when both lego checks miss, and only a swipe value there changes the type.
    if (lego!!.containsKey("type")){
        type = lego["type"].toString()
    }else if(lego.containsKey("options") && (lego["options"] as Map<*, *>).containsKey("type")) {
        type = (lego["options"] as Map<*, *>)["type"].toString()
    }
    else if (item.containsKey("listByMeta")  && item["listByMeta"].toMapAny().containsKey("options")
        && item["listByMeta"].toMapAny()["options"].toMapAny().containsKey("type")
        && item["listByMeta"].toMapAny()["options"].toMapAny()["type"] == "swipe")
        {
            type = "swipe"
        }

    val spaceItemDecoration: RecyclerView.ItemDecoration = if (type=="grid") {

        // The column count is read from the lego options first and from the lego itself otherwise;
        // both axes get the same spacing.
        if (item["lego"].toMapAny()["options"].toMapAny().containsKey("gridCalCount")) {
            GridSpacingItemDecoration(
                item["lego"].toMapAny()["options"].toMapAny()["gridCalCount"].parseInt(),
                dSpacing, dSpacing, false
            )
        }
        else{
            GridSpacingItemDecoration(
                item["lego"].toMapAny()["gridCalCount"].parseInt(),
                dSpacing, dSpacing, false
            )
        }
    } else if (type == "swipe" || type == "horizontal") {

        // Horizontal layouts put the spacing in the last two arguments, list layouts in the first
        // two.
        ItemSpaceDecorator(0, 0, dSpacing, dSpacing)

    } else if (type == "list"){

        ItemSpaceDecorator(dSpacing, dSpacing, 0, 0)
    }
    else if ((item["lego"] as Map<*, *>)["name"] in listOf("singleCategory", "multiCategory", "nestedCategory", "orderCategory") || item.containsKey("singleCategory")){

        ItemSpaceDecorator(0, 0, dSpacing, dSpacing)
    }
    else {
        // The divider is an empty GradientDrawable whose only role is its size, dSpacing in pixels
        // on both sides, and BOTH puts it between items and between flex lines.
        FlexboxItemDecoration(context).apply {
            val divider = GradientDrawable()
            divider.setSize(dSpacing.dpToPx().toInt(), dSpacing.dpToPx().toInt())
            setDrawable(divider)
            setOrientation(FlexboxItemDecoration.BOTH)

        }
    }

    // The decoration is built before this match, so an unlisted binding name builds one and
    // attaches it nowhere. Each branch clears before adding so the new decoration survives.
    when (viewBinding) {

        "ViewRowMultipleCheckGroupBinding" -> {
            // Two binding names share this binding class and its rvList.
            val rowBinding = ViewRowCheckBoxGroupBinding.bind(view)
            rowBinding.rvList.removeItemDecoration()
            rowBinding.rvList.addItemDecoration(spaceItemDecoration)
        }

        "ViewRowCheckBoxGroupBinding" -> {
            val rowBinding = ViewRowCheckBoxGroupBinding.bind(view)
            rowBinding.rvList.removeItemDecoration()
            rowBinding.rvList.addItemDecoration(spaceItemDecoration)
        }

        "ViewRowCrudCheckBoxGroupBinding" -> {
            val rowBinding = ViewRowCrudCheckBoxGroupBinding.bind(view)
            rowBinding.rvCheckBox.removeItemDecoration()
            rowBinding.rvCheckBox.addItemDecoration(spaceItemDecoration)
        }

        "ViewRowCrudRadioGroupBinding" -> {
            val view = ViewRowCrudRadioGroupBinding.bind(view)
            view.rvRadioBox.removeItemDecoration()
            view.rvRadioBox.addItemDecoration(spaceItemDecoration)
        }

        "ViewMainCategoryBinding" -> {
            var rowBinding = BasicScrollListCategoryBinding.bind(view)
            rowBinding.rvMainSearch.removeItemDecoration()
            rowBinding.rvMainSearch.addItemDecoration(spaceItemDecoration)
        }

        "ViewSearchCategoryBinding" -> {
            var rowBinding = ViewSearchCategoryBinding.bind(view)
            rowBinding.rvList.removeItemDecoration()
            rowBinding.rvList.addItemDecoration(spaceItemDecoration)
        }

        "ViewRowCalendarBinding" -> {
            var rowBinding = ViewRowCalendarBinding.bind(view)
            rowBinding.rvTime.removeItemDecoration()
            rowBinding.rvTime.addItemDecoration(spaceItemDecoration)
        }

        "ViewRecylerviewMultiBinding" -> {
            var rowBinding = ViewRecylerviewMultiBinding.bind(view)
            rowBinding.rvList.removeItemDecoration()
            rowBinding.rvList.addItemDecoration(spaceItemDecoration)
        }

        "ViewRowImageSetBinding" -> {
            val view = ViewRowImageSetBinding.bind(view)
            view.rvListImage.removeItemDecoration()
            view.rvListImage.addItemDecoration(spaceItemDecoration)

        }
    }

} catch (e: Exception){
    Log.e("styleContentSpacing", e.stackTraceToString())
} }
