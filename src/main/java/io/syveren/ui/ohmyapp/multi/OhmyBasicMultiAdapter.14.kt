/*
 * Renders a list of row maps in a RecyclerView, where each row can host a map fragment, a nested
 * grid or a row of icons, each through its own view holder. The constructor keeps the document
 * maps (preDocument, inputData, postDocument, aggregateData) that the holders pass to helpers such
 * as dataReturn, setRowStyle and the map fragment factory. GridViewHolder builds a fresh
 * OhmyBasicMultiAdapter for its "grid" child list, so rows nest recursively and inherit the
 * interaction, disposable, lifecycle, parent position and, when it is set, appOption. Click
 * streams are added to the shared AutoDisposable, so the owner of that container decides when they
 * end.
 */
package io.syveren.ui.ohmyapp.multi

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.AppOptions
import io.syveren.databinding.ViewRowGridBinding
import io.syveren.databinding.ViewRowIconBinding
import io.syveren.databinding.ViewRowNaverMapBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.ui.GoogleMapFragment
import io.syveren.ui.main.MainActivity
import io.syveren.ui.ohmyapp.edit.OhmyCrudActivity
import io.syveren.ui.ohmyapp.list.OhmyBasicActivity
import io.syveren.ui.ohmyapp.read.OhmyDetailActivity
import io.syveren.ui.ohmyappSample.OhmyappMainActivity
import io.syveren.utils.Interaction
import io.syveren.utils.dataReturn
import io.syveren.utils.setRowStyle
import io.syveren.utils.toListOfMaps
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Each row is an untyped map, and the holders below read keys such as "style", "grid", "action",
 * "icon" and "backgroundImage" from it.
 */
