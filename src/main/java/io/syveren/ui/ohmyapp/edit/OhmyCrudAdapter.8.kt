/*
 * Turns row description maps into two kinds of RecyclerView rows: a header icon button and a
 * horizontal strip of images. Each holder reads its row map (its lego, switch, validation and
 * style entries) together with the adapter's shared data map, and reports clicks, data changes and
 * validations back through Interaction. The icon row draws its button either from a remote bitmap
 * loaded with Glide or from a named local icon, optionally as a checked/unchecked
 * StateListDrawable, and ties a badge to the livePushCount stream. The image row builds a fresh
 * nested OhmyCrudImageAdapter on each bind from the list stored in data under the row's id.
 * Subscriptions made by the icon row are held both by the holder, which drops them on its next
 * bind, and by the adapter's AutoDisposable.
 */
package io.syveren.ui.ohmyapp.edit

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toDrawable
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.App
import io.syveren.databinding.ViewRowCrudImgsetBinding
import io.syveren.databinding.ViewRowIconBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.dpToPx
import io.syveren.utils.getColor
import io.syveren.utils.getIcon
import io.syveren.utils.livePushCount
import io.syveren.utils.parseBoolean
import io.syveren.utils.setRowStyle
import io.syveren.utils.switchCondition
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The holders are inner classes, so they read this adapter's data, isFlex, parentPosition and
 * rowAction directly. data serves two roles: it stores image lists keyed by a row's id, and it is
 * the payload sent with icon clicks. rowAction is the fallback action used when a row has no
 * action of its own.
 */
