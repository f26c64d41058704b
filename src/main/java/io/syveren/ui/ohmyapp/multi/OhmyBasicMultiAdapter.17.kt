/*
 * Renders image-set rows in a RecyclerView from server-driven maps. The image holder reads display
 * options from the item's "lego" map and resolves the item's "id" through getDataReturn against
 * the pre-document, input data and post-document. What comes back picks the layout: a list result
 * becomes a nested list, swipe, grid or horizontal RecyclerView, a paged ViewPager2 with a page
 * counter, or one Glide image. A string result becomes one image, and anything else falls back to
 * a default image or collapses the row. Single-image taps go through Zoomy to the shared
 * Interaction, which prefers the item's action, then the row action, then a double-tap image
 * callback.
 */
package io.syveren.ui.ohmyapp.multi

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.util.Log
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ablanco.zoomy.Zoomy
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.ViewKakaoMapViewBinding
import io.syveren.databinding.ViewRowImageSetBinding
import io.syveren.rx.AutoDisposable
import io.syveren.ui.ohmyapp.list.OhmyImageSetItemViewAdapter
import io.syveren.ui.ohmyapp.list.OhmyImageSetViewAdapter
import io.syveren.utils.DepthPageTransformer
import io.syveren.utils.Interaction
import io.syveren.utils.dpToPx
import io.syveren.utils.getDataReturn
import io.syveren.utils.parseBoolean
import io.syveren.utils.setRowStyle
import io.syveren.utils.toListOfMaps
import io.syveren.utils.toMapAny

/**
 * Constructor values are shared by every inner holder, which reads them directly. The same
 * Interaction, AutoDisposable, documents and AppOptions therefore serve all rows, and isFlex
 * applies to the whole adapter, not per item.
 */
