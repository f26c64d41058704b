package io.syveren.ui.ohmyapp.edit

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.ViewRowCrudRefBinding
import io.syveren.databinding.ViewRowRatingBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.dataReturn
import io.syveren.utils.dpToPx
import io.syveren.utils.setRowStyle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * data holds current values keyed by row id. A non-null parentPosition replaces the holder's own
 * position in reference-row click events. isFlex makes reference rows wrap their width.
 */
class OhmyCrudAdapter(
    private val context: Context,
    private val disposable: AutoDisposable,
    val interaction: Interaction,
    private val data: Map<*, *>,
    private val parentPosition: Int?,
    private val preDocument: Map<String, Any?>,
    private val isFlex: Boolean,
    val appOption: AppOptions
) : RecyclerView.Adapter<OhmyCrudViewHolder<*>>() {

    /**
     * Shows a rating bar whose star count, minimum, step, size, alignment, margins and star images
     * come from the row definition, and reports each user change through the adapter's
     * interaction.
     */
    inner class RatingViewHolder(
        private val context: Context, v: View
    ) : OhmyCrudViewHolder<Map<*, *>>(v) {

        private val binding = ViewRowRatingBinding.bind(itemView)
        private var view: View = v
        /**
         * Created once per holder and registered with the adapter's AutoDisposable through addTo;
         * bind only clears it, so the same container is reused across binds.
         */
        private val bindDisposables =
            CompositeDisposable().also { it.addTo(this@OhmyCrudAdapter.disposable) }
        override fun bind(item: Map<*, *>) {
            // Clearing first drops the image observers left by the row this holder showed before.
            bindDisposables.clear()
            // Removing the old listener matters because that listener still captures the previous
            // item. Otherwise the rating assignment below could report the new value under the old
            // row's id.
            binding.ratingBar.setOnRatingChangeListener(null)

            // Every rating row must carry a lego map; this cast is unchecked.
            val lego = item["lego"] as Map<*, *>

            // Both star drawables start as the transparent box. They reach the bar only after
            // Glide delivers an image and the matching loaded flag turns true.
            val unselectedDrawable =
                Variable<Drawable?>(ContextCompat.getDrawable(context, R.drawable.box_transparent))
            val unselectedLoaded = Variable(false)
            val selectedDrawable =
                Variable<Drawable?>(ContextCompat.getDrawable(context, R.drawable.box_transparent))
            val selectedLoaded = Variable(false)

            // A missing options or style map becomes an empty map, so the containsKey checks below
            // simply skip.
            val options = if (lego.containsKey("options")) lego["options"] as Map<*, *>
            else mapOf<String, Any>()
            val style = if (item.containsKey("style")) item["style"] as Map<*, *>
            else mapOf<String, Any>()
            var unSelectedImage = ""
            var selectedImage = ""
            // Example: a max arriving as 5.0 becomes "5.0", then 5.0, then 5 stars; calling toInt
            // on "5.0" directly would throw.
            if (options.containsKey("max")) binding.ratingBar.setNumStars(options["max"].toString().toDouble().toInt())
            if (options.containsKey("min")) {
                // The default is reported only when data has no value for this id yet, so an
                // existing answer is not overwritten.
                if (!data.containsKey(item["id"]) && options.containsKey("default")) interaction.onCrudDataChange(
                    item["id"].toString(), options["default"].toString().toFloat()
                )
                binding.ratingBar.setMinimumStars(options["min"].toString().toFloat())
            }
            if (options.containsKey("interval")) binding.ratingBar.setStepSize(options["interval"].toString().toFloat())
            if (style.isNotEmpty()) {
                // Style settings apply only when options lack the matching key, so options take
                // precedence. stepSize is used only without interval, numRating only without max,
                // and minimumRating and defaultRating only without min.
                if (!options.containsKey("interval") && style.containsKey("stepSize")) binding.ratingBar.setStepSize(
                    style["stepSize"].toString().toFloat()
                )
                if (!options.containsKey("max") && style.containsKey("numRating")) binding.ratingBar.setNumStars(
                    style["numRating"].toString().toDouble().toInt()
                )
                if (!options.containsKey("min") && style.containsKey("minimumRating")) {
                    if (!data.containsKey(item["id"]) && style.containsKey("defaultRating")) interaction.onCrudDataChange(
                        item["id"].toString(), style["defaultRating"].toString().toFloat()
                    )
                    binding.ratingBar.setMinimumStars(style["minimumRating"].toString().toFloat())
                }
                if (style.containsKey("unSelectedImage")) unSelectedImage =
                    style["unSelectedImage"].toString()
                if (style.containsKey("selectedImage")) selectedImage =
                    style["selectedImage"].toString()
                if (style.containsKey("contentSpacing")) binding.ratingBar.setStarPadding(
                    style["contentSpacing"].toString().toDouble().toInt()
                )
                // contentWidth and contentHeight are given in dp and converted to pixels, while
                // contentSpacing is passed to setStarPadding unconverted.
                if (style.containsKey("contentWidth")) binding.ratingBar.setStarWidth(
                    dpToPx(style["contentWidth"].toString().toDouble().toInt()).toInt()
                )
                if (style.containsKey("contentHeight")) binding.ratingBar.setStarHeight(
                    dpToPx(style["contentHeight"].toString().toDouble().toInt()).toInt()
                )
                if (style.containsKey("align")) {
                    // Example: "rightCenter" gives CENTER_VERTICAL or RIGHT; any unlisted value,
                    // including a non-string, falls back to top-left.
                    binding.lyConstraint.gravity = when (style["align"]) {
                        "leftTop" -> Gravity.TOP or Gravity.LEFT
                        "leftCenter" -> Gravity.CENTER_VERTICAL or Gravity.LEFT
                        "leftBottom" -> Gravity.BOTTOM or Gravity.LEFT
                        "centerTop" -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
                        "center" -> Gravity.CENTER
                        "centerBottom" -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                        "rightTop" -> Gravity.TOP or Gravity.RIGHT
                        "rightCenter" -> Gravity.CENTER_VERTICAL or Gravity.RIGHT
                        "rightBottom" -> Gravity.BOTTOM or Gravity.RIGHT
                        else -> Gravity.TOP or Gravity.LEFT
                    }
                }
                if (style.containsKey("margin")) {
                    val margin = style["margin"] as Map<*, *>
                    // Missing sides default to 0. Each side is in dp, so a top of 8 becomes
                    // dpToPx(8) pixels below.
                    val top = if (margin.containsKey("top")) margin["top"].toString()
                        .toDouble().toInt() else 0
                    val bottom = if (margin.containsKey("bottom")) margin["bottom"].toString()
                        .toDouble().toInt() else 0
                    val start = if (margin.containsKey("start")) margin["start"].toString()
                        .toDouble().toInt() else 0
                    val end = if (margin.containsKey("end")) margin["end"].toString()
                        .toDouble().toInt() else 0
                    // The cast requires the container's parent to supply margin-capable layout
                    // params. Assigning the params back afterwards makes the view lay out again
                    // with the new margins.
                    val layoutParams = binding.lyConstraint.layoutParams
                            as ViewGroup.MarginLayoutParams
                    layoutParams.setMargins(
                        dpToPx(start).toInt(),
                        dpToPx(top).toInt(),
                        dpToPx(end).toInt(),
                        dpToPx(bottom).toInt()
                    )
                    binding.lyConstraint.layoutParams = layoutParams
                }
            }
            // Precedence is stored data first, then the options default, then the style
            // defaultRating. A default that is used is also reported, so interaction receives a
            // value for the row.
            if (data.containsKey(item["id"])) binding.ratingBar.rating =
                data[item["id"]].toString()
                    .toFloat() else if (options.containsKey("default")) {
                binding.ratingBar.rating = options["default"].toString().toFloat()
                interaction.onCrudDataChange(
                    item["id"].toString(), options["default"].toString().toFloat()
                )
            } else if (!options.containsKey("default") && style.containsKey("defaultRating")) {
                binding.ratingBar.rating = style["defaultRating"].toString().toFloat()
                interaction.onCrudDataChange(
                    item["id"].toString(), style["defaultRating"].toString().toFloat()
                )
            }
            // submit() starts the load without blocking, and the drawable arrives later through
            // onResourceReady, which only stores it. The catch covers exceptions thrown while
            // building or submitting the request; in that case the built-in off icon is used.
            try {
                Glide.with(context).load(unSelectedImage)
                    .listener(object : RequestListener<Drawable> {
                        // Returning false keeps Glide's normal handling. On failure the loaded
                        // flag stays false, so the bar keeps its current empty drawable.
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean = false

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // The drawable is stored before the flag is set, so an observer that
                            // sees loaded as true also finds the image.
                            unselectedDrawable.value = resource
                            unselectedLoaded.value = true
                            return false
                        }
                    }).submit()!!
            } catch (e: Exception) {
                binding.ratingBar.setEmptyDrawable(
                    ContextCompat.getDrawable(context, R.drawable.icon_rating_off)!!
                )
            }
            // Mirrors the unselected load for the filled star, falling back to the on icon.
            try {
                Glide.with(context).asDrawable().load(selectedImage)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean = false

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            selectedDrawable.value = resource
                            selectedLoaded.value = true
                            return false
                        }
                    }).submit()!!
            } catch (e: Exception) {
                binding.ratingBar.setFilledDrawable(
                    ContextCompat.getDrawable(context, R.drawable.icon_rating_on)!!
                )
            }

            // observe image star un selected after load
            listOf(unselectedDrawable, unselectedLoaded).forEach {
                // Either Variable changing triggers the check. observeOn moves it to the main
                // thread because the Variables are written from Glide's callback. The image is
                // applied only when loaded is true and the drawable is non-null.
                it.asObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
                    if (unselectedLoaded.value) unselectedDrawable.value?.let { drawable ->
                        binding.ratingBar.setEmptyDrawable(drawable)
                    }
                }.let(bindDisposables::add)
            }

            // observe image star selected after load
            listOf(selectedDrawable, selectedLoaded).forEach {
                // Same pattern for the filled star image.
                it.asObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
                    if (selectedLoaded.value) selectedDrawable.value?.let { drawable ->
                        binding.ratingBar.setFilledDrawable(drawable)
                    }
                }.let(bindDisposables::add)
            }

            // rating change
            binding.ratingBar.setOnRatingChangeListener { _, rating, _ ->
                interaction.onCrudDataChange(
                    item["id"].toString(), rating
                )
            }
        }

    }

    /**
     * Shows a reference field listing the selected entries' mainKey values and forwards taps to
     * onRefMultiItemClick. Its own interaction parameter shadows the adapter's.
     */
    inner class RefMultiViewHolder(
        private val context: Context, v: View, private val interaction: Interaction
    ) : OhmyCrudViewHolder<Map<*, *>>(v) {

        private val binding = ViewRowCrudRefBinding.bind(itemView)
        private var view: View = v
        private val bindDisposables =
            CompositeDisposable().also { it.addTo(this@OhmyCrudAdapter.disposable) }
        override fun bind(item: Map<*, *>) {
            bindDisposables.clear()
            try {
                // appOption.hint is parsed as a color string. An unparsable value is only logged,
                // and the previous hint color stays.
                binding.tvRef.setHintTextColor(Color.parseColor(appOption.hint))
            } catch (e: Exception) {
                Log.e("CrudAdapter", e.stackTraceToString())
            }
            val lego = item["lego"] as Map<*, *>
            try {
                // mainKey names the field of each selected entry that is shown.
                val mainKey = lego["mainKey"].toString()
                // An id containing a dot is resolved through dataReturn with preDocument and the
                // input data, and the result must be a list. A plain id is looked up directly in
                // data, and a missing id gives an empty list. A failed cast lands in the catch
                // below, is only logged, and leaves the previous text.
                val list = if (item["id"].toString().contains("."))
                    dataReturn(
                        data, item["id"].toString(),
                        preDocument = preDocument, inputData = getInputData()
                    ) as List<*>
                else if (data.containsKey(item["id"])) data[item["id"]] as List<*>
                else listOf<Any?>()
                // With an empty list tvRef text is cleared, so the hint shows.
                if (list.isNotEmpty()) {
                    var string = ""
                    // Example: with mainKey "name" and rows {name=A} and {name=B}, the text
                    // becomes "A, B". Each entry must be a map, and a row without the key
                    // contributes "null".
                    list.forEachIndexed { index, entry ->
                        val row = entry as Map<*, *>
                        val entryText = if (index == list.lastIndex) row[mainKey].toString()
                        else row[mainKey].toString() + ", "
                        string += entryText
                    }
                    binding.tvRef.text = string
                } else binding.tvRef.text = ""
            } catch (e: Exception) {
                Log.e("CrudAdapter", e.stackTraceToString())
            }
            // Rows with a validation entry register with the interaction on every bind, including
            // rebinds of the same row.
            if (item.containsKey("validation")) interaction.onAddValidation(
                item["id"].toString(), item
            )
            // In flex layout the reference box wraps its content instead of keeping the width set
            // by the layout.
            if (isFlex) {
                binding.lyRef.layoutParams = binding.lyRef.layoutParams.apply {
                    width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
            if (item.containsKey("style")) setRowStyle(item, view, "ViewRowCrudRefBinding", context)
            // observe item click
            view.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                // The click subscription lives in bindDisposables, so after a rebind only the
                // current item is reported. The position is parentPosition when set, otherwise the
                // holder's adapterPosition read at click time.
                interaction.onRefMultiItemClick(
                    item, item["id"].toString(), parentPosition ?: adapterPosition
                )
            }.let(bindDisposables::add)
        }

    }
}