class OhmyCrudAdapter(
    private val context: Context,
    private val disposable: AutoDisposable,
    val interaction: Interaction,
    private val data: Map<*, *>,
    private val parentPosition: Int?,
    private val isFlex: Boolean,
    private val rowAction: MutableMap<String, Any?>,
) : RecyclerView.Adapter<OhmyCrudViewHolder<*>>() {

    companion object

    /* ---------- multi view holder ---------- */

    inner class IconViewHolder(
        val context: Context,
        private var view: View,
        interaction: Interaction
    ) : OhmyCrudViewHolder<Map<*, *>>(view) {
        val binding = ViewRowIconBinding.bind(itemView)
        private val interaction = interaction
        /**
         * Holds the subscriptions made by one bind. The next bind clears it first, so a recycled
         * holder stops reacting to the previous row's badge and clicks.
         */
        private val bindDisposables = CompositeDisposable()
        /**
         * Glide targets for the single-icon load, kept so the next bind can cancel and clear them
         * before this view shows a different row.
         */
        private val iconTargets = mutableListOf<CustomTarget<Bitmap>>()


        /**
         * Builds the header button for one row. It resets what the previous bind left, resolves
         * the row through its switch rules, then sets the icon, badge and click handling, or hides
         * the button when no row variant results. item must hold a lego map; otherwise the cast
         * just below throws and bind fails.
         */
        override fun bind(item: Map<*, *>) {
            // Order matters here: old subscriptions and pending single-icon loads are dropped
            // before new ones start, so they stop writing to this recycled view.
            bindDisposables.clear()
            iconTargets.forEach { Glide.with(context).clear(it) }
            iconTargets.clear()

            // Header inputData 적용
            var rowItem: Map<*, *>? = item

            // imageBasePath holds App.appOptions. It supplies the badge colour and the pushCnt
            // counter that a click resets.
            val imageBasePath = App.appOptions
            val lego = item["lego"] as Map<*, *>
            // When the shared input data carries _docTimelineLike, the mere presence of a myCount
            // key marks the button checked; its value is never read.
            if (this@OhmyCrudAdapter.getInputData().containsKey("_docTimelineLike")) {
                if ((getInputData()["_docTimelineLike"] as Map<*, *>).containsKey("myCount")) {
                    binding.cbHeaderButton.isChecked = (this@OhmyCrudAdapter.getInputData()["_docTimelineLike"] as Map<*, *>).containsKey("myCount")
                }
                if ((getInputData()["_docTimelineLike"] as Map<*, *>).containsKey("count")) {
                    val count = ((getInputData()["_docTimelineLike"] as Map<*, *>)["count"] as Map<*, *>)["value"].toString().toDouble()
                }
            }
            if (item.containsKey("switch")) {
                // switchCondition picks the row variant from the switch list using the input data.
                // A null result leaves rowItem null, and the button is then hidden at the end of
                // bind.
                rowItem = switchCondition(item["switch"] as List<Map<*, *>>, if (this@OhmyCrudAdapter.getInputData().isNotEmpty()) this@OhmyCrudAdapter.getInputData() else emptyMap())
            }

            // icon 설정
            if (rowItem != null) {

                // The icon name or URL is taken from lego first, then from the item itself. A
                // missing key becomes the text null through toString, which then goes to getIcon
                // like any other name.
                val imgUrl = if (lego.containsKey("icon")) {
                    lego["icon"].toString()
                } else {
                    item["icon"].toString()
                }

                // drawable 설정
                var iconImg: Drawable? =
                    ContextCompat.getDrawable(context, getIcon("iconDottedLineCircle"))

                // iconImg starts as the dotted-circle icon and serves as the fallback for a failed
                // load or an exception. A value containing http is treated as a remote image;
                // anything else is a local icon name resolved by getIcon.
                try {
                    if (imgUrl.contains("http")) {
                        // The target is stored in iconTargets so the next bind can clear it. Both
                        // listener methods return false, which lets Glide go on to call the
                        // target's own callbacks below.
                        iconTargets += Glide.with(context).asBitmap().load(imgUrl)
                        .listener(object : RequestListener<Bitmap> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Bitmap>,
                                isFirstResource: Boolean
                            ): Boolean {
                                return false
                            }

                            override fun onResourceReady(
                                resource: Bitmap,
                                model: Any?,
                                target: Target<Bitmap>?,
                                dataSource: DataSource,
                                isFirstResource: Boolean
                            ): Boolean {
                                return false
                            }

                        }
                        ).into(object : CustomTarget<Bitmap>() {
                                // A loaded bitmap becomes the button background directly, with no
                                // tint.
                                override fun onResourceReady(
                                    resource: Bitmap,
                                    transition: Transition<in Bitmap>?
                                ) {
                                        val drawable = resource.toDrawable(context.resources)
                                        binding.cbHeaderButton.background = drawable
                                }

                                // A failed load shows the dotted-circle fallback.
                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    binding.cbHeaderButton.background = iconImg
                                }

                                // Runs when the request is cleared, for example by the next bind.
                                // The background takes whatever placeholder Glide passes in.
                                override fun onLoadCleared(placeholder: Drawable?) {
                                    binding.cbHeaderButton.background = placeholder
                                }
                            }
                        )
                    } else {
                        // For a local icon, iconImg is replaced. From here on, an exception falls
                        // back to this drawable, or to null if getDrawable returned null.
                        iconImg = ContextCompat.getDrawable(this.context, getIcon(imgUrl))
                        // Tint precedence: an explicit lego tintColor wins. Otherwise the heart
                        // icons get a list with one colour when checked and another in every other
                        // state, and the chat icons get that same unchecked colour fixed. All
                        // other icons stay untinted.
                        if (lego.containsKey("tintColor")) {
                            iconImg!!.setTint(getColor(lego["tintColor"].toString(), this.context))
                        } else if (imgUrl == "iconHeartFill" || imgUrl == "iconHeartFillSmall") {
                            iconImg!!.setTintList(
                                ColorStateList(
                                    arrayOf(
                                        intArrayOf(android.R.attr.state_checked),
                                        intArrayOf()
                                    ),
                                    intArrayOf(
                                        getColor("#fa5c5b", context),
                                        getColor("#c2c6cc", context),
                                    )
                                )
                            )
                        } else if (imgUrl == "iconChatFill" || imgUrl == "iconChatFillSmall") {
                            iconImg!!.setTint(getColor("#c2c6cc", this.context))
                        }
                        binding.cbHeaderButton.background = iconImg
                    }
                } catch (e: Exception) {
                    // Failure 시 적용
                    binding.cbHeaderButton.background = iconImg
                    Log.e("BasicRowAdapter", e.stackTraceToString())
                }

                // 선택/비선택 상태별 아이콘
                if (lego.containsKey("iconSet")) {
                    // Builds a StateListDrawable with the selected image under state_checked, then
                    // the unselected image under the empty state set. The empty set matches every
                    // state, and StateListDrawable uses the first entry that matches, so the
                    // checked entry must be added first; every branch below keeps that order. The
                    // background is cleared first and is set only once both entries exist.
                    try {
                        binding.cbHeaderButton.background = null
                        val stateListDrawable = StateListDrawable()
                        val iconSet = lego["iconSet"] as Map<*, *>
                        val selectedImg = iconSet["selected"].toString()
                        val unSelectedImg = iconSet["unSelected"].toString()
                        // A remote selected image is loaded first, and the unselected image is
                        // resolved only inside its callback. This keeps the add order even though
                        // the loads are asynchronous.
                        if (selectedImg.contains("http")) {
                            Glide.with(context).asBitmap().load(selectedImg)
                                .listener(object : RequestListener<Bitmap> {
                                    override fun onLoadFailed(
                                        e: GlideException?,
                                        model: Any?,
                                        target: Target<Bitmap>,
                                        isFirstResource: Boolean
                                    ): Boolean {
                                        return false
                                    }

                                    override fun onResourceReady(
                                        resource: Bitmap,
                                        model: Any?,
                                        target: Target<Bitmap>?,
                                        dataSource: DataSource,
                                        isFirstResource: Boolean
                                    ): Boolean {
                                        return false
                                    }

                                }
                                ).into(object : CustomTarget<Bitmap>() {
                                        override fun onResourceReady(
                                            resource: Bitmap,
                                            transition: Transition<in Bitmap>?
                                        ) {
                                            val drawable = resource.toDrawable(context.resources)
                                            stateListDrawable.addState(
                                                intArrayOf(android.R.attr.state_checked),
                                                drawable
                                            )

                                            // Nested load for a remote unselected image. The
                                            // background is set only when that image arrives.
                                            if (unSelectedImg.contains("http")) {
                                                Glide.with(context).asBitmap().load(unSelectedImg).into(object : CustomTarget<Bitmap>() {

                                                        override fun onResourceReady(
                                                            resource: Bitmap,
                                                            transition: Transition<in Bitmap>?
                                                        ) {
                                                            val drawable = resource.toDrawable(context.resources)
                                                            stateListDrawable.addState(
                                                                intArrayOf(),
                                                                drawable
                                                            )
                                                            binding.cbHeaderButton.background = stateListDrawable

                                                        }

                                                        override fun onLoadCleared(placeholder: Drawable?) {
                                                        }
                                                    }
                                                )
                                            } else {
                                                // Local unselected image, tinted when
                                                // unSelectedTintColor is given. It is added right
                                                // after the selected entry, and the background is
                                                // set at once.
                                                val unSelectedImageId =
                                                    getIcon(unSelectedImg)
                                                val unSelectedImage: Drawable? =
                                                    ContextCompat.getDrawable(
                                                        context,
                                                        unSelectedImageId
                                                    )
                                                if (iconSet.containsKey("unSelectedTintColor")) {
                                                    unSelectedImage!!.setTint(
                                                        getColor(
                                                            iconSet["unSelectedTintColor"].toString(),
                                                            context
                                                        )
                                                    )
                                                }

                                                stateListDrawable.addState(
                                                    intArrayOf(),
                                                    unSelectedImage
                                                )
                                                binding.cbHeaderButton.background = stateListDrawable
                                            }
                                        }

                                        // If the selected image fails, the unselected one is never
                                        // added, and the plain icon fallback is shown instead.
                                        override fun onLoadFailed(errorDrawable: Drawable?) {
                                            binding.cbHeaderButton.background = iconImg
                                        }

                                        override fun onLoadCleared(placeholder: Drawable?) {
                                        }
                                    }
                                )
                        } else {
                            // A local selected image is added synchronously, so the unselected
                            // image, whether local or remote, always comes after it.
                            val selectedImageId = getIcon(selectedImg)
                            val selectedImage: Drawable? =
                                ContextCompat.getDrawable(context, selectedImageId)
                            if (iconSet.containsKey("selectedTintColor")) {
                                selectedImage!!.setTint(
                                    getColor(
                                        iconSet["selectedTintColor"].toString(),
                                        context
                                    )
                                )
                            }
                            stateListDrawable.addState(
                                intArrayOf(android.R.attr.state_checked),
                                selectedImage
                            )

                            // Remote unselected image. Until it loads, the background stays null
                            // as cleared above.
                            if (unSelectedImg.contains("http")) {
                                Glide.with(context).asBitmap().load(unSelectedImg)
                                    .listener(object : RequestListener<Bitmap> {
                                        override fun onLoadFailed(
                                            e: GlideException?,
                                            model: Any?,
                                            target: Target<Bitmap>,
                                            isFirstResource: Boolean
                                        ): Boolean {
                                            return false
                                        }

                                        override fun onResourceReady(
                                            resource: Bitmap,
                                            model: Any?,
                                            target: Target<Bitmap>?,
                                            dataSource: DataSource,
                                            isFirstResource: Boolean
                                        ): Boolean {
                                            return false
                                        }

                                    }
                                    ).into(object : CustomTarget<Bitmap>() {
                                        override fun onResourceReady(
                                            resource: Bitmap,
                                            transition: Transition<in Bitmap>?
                                        ) {
                                            val drawable = resource.toDrawable(context.resources)
                                            stateListDrawable.addState(
                                                intArrayOf(),
                                                drawable
                                            )
                                            binding.cbHeaderButton.background = stateListDrawable

                                        }

                                        // On failure the background falls back to iconImg, and the
                                        // checked entry added above is not shown.
                                        override fun onLoadFailed(errorDrawable: Drawable?) {
                                            binding.cbHeaderButton.background = iconImg
                                        }

                                        override fun onLoadCleared(placeholder: Drawable?) {
                                        }
                                    }
                                )
                            } else {
                                val unSelectedImageId = getIcon(unSelectedImg)
                                val unSelectedImage: Drawable? =
                                    ContextCompat.getDrawable(context, unSelectedImageId)
                                if (iconSet.containsKey("unSelectedTintColor")) {
                                    unSelectedImage!!.setTint(
                                        getColor(
                                            iconSet["unSelectedTintColor"].toString(),
                                            context
                                        )
                                    )
                                }

                                stateListDrawable.addState(
                                    intArrayOf(),
                                    unSelectedImage
                                )
                                binding.cbHeaderButton.background = stateListDrawable
                            }
                        }


                    } catch (e: Exception) {
                        // Any exception while building the set, such as iconSet not being a map,
                        // restores the fallback icon.
                        Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
                        binding.cbHeaderButton.background = iconImg
                    }
                }
                binding.cbHeaderButton.visibility = View.VISIBLE


        // 배지 추가 예시 코드
                //  drawable 생성 (혹은 xml에서 바로 생성해도 됨)
                val shape = GradientDrawable()
                // The badge background uses the error colour from the app options and a 999 dp
                // corner radius, far above the badge's size, so the ends are fully rounded.
                shape.setColor(Color.parseColor(imageBasePath.error)) // 배경 color
                shape.cornerRadius = 999.dpToPx() // 모서리 둥근 처리

                binding.badge.background = shape
                // Badge visibility follows livePushCount: the badge shows while the count is above
                // 0 and the row has isBadge, and is hidden otherwise. No scheduler is set on this
                // subscription, so the update is posted with runOnUiThread, which requires the
                // holder's context to be an Activity.
                livePushCount
                    .asObservable()
                    .subscribe { integer  ->
                        (this.context as Activity).runOnUiThread {
                            if (integer > 0 && rowItem.containsKey("isBadge")) {
                                binding.badge.visibility = View.VISIBLE
                            } else {
                                binding.badge.visibility = View.GONE
                            }
                        }
                    }
                    .also { bindDisposables.add(it) }
                    .addTo(disposable)


                // Clicks are observed on the main thread. A badge row first sets both the stored
                // pushCnt and livePushCount to 0; the second also reaches the badge subscription
                // above.
                binding.cbHeaderButton
                    .clicks()
                    // 메인 쓰레드 처리
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {

                            if (rowItem.containsKey("isBadge")) {
                                imageBasePath.pushCnt = 0
                                livePushCount.set(0)
                                binding.badge.visibility = View.GONE
                            }

                            // The row's own action wins over the adapter-level rowAction, and with
                            // neither, nothing is sent. The position passed is -1. The payload is
                            // the adapter's data map or, when that map is empty, a new map holding
                            // only the button's isChecked as read at click time.
                            if (rowItem.containsKey("action")) {
                                interaction.onButtonItemClick(rowItem, -1, this@OhmyCrudAdapter.data.ifEmpty { mutableMapOf("isChecked" to binding.cbHeaderButton.isChecked) } as MutableMap<String, Any?>)
                            } else if (this@OhmyCrudAdapter.rowAction.containsKey("action")) {
                                interaction.onButtonItemClick(
                                    rowAction,
                                    -1,
                                    this@OhmyCrudAdapter.data.ifEmpty { mutableMapOf("isChecked" to binding.cbHeaderButton.isChecked) } as MutableMap<String, Any?>
                                )
                            }
                        }
                    .also { bindDisposables.add(it) }
                    .addTo(disposable)
            } else {
                // No row variant came out of the switch rules, so the button is hidden and no
                // subscriptions are made.
                binding.cbHeaderButton.visibility = View.GONE
            }

            // In flex layouts the container wraps its content instead of keeping its declared
            // width.
            if (this@OhmyCrudAdapter.isFlex) {
                binding.lyHeaderButton.updateLayoutParams<ViewGroup.LayoutParams> {
                    width = LinearLayout.LayoutParams.WRAP_CONTENT
                }
            }


            // Row-level style is applied after everything else in bind, passing this holder's
            // binding name and the flex flag.
            if (item.containsKey("style")) {
                setRowStyle(item, view, "ViewIconBinding", context, isFlex)
            }
        }
    }

    /**
     * Row showing a horizontal strip of images whose data lives in the adapter's data map under
     * the row's id.
     */
    inner class ImageSetViewHolder(
        context: Context,
        private var view: View,
        interaction: Interaction
    ) : OhmyCrudViewHolder<Map<*, *>>(view) {
        private val binding = ViewRowCrudImgsetBinding.bind(itemView)
        private val context: Context = context
        private val interaction = interaction

        /**
         * Rebuilds the strip on every bind: a new list, layout manager and OhmyCrudImageAdapter
         * are created each time, so nothing carries over from the row this holder showed before.
         */
        override fun bind(item: Map<*, *>) {

            val innerData: MutableList<Map<String, Any?>> = mutableListOf()
            // innerData always begins with a type-empty entry, and the stored images follow from
            // index 1. Example: three stored maps give an innerData of size 4.
            innerData.add(mapOf("type" to "empty"))
            var imageCount = 0

            if (this@OhmyCrudAdapter.data.containsKey(item["id"])) {
                try {
                    innerData.addAll((this@OhmyCrudAdapter.data[item["id"]] as MutableList<Map<String, Any?>>))
                    // imageCount counts only the stored images, 3 in the example above. If the
                    // cast fails, nothing is added, the count stays 0 and the error is only
                    // logged. The change callback gets innerData.subList(1, size), a view of
                    // innerData without the leading entry rather than a copy.
                    imageCount = (this@OhmyCrudAdapter.data[item["id"]] as MutableList<Map<String, Any?>>).size
                    // 첫 항목(empty)을 제외한 데이터 전달
                    interaction.onCrudDataChange(item["id"].toString(), innerData.subList(1, innerData.size))
                } catch (e: Exception) {
                    Log.e("CrudAdapter", e.stackTraceToString())
                }
            }

            // 갤러리로 사용
            var isGallery = true
            // Gallery mode defaults to true, and a lego isGallery value read through parseBoolean
            // replaces it.
            if (item.containsKey("lego")) {
                val lego = item["lego"] as Map<*, *>
                if (lego.containsKey("isGallery")) {
                    isGallery = lego["isGallery"].toString().parseBoolean()
                }
            }


            val layoutManager = LinearLayoutManager(this.context)
            layoutManager.orientation = RecyclerView.HORIZONTAL

            // The image adapter gets the same innerData list and the row id. Its position is
            // parentPosition when this adapter sits inside another row, and this holder's own
            // position otherwise.
            val adapter = OhmyCrudImageAdapter(context, disposable, innerData, interaction, item["id"].toString(), parentPosition ?: this.adapterPosition, isGallery)

            binding.rvImageSet.layoutManager = layoutManager
            binding.rvImageSet.adapter = adapter

            // setCount receives the stored-image count, which leaves out the leading entry.
            adapter.setCount(imageCount)
            adapter.notifyDataSetChanged()


            if (item.containsKey("validation")) {
                // The row is registered with interaction under its id for validation. mapKeys runs
                // here only for its side effects.
                interaction.onAddValidation(item["id"].toString(), item)
                val validation = (item["validation"] as Map<*, *>).mapKeys {
                    when (it.key) {
                        "imageMaxCount" -> {
                            // imageMaxCount and maxCount both set the same maximum, read through
                            // Double and truncated: 5, 5.0 and 5.9 all give 5. When both keys are
                            // present, the one iterated later wins.
                            adapter.setMaxCount(it.value.toString().toDouble().toInt())
                            adapter.notifyDataSetChanged()
                        }

                        "maxCount" -> {
                            adapter.setMaxCount(it.value.toString().toDouble().toInt())
                            adapter.notifyDataSetChanged()
                        }

                        else -> {}
                    }
                }
            }


            // In flex layouts the strip's container wraps its content instead of keeping its
            // declared width.
            if (this@OhmyCrudAdapter.isFlex) {
                binding.lyImageSet.updateLayoutParams<ViewGroup.LayoutParams> {
                    width = LinearLayout.LayoutParams.WRAP_CONTENT
                }
            }

            // Row-level style is applied last, with this holder's binding name.
            if (item.containsKey("style")) {
                setRowStyle(item, view, "ViewRowCrudImgsetBinding", context)
            }
        }
    }
}