class OhmyBasicMultiAdapter(context: Activity,
                            metaCode: String,
                            list: List<Map<*, *>>,
                            disposable: AutoDisposable,
                            interaction: Interaction,
                            preDocument: Map<String, Any?>,
                            isFlex: Boolean,
                            parentPosition: Int?,
                            aggregateData: Map<String, Any?>,
                            inputData: Map<String, Any?>,
                            recyclerViewType: String? = null,
                            isFloating: Boolean,
                            pLifecycle: Lifecycle,
                            pIsHide: Boolean = false,
                            postDocument: Map<String, Any?>,
                            rowAction: Map<String, Any?>,
                            scroll: Boolean = false) : RecyclerView.Adapter<BaseMultiViewHolder<Map<*, *>>>() {

    private val context: Activity = context
    private val metaCode: String = metaCode
    private val list: List<Map<*, *>> = list
    /**
     * Internal so that the holders and every nested child adapter add their subscriptions to this
     * one container.
     */
    internal val disposable: AutoDisposable = disposable
    internal val interaction: Interaction
    private val preDocument: Map<String, Any?>
    private val isFlex: Boolean
    /**
     * When non-null, click callbacks report this index instead of the holder's own
     * adapterPosition, so a row deep inside nested grids reports the index of the outermost grid
     * row.
     */
    internal var parentPosition: Int?
    var isFloating: Boolean = false
    val lifecyle: Lifecycle
    private val aggregateData: Map<String, Any?>
    internal var inputData: Map<String, Any?>
    private val postDocument: Map<String, Any?>
    private val rowAction: Map<String, Any?>

    /**
     * Assigned from outside after construction; a grid row whose background image path lacks
     * "http" reads ohmyServiceUrl from it, so it must be set before such a row is bound.
     */
    internal lateinit var appOption: AppOptions


    init {
        this.interaction = interaction
        this.preDocument = preDocument
        this.isFlex = isFlex
        this.parentPosition = parentPosition
        this.inputData = inputData
        this.aggregateData = aggregateData
        this.isFloating = isFloating

        this.lifecyle = pLifecycle
        this.postDocument = postDocument
        this.rowAction = rowAction

    }

    companion object


    /**
     * Each holder renders one row map in bind; the type parameter is not read by the holders.
     */
    abstract class BaseMultiViewHolder<E>(v: View)
        : RecyclerView.ViewHolder(v) {
        abstract fun bind(item: Map<*, *>)

    }


    inner class GoogleMapViewHolder(private val context: Activity, v: View)
        : BaseMultiViewHolder<Map<*, *>>(v) {


        private var view: View = v


        /**
         * Each holder gets a generated container id because the fragment transaction below finds
         * its target by id, and map rows sharing the layout's static id would all resolve to the
         * same view.
         */
        private val binding: ViewRowNaverMapBinding = ViewRowNaverMapBinding.bind(itemView).also { it.container.id = View.generateViewId() }

        /**
         * Row styling is applied before the fragment is attached, and only when the row carries a
         * "style" map.
         */
        override fun bind(item: Map<*, *>) {

            if (item.containsKey("style")) {
                setRowStyle(item, view, "ViewRowNaverMapBinding", context, isFlex)
            }


            binding.run {

                // Branch order matters: "OhmyappMainActivity" also contains "MainActivity", so it
                // must be tested first. If no name matches, no fragment is attached and the
                // container stays empty. Each bind replaces the fragment, so a recycled holder
                // shows the new row's map.
                if (context.localClassName.contains("OhmyDetailActivity")) {
                    (context as OhmyDetailActivity).supportFragmentManager.beginTransaction()
                            .replace(binding.container.id, GoogleMapFragment.newInstance(metaCode, item, null,
                                    preDocument, inputData, postDocument, false)).commit()

                } else if (context.localClassName.contains("OhmyappMainActivity")) {
                    (context as OhmyappMainActivity).supportFragmentManager.beginTransaction()
                            .replace(binding.container.id, GoogleMapFragment.newInstance(metaCode, item, null,
                                    preDocument, inputData, postDocument, false)).commit()

                } else if (context.localClassName.contains("MainActivity")) {
                    (context as MainActivity).supportFragmentManager.beginTransaction()
                            .replace(binding.container.id, GoogleMapFragment.newInstance(metaCode, item, null,
                                    preDocument, inputData, postDocument, false)).commit()
                } else if (context.localClassName.contains("OhmyBasicActivity")) {
                    (context as OhmyBasicActivity).supportFragmentManager.beginTransaction()
                            .replace(binding.container.id, GoogleMapFragment.newInstance(metaCode, item, null,
                                    preDocument, inputData,postDocument, false)).commit()
                } else if (context.localClassName.contains("OhmyMultiBasicActivity")) {
                    (context as OhmyMultiBasicActivity).supportFragmentManager.beginTransaction()
                            .replace(binding.container.id, GoogleMapFragment.newInstance(metaCode, item, null,
                                    preDocument, inputData, postDocument, false)).commit()
                } else if (context.localClassName.contains("OhmyCrudActivity")) {
                    (context as OhmyCrudActivity).supportFragmentManager.beginTransaction()
                            .replace(binding.container.id, GoogleMapFragment.newInstance(metaCode, item, null,
                                    preDocument, inputData, postDocument, false)).commit()
                }




            }
        }
    }


    inner class GridViewHolder(private val context: Activity, v: View)
        : BaseMultiViewHolder<Map<*, *>>(v) {


        private var view: View = v

        override fun bind(item: Map<*, *>) {

            // The child rows for the nested adapter; a row without a "grid" list fails at this
            // cast.
            val list2: List<Map<*, *>> = item["grid"] as List<Map<*, *>>

            // Flex rows shrink the grid container to its content width instead of the width set in
            // the layout.
            if (isFlex) {
                binding.lyConstraint.run {
                    val params = layoutParams
                    if (params == null) {
                        throw NullPointerException(
                                "null cannot be cast to non-null type android.view.ViewGroup.LayoutParams")
                    }
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    layoutParams = params
                }
            }

            // Row action handed down to the nested grid adapter
            val actionMap = LinkedHashMap<String, Any?>()
            var rowActionMap: Map<String, Any?> = actionMap

            // Precedence: the row's own "action" wins and is the only entry handed down; otherwise
            // an inherited rowAction with an "action" is passed on unchanged; otherwise children
            // get an empty map and the row stays unclickable.
            if (item.containsKey("action")) {
                actionMap["action"] = item["action"]

                binding.root.clicks().observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            interaction.onButtonItemClick(item, parentPosition
                                    ?: adapterPosition)
                        }.addTo(disposable)
            } else if (rowAction.containsKey("action")) {
                rowActionMap = rowAction
                binding.root.clicks().observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            interaction.onButtonItemClick(item, parentPosition
                                    ?: adapterPosition)
                        }.addTo(disposable)
            } else {
                // Clears any listener a previous bind of this recycled holder left through
                // clicks(), since rxbinding works by setting the view's click listener.
                binding.root.setOnClickListener(null)
            }

            // 12-column span count
            val gridLayoutManager = GridLayoutManager(context, 12)

            // Example: in a top-level adapter (parentPosition null), a grid at position 3 creates
            // a child adapter with parentPosition 3, and that child's own grids pass 3 again.
            val mAdapter = OhmyBasicMultiAdapter(
                    context,
                    metaCode, list2, disposable, interaction, preDocument, isFlex, parentPosition ?: adapterPosition, aggregateData,
                    inputData, isFloating = isFloating, pLifecycle = lifecyle,
                    postDocument = postDocument, rowAction = rowActionMap)
            // The child only gets appOption when this adapter has one; reading an unset lateinit
            // would throw.
            if (this@OhmyBasicMultiAdapter::appOption.isInitialized) {
                mAdapter.appOption = appOption
            }

            if (item.containsKey("style")) {
                var styleMap = item["style"] as Map<*, *>
                if (styleMap.containsKey("backgroundImage")) {
                    val backgroundImage = styleMap["backgroundImage"] as Map<*, *>
                    var image: String? = ""

                    // An "id" is resolved through dataReturn against the document maps. If the
                    // result parses to a non-empty list of maps, the first map's "path" is used,
                    // else the result's string form.
                    if (backgroundImage.containsKey("id")) {
                        val imageId = dataReturn(null, backgroundImage["id"].toString(), false, preDocument, inputData, aggregateData, null, null)


                        if (imageId != null) {

                            if (toListOfMaps(imageId).isNotEmpty()) {
                                image = if (toListOfMaps(imageId)[0].containsKey("path")) {
                                    toListOfMaps(imageId)[0]["path"].toString()
                                } else {
                                    imageId.toString()
                                }
                            } else {
                                image = imageId.toString()
                            }


                            var defaultServerURL = "default-host.example/"
                            image?.let {
                                if (!it.contains("http")) image = "https://" + (if (appOption.ohmyServiceUrl!!.isNotBlank()) "${appOption.ohmyServiceUrl}/" else defaultServerURL) + it
                            }
                        }

                    } else if (backgroundImage.containsKey("url")) {
                        // A literal "url" is used only when there is no "id", and gets the same
                        // host prefix when it lacks "http".
                        image = backgroundImage["url"].toString()
                        if (!image!!.contains("http")) {
                            var defaultServerURL = "default-host.example/"
                            image = "https://" + (if (appOption.ohmyServiceUrl!!.isNotBlank()) "${appOption.ohmyServiceUrl}/" else defaultServerURL) + image

                        }

                    }

                    // Glide loads asynchronously, so this call returns before the bitmap exists;
                    // any exception thrown while starting the load is swallowed and the row is
                    // styled without it.
                    try {
                        Glide.with(context).asBitmap().load(image)
                                .into(object : CustomTarget<Bitmap>() {
                                    // The decoded bitmap is written into the style map itself
                                    // under "view", which requires the backgroundImage map to be
                                    // mutable at runtime.
                                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                        (backgroundImage as MutableMap<Any?, Any?>)["view"] = resource
                                    }

                                    override fun onLoadCleared(placeholder: Drawable?) {

                                    }

                                    override fun onLoadFailed(errorDrawable: Drawable?) {
                                    }
                                })
                    } catch (e: Exception) {
                    }
                }

                // setRowStyle runs for every styled row, whether or not it has a background image.
                view?.let {
                    setRowStyle(item, it, "ViewRowGridBinding", context, isFlex)
                }

            }

            // All 12 columns go to each child, so the nested grid lays its rows out as a single
            // column.
            val lookup: GridLayoutManager.SpanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return 12
                }
            }

            gridLayoutManager.spanSizeLookup = lookup

            // A new adapter and layout manager are attached on every bind, replacing those of the
            // row this holder showed before.
            binding.rvGridList.adapter = mAdapter
            binding.rvGridList.layoutManager = gridLayoutManager
        }

        internal val binding = ViewRowGridBinding.bind(itemView)

    }


    /**
     * Shows the row's "icon" values as one horizontal row of font icons, hiding the row when it
     * has none.
     */
    inner class IconViewHolder(private val context: Activity, v: View)
        : BaseMultiViewHolder<Map<*, *>>(v) {

        internal val binding: ViewRowIconBinding = ViewRowIconBinding.bind(itemView)
        private var meta: String = metaCode
        /**
         * Holds the row being bound so that adapters created inside addDataItem reference the
         * current row rather than the one from an earlier bind.
         */
        private var boundItem: Map<*, *> = emptyMap<Any?, Any?>()

        private var view: View = v

        override fun bind(item: Map<*, *>) {

            binding.run {


                // boundItem is assigned and dataList cleared before any icons are added, so a
                // recycled holder does not keep the previous row's icons.
                boundItem = item
                dataList.clear()


                if (item.containsKey("icon")) {
                    // Each icon value is resolved through dataReturn against this adapter's row
                    // list and aggregateData, then added with a fixed font, size 16, and white
                    // focus background on black focus color.
                    var icons = item.getValues("icon")
                    for (iconData in icons) {
                        addDataItem(dataReturn(iconData.toString(), null, false, list, null, aggregateData, null, null),
                                "",
                                "assets://app_fonts/kimpop_fonts.ttf",
                                16f,
                                true,
                                "#ffffff",
                                "#000000",
                                0,
                                null, null
                        )
                    }
                }

                if (item.containsKey("style")) {
                    setRowStyle(item, view, "ViewRowIconBinding", context, isFlex)
                }

            }


            // With N icons the GridLayoutManager gets N columns, so all icons sit in one row; an
            // empty list hides the whole row view.
            if (dataList.size > 0) {
                binding.rvRowLay1.recyclerView.adapter = IconSelectAdapter(
                        context,
                        meta,
                        dataList.toTypedArray(),
                        false,
                        null,
                        null,
                        aggregateData,
                        true,
                        item, disposable)
                binding.rvRowLay1.recyclerView.layoutManager = GridLayoutManager(context, dataList.size)
                view.visibility = View.VISIBLE

            } else {
                view.visibility = View.GONE
            }
        }

        /**
         * Builds one ItemText from the arguments, appends it to dataList and rebuilds the icon
         * adapter from the whole list, so during bind the adapter is recreated once per icon and
         * then once more at the end.
         */
        fun addDataItem(
                iconCode: String,
                bgColor: String,
                nFontResID: String,
                size: Float,
                enabled: Boolean,
                focusBg: String,
                nFocusColor: String,
                padding: Int,
                myName: String?, preDocument: Map<String, Any?>?) {
            var nItemText = ItemText()
            nItemText.setIconCode(iconCode)
            nItemText.setBgColor(bgColor)
            nItemText.setFontResID(nFontResID)
            nItemText.setFontSize(size)
            nItemText.setEnabled(true)
            nItemText.setFocusBg(focusBg)
            nItemText.setFocusColor(nFocusColor)
            nItemText.setPadding(padding)

            //myName의 null 검사
            myName?.let {
                nItemText.setMyName(it)
            }

            preDocument?.let {
                nItemText.setPreDocument(it)
            }


            dataList.add(nItemText)

            // The span count follows the list size, so the row gains a column each time an icon is
            // added.
            if (dataList.size > 0) {
                binding.rvRowLay1.recyclerView.adapter = IconSelectAdapter(
                        context,
                        meta,
                        dataList.toTypedArray(),
                        false,
                        null,
                        null,
                        aggregateData,
                        true,
                        boundItem, disposable)
                binding.rvRowLay1.recyclerView.layoutManager = GridLayoutManager(context, dataList.size)

            } else {
                view.visibility = View.GONE
            }
        }

    }
}