class OhmyBasicMultiAdapter(
     private val context: Activity,
    private val metaCode: String,
    private val list: List<Map<*, *>>,
    private val disposable: AutoDisposable,
    private val interaction: Interaction,
    private val preDocument: Map<String, Any?>,
    private val isFlex: Boolean = false,
    private var inputData: Map<String, Any?>,
    private val postDocument: Map<String, Any?>,
    private val rowAction: Map<String, Any?>,
    private val appOption: AppOptions,
) :
    RecyclerView.Adapter<BaseMultiViewHolder<Map<*, *>>>() {

    inner class ImageSetViewHolder(private val context: Activity, itemView: View) :
        BaseMultiViewHolder<Map<*, *>>(itemView) {
        val binding = ViewRowImageSetBinding.bind(itemView)

        /**
         * This is the item view itself, kept as the Glide lifecycle owner and as the view handed
         * to setRowStyle.
         */
        private var view: View = itemView

        /**
         * Keeps the callback last registered on vpImageSet so the next bind of a recycled holder
         * can unregister it first; otherwise each rebind would add another listener rewriting the
         * counter.
         */
        private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

        /**
         * Padding is captured once at construction so every bind can restore it, since the
         * no-image branch zeroes it on this same recycled view.
         */
        private val basePaddingLeft = binding.lyImageSet.paddingLeft
        private val basePaddingTop = binding.lyImageSet.paddingTop
        private val basePaddingRight = binding.lyImageSet.paddingRight
        private val basePaddingBottom = binding.lyImageSet.paddingBottom

        /**
         * Each bind first resets the state that earlier binds of this recycled holder may have
         * changed, then takes one branch by the resolved value's type and options["type"], and
         * applies row style last.
         */
        @SuppressLint("NotifyDataSetChanged")
        override fun bind(item: Map<*, *>) {

            this.binding.tvImageSetCnt.typeface = context.resources.getFont(R.font.pretendard_regular)
            this.binding.tvImageSetCnt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
            // Color.parseColor throws on a colour string it cannot parse, so appOption.baseM4 must
            // be a valid colour here.
            this.binding.tvImageSetCnt.setTextColor(Color.parseColor(appOption.baseM4))

            // lyConstraint and padding are restored before branching because the list, swipe,
            // grid, horizontal and collapse branches hide or zero them, and the holder may be
            // reused for a different item.
            binding.lyConstraint.visibility = View.VISIBLE
            binding.lyImageSet.setPadding(basePaddingLeft, basePaddingTop, basePaddingRight, basePaddingBottom)

            // Only widens to WRAP_CONTENT; since isFlex is fixed per adapter, every holder gets
            // the same width rule.
            if(isFlex) {
                binding.lyConstraint.updateLayoutParams {
                    width = ConstraintLayout.LayoutParams.WRAP_CONTENT
                }
            }

            // The item must carry a "lego" map; a missing or non-map value makes this cast throw
            // and stops the bind.
            val map = item["lego"] as Map<*, *>

            // Without "options" the map is empty, so options["type"] is null and the pager or
            // single-image branch is chosen, and "origin" is passed to parseBoolean as null.
            val options = if (map.containsKey("options")) {
                toMapAny(map["options"])
            } else {
                emptyMap<String, Any>()
            }

            // Both adapters below share this one list, which is filled from the resolved paths
            // only after the adapters are created.
            val imageSetImageList = ArrayList<String>()

            // Pager adapter, used only in the default branch when more than one entry resolves.
            val adapter = OhmyImageSetViewAdapter(
                context = context,
                list = imageSetImageList,
                isFlex = false,
                interaction,
                disposable,
                emptyMap<String, Any>(),
                emptyMap<String, Any>(),
                metaCode,
                0,
                item as MutableMap<*, *>
            )

            // Adapter for the nested RecyclerView used by the list, swipe, grid and horizontal
            // modes; it reads the same path list.
            val itemAdapter = OhmyImageSetItemViewAdapter(
                context = context,
                list = imageSetImageList,
                isFlex = false,
                interaction,
                disposable,
                emptyMap<String, Any>(),
                emptyMap<String, Any>(),
                metaCode,
                0,
                item as MutableMap<*, *>
            )

            // Default image source: the lego's own value, else appOption.defaultUserImage as text.
            // This value is loaded in the fallback branches.
            val defaultImageUrl = if (map.containsKey("defaultImageUrl")) {
                map["defaultImageUrl"].toString()
            } else {
                appOption.defaultUserImage.toString()
            }

            // Only dotted ids such as "a.b" are resolved; a plain id gives null and goes to the
            // default-image or collapse branch at the end.
            val cast = if (item["id"].toString().contains(".")) {
                getDataReturn(
                    emptyMap<String, Any>(),
                    item["id"].toString(),
                    preDocument,
                    inputData,
                    postDocument = postDocument,
                )
            } else {
                null
            }

            if (cast != null) {
                // Dispatch uses the runtime class name, so an ArrayList matches "List" and a
                // String matches "String". Any other type, a map for example, takes the
                // default-image branch.
                val caseKind = cast.javaClass.simpleName

                // cast가 List<Any> 타입인 경우
                if (caseKind.contains("List")) {
                    // Entries without "path" are skipped, so imageSetImageList can be shorter than
                    // list. Branch choice and the horizontal span count use list.size, while the
                    // counter text uses the path count.
                    val list = toListOfMaps(cast)

                    // An empty list takes no branch, so the row keeps only the reset state from
                    // the top of bind.
                    if (list.isNotEmpty()) {

                        for (i in list) {
                            if (i.containsKey("path")) {
                                imageSetImageList.add(i["path"].toString())
                            }
                        }

                        // Compared to exact strings; any other value, or none, falls to the pager
                        // or single-image branch.
                        val showType = options["type"]

                        if (showType == "list") {
                            // Each nested mode shows lyListImage and hides the pager and
                            // lyConstraint, differing only in layout manager.
                            binding.lyListImage.visibility = View.VISIBLE
                            binding.lyImageSetViewPager.visibility = View.GONE
                            binding.lyConstraint.visibility = View.GONE

                            val layoutManager = LinearLayoutManager(context)

                            binding.rvListImage.adapter = itemAdapter
                            binding.rvListImage.layoutManager = layoutManager

                        } else if (showType == "swipe") {
                            binding.lyListImage.visibility = View.VISIBLE
                            binding.lyImageSetViewPager.visibility = View.GONE
                            binding.lyConstraint.visibility = View.GONE

                            val layoutManager = LinearLayoutManager(context)
                            // Swipe mode is the list mode laid out horizontally in the same
                            // RecyclerView.
                            layoutManager.orientation = RecyclerView.HORIZONTAL

                            binding.rvListImage.adapter = itemAdapter
                            binding.rvListImage.layoutManager = layoutManager

                        } else if (showType == "grid") {
                            binding.lyListImage.visibility = View.VISIBLE
                            binding.lyImageSetViewPager.visibility = View.GONE
                            binding.lyConstraint.visibility = View.GONE

                            var layoutManager: GridLayoutManager
                            try {
                                // Parsing via Double accepts "3" or "3.0" and truncates 3.7 to 3.
                                // A missing value becomes "null" and fails to parse, and a count
                                // of zero or less is rejected by GridLayoutManager; both are
                                // caught and give one column.
                                layoutManager = GridLayoutManager(context, options["gridCalCount"].toString().toDouble().toInt())
                            } catch (e: Exception) {
                                layoutManager = GridLayoutManager(context, 1)
                            }

                            binding.rvListImage.adapter = itemAdapter
                            binding.rvListImage.layoutManager = layoutManager
                        } else if (showType == "horizontal") {
                            binding.lyListImage.visibility = View.VISIBLE
                            binding.lyImageSetViewPager.visibility = View.GONE
                            binding.lyConstraint.visibility = View.GONE

                            var layoutManager: GridLayoutManager
                            try {
                                // One span per entry puts every image in a single row, for example
                                // 4 entries give 4 columns. The count includes entries that had no
                                // "path".
                                layoutManager = GridLayoutManager(context, list.size)
                            } catch (e: Exception) {
                                layoutManager = GridLayoutManager(context, 1)
                            }

                            binding.rvListImage.adapter = itemAdapter
                            binding.rvListImage.layoutManager = layoutManager

                        } else {
                            // More than one entry uses the ViewPager2 with a "current / total"
                            // counter; exactly one entry loads straight into ivImageSet.
                            if (list.size > 1) {
                                binding.lyImageSetViewPager.visibility = View.VISIBLE
                                binding.lyListImage.visibility = View.GONE
                                binding.ivImageSet.visibility = View.GONE
                                // The counter starts at page 1, for example "1 / 3" for three
                                // paths, and onPageSelected below rewrites it from the zero-based
                                // position plus one.
                                binding.tvImageSetCnt.text = "1 / ${imageSetImageList.size}"

                                binding.vpImageSet.adapter = adapter
                                // The old callback is removed before the new one is added, so only
                                // one listener updates the counter after repeated binds.
                                pageChangeCallback?.let { binding.vpImageSet.unregisterOnPageChangeCallback(it) }
                                binding.vpImageSet.registerOnPageChangeCallback(
                                    object : ViewPager2.OnPageChangeCallback() {
                                        override fun onPageSelected(position: Int) {
                                            super.onPageSelected(position)
                                            // 현재 페이지 번호 표시
                                            binding.tvImageSetCnt.text = "${position + 1} / ${imageSetImageList.size}"
                                        }
                                    }.also { pageChangeCallback = it }
                                )

                                binding.vpImageSet.setPageTransformer(DepthPageTransformer())

                                // The shared list is refilled on every bind, so the pager is told
                                // to redraw all pages.
                                adapter.notifyDataSetChanged()
                            } else {
                                binding.lyImageSetViewPager.visibility = View.GONE
                                binding.lyListImage.visibility = View.GONE
                                binding.ivImageSet.visibility = View.VISIBLE

                                // If the single entry had no "path", imageSetImageList is empty
                                // and index 0 throws; the catch below then hides the image. The
                                // loads and the Zoomy setup share this one try.
                                try {

                                    if (imageSetImageList[0].contains("http")) {

                                        // With origin true the image is loaded uncropped.
                                        // Otherwise it is center-cropped, and optionalTransform
                                        // applies the same crop to animated WebP drawables, which
                                        // the plain centerCrop call does not cover.
                                        if (parseBoolean(options["origin"])) {
                                            Glide
                                                .with(view)
                                                .load(imageSetImageList[0])
                                                .into(binding.ivImageSet)
                                        } else {
                                            Glide
                                                .with(view)
                                                .load(imageSetImageList[0])
                                                .centerCrop()
                                                .optionalTransform(
                                                    WebpDrawable::class.java,
                                                    WebpDrawableTransformation(CenterCrop())
                                                )
                                                .into(binding.ivImageSet)
                                        }
                                    } else {

                                        // ohmyServiceUrl must be non-null here, since the !!
                                        // throws otherwise; a blank value selects the fixed
                                        // fallback host.
                                        if (parseBoolean(options["origin"])) {
                                            Glide
                                                .with(view)
                                                .load(
                                                    "https://${if(appOption.ohmyServiceUrl!!.isNotBlank()) appOption.ohmyServiceUrl+"/"  else "cdn.service.example/"}" + imageSetImageList[0])
                                                .into(binding.ivImageSet)
                                        } else {
                                            Glide
                                                .with(view)
                                                .load(
                                                    "https://${if(appOption.ohmyServiceUrl!!.isNotBlank()) appOption.ohmyServiceUrl+"/"  else "cdn.service.example/"}" + imageSetImageList[0]
                                                )
                                                .centerCrop()
                                                .optionalTransform(
                                                    WebpDrawable::class.java,
                                                    WebpDrawableTransformation(
                                                        CenterCrop()
                                                    )
                                                )
                                                .into(binding.ivImageSet)
                                        }
                                    }

                                    // Zoomy adds pinch-zoom to the image. Its tap listener prefers
                                    // the item's own action, then the adapter-wide rowAction, and
                                    // only then reports the image path as a double-tap.
                                    Zoomy.Builder(context).target(binding.ivImageSet)
                                        .enableImmersiveMode(false)
                                        .tapListener { v ->
                                            if (item.containsKey("action")) {
                                                interaction.onButtonItemClick(
                                                    item,
                                                    adapterPosition
                                                )
                                            } else {
                                                if (rowAction.containsKey("action")) {
                                                    interaction.onButtonItemClick(
                                                        rowAction,
                                                        adapterPosition
                                                    )
                                                } else {
                                                    interaction.onImageDoubleTapClick(imageSetImageList[0])
                                                }
                                            }

                                        }
                                        .register()

                                } catch (e: Exception) {
                                    // Any failure in the single-image path is logged with its
                                    // stack trace and hides ivImageSet rather than leaving a
                                    // broken image.
                                    Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
                                    binding.ivImageSet.visibility = View.GONE
                                }
                            }
                        }
                    }
                } else if (cast.javaClass.simpleName.contains("String")) {
                    // A single string result follows the same URL rule as the single-image path.
                    // It updates only ivImageSet and registers no Zoomy tap handling.
                    var nowUrl = cast.toString()
                    if (!nowUrl.contains("http")) {
                        // This prefixing is outside any try, so a null ohmyServiceUrl throws out
                        // of bind here.
                        nowUrl = "https://${if(appOption.ohmyServiceUrl!!.isNotBlank()) appOption.ohmyServiceUrl+"/"  else "cdn.service.example/"}${nowUrl}"
                    }

                    if (parseBoolean(options["origin"])) {
                        Glide
                            .with(view)
                            .load(nowUrl)
                            .into(binding.ivImageSet)
                    } else {
                        Glide
                            .with(view)
                            .load(nowUrl)
                            .centerCrop()
                            .optionalTransform(
                                WebpDrawable::class.java,
                                WebpDrawableTransformation(CenterCrop())
                            )
                            .into(binding.ivImageSet)
                    }
                } else {
                    // Any other non-null result shows the default image, always center-cropped,
                    // with the same tap rules as the single-image path.
                    Glide
                        .with(view)
                        .load(defaultImageUrl)
                        .centerCrop()
                        .optionalTransform(
                            WebpDrawable::class.java,
                            WebpDrawableTransformation(CenterCrop())
                        )
                        .into(binding.ivImageSet)

                    Zoomy.Builder(context).target(binding.ivImageSet)
                        .enableImmersiveMode(false)
                        .tapListener { v ->
                            if (item.containsKey("action")) {
                                interaction.onButtonItemClick(item, adapterPosition)
                            } else {
                                if (rowAction.containsKey("action")) {
                                    interaction.onButtonItemClick(rowAction, adapterPosition)
                                } else {
                                    // The fallback tap reports the lego's own defaultImageUrl
                                    // text, not the appOption value chosen above.
                                    interaction.onImageDoubleTapClick(map["defaultImageUrl"].toString())
                                }
                            }
                        }
                        .register()
                }


            } else {
                // With no resolved value, the default image is shown only when the lego names one;
                // the appOption fallback is not used on this path.
                if (map.containsKey("defaultImageUrl")) {
                    Glide
                        .with(view)
                        .load(defaultImageUrl)
                        .centerCrop()
                        .optionalTransform(
                            WebpDrawable::class.java,
                            WebpDrawableTransformation(CenterCrop())
                        )
                        .into(binding.ivImageSet)

                    Zoomy.Builder(context).target(binding.ivImageSet)
                        .enableImmersiveMode(false)
                        .tapListener { v ->
                            if (item.containsKey("action")) {
                                interaction.onButtonItemClick(item, adapterPosition)
                            } else {
                                if (rowAction.containsKey("action")) {
                                    interaction.onButtonItemClick(rowAction, adapterPosition)
                                } else {
                                    interaction.onImageDoubleTapClick(map["defaultImageUrl"].toString())
                                }
                            }
                        }
                        .register()

                } else {
                    // Nothing to show: the row collapses by hiding the pager and constraint layout
                    // and zeroing padding. The reset at the top of the next bind restores both.
                    binding.lyImageSetViewPager.visibility = View.GONE
                    binding.lyConstraint.visibility =View.GONE
                    binding.lyImageSet.setPadding(
                        dpToPx(0).toInt(),
                        dpToPx(0).toInt(),
                        dpToPx(0).toInt(),
                        dpToPx(0).toInt()
                    )
                }
            }

            // Row style is applied after every branch so its settings win over the colours,
            // visibility and padding set above.
            if (item.containsKey("style")) {
                setRowStyle(
                    item,
                    view,
                    "ViewRowImageSetBinding",
                    context,
                    isFlex
                )

            }
        }
    }

    /**
     * Binds the map layout to the adapter's metaCode and view, but its bind draws nothing, so the
     * item's data never reaches these views.
     */
    inner class KaKaoMapViewHolder(private val context: Activity, v: View) :
        BaseMultiViewHolder<Map<*, *>>(v) {
        private var meta = metaCode
        private var view = v

        private val binding = ViewKakaoMapViewBinding.bind(itemView)

        /**
         * Intentionally empty as shown: rows bound here keep whatever the inflated layout
         * displays.
         */
        override fun bind(item: Map<*, *>) {
        }
    }

}
