/*
 * Adds configurable spacing around RecyclerView items and keeps a shared registry so the same
 * named decoration is attached to a list only once. Registry keys combine the RecyclerView's id
 * with a caller-chosen name. A stored entry counts only while it is still among the list's current
 * decorations.
 */
package io.syveren.utils

import android.graphics.Rect
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ItemSpaceDecorator(var top: Int, var bottom: Int, var left: Int, var right: Int, var vertical: Boolean = false,val name : String = "") : RecyclerView.ItemDecoration() {

    companion object {
        private val itemDecorationMap = mutableMapOf<String,ItemSpaceDecorator>()

        fun addToRecyclerView(recyclerView: RecyclerView, itemDecoration : ItemSpaceDecorator, name : String){
            val name = "${recyclerView.id}_$name"
            Log.e("addToRecyclerView","addToRecyclerView : ${name} ${itemDecorationMap.containsKey(name)}")
            // A repeated key on the same list adds nothing, so spacing is never applied twice.
            val existing = itemDecorationMap[name]
            // If the remembered decoration has since been removed from the list, the new one is
            // added and replaces the map entry.
            if(existing == null || (0 until recyclerView.itemDecorationCount).none { recyclerView.getItemDecorationAt(it) === existing }){
                recyclerView.addItemDecoration(itemDecoration)
                itemDecorationMap[name] = itemDecoration

            }
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        // Vertical lists skip the top gap on the first item. Horizontal lists skip the left gap on
        // the first item and the right gap on the last, so with 3 items, position 0 gets no left
        // gap and position 2 gets no right gap.
        when {
            vertical -> {
                outRect.left = left
                outRect.right = right
                outRect.bottom = bottom

                if (parent.getChildAdapterPosition(view) != 0) {
                    outRect.top = top
                }
            }
            else -> {
                outRect.top = top
                outRect.bottom = bottom

                if (parent.getChildAdapterPosition(view) != 0) {
                    outRect.left = left
                }
                if(parent.getChildAdapterPosition(view) != state.itemCount -1){
                    outRect.right = right
                }
            }
        }


    }
}
