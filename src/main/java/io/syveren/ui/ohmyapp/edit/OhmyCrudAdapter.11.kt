/*
 * Binds two kinds of map-described rows for an edit screen: a looping page carousel and a progress
 * bar. Each bind reads keys from the row map, and values can be resolved from data, preDocument,
 * inputData and postDocument through dataReturn. The pager holder pads the page list so swiping
 * wraps around, keeps a "current / total" label in step with it, and follows values pushed into
 * scrollToPosition. The progress holder resolves min, max and progress, then clamps them into a
 * consistent range. Every Rx subscription is added to the adapter's shared disposable, so it lasts
 * as long as that disposable does.
 */
package io.syveren.ui.ohmyapp.edit

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.ViewRowPagerBinding
import io.syveren.databinding.ViewRowProgressBarBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.ui.ohmyapp.multi.OhmyBasicMultiListAdapter
import io.syveren.utils.Interaction
import io.syveren.utils.dataReturn
import io.syveren.utils.reduceDragSensitivity
import io.syveren.utils.setRowStyle
import io.reactivex.android.schedulers.AndroidSchedulers

class OhmyCrudAdapter(
    private val context: Context,
    private val disposable: AutoDisposable,
    private val interaction: Interaction,
    private val metaCode: String,
    private val metaData: Map<*, *>,
    private val data: Map<*, *>,
    private val parentPosition: Int? = null,
    private val preDocument: Map<String, Any>,
    private val isFlex: Boolean,
    private val postDocument: Map<String, Any>?,
    private val rowAction: Map<String, Any>,
    private val appOption: AppOptions,
    var inputData: MutableMap<String, Any>,

    ) : RecyclerView.Adapter<OhmyCrudViewHolder<*>>() {

    private var view: View? = null

    /**
     * Target page for every bound pager, starting at null. Values are positions in the padded page
     * list, so 1 is the first real page, and a pager only jumps, without animation, when the value
     * differs from its current item.
     */
    val scrollToPosition = Variable<Int>(null)

    /**
     * Shows a row's "pager" list in a ViewPager2 through a nested OhmyBasicMultiListAdapter. It
     * reads optional settings from the row's "options" map: autoReload, reloadSec, reloadDuration,
     * isLoop and isCount.
     */
    inner class PagerViewHolder(
        private val context: Context,
        v: View
    ) : OhmyCrudViewHolder<Map<*, *>>(v) {
        private var view: View = v
        private val binding = ViewRowPagerBinding.bind(itemView)
        override fun bind(item: Map<*, *>) {

            @Suppress("UNCHECKED_CAST")
            val pager = item["pager"] as MutableList<Map<String, Any>>
            @Suppress("UNCHECKED_CAST")
            val options: Map<String, Any?> =
                if (item.containsKey("options")) item["options"] as Map<String, Any?> else emptyMap()

            // The banner timing is given in seconds and converted to milliseconds, so reloadSec
            // "2.5" gives 2500. Without the keys, the defaults are 3000 and 800 ms.
            if (options.containsKey("autoReload")) {
                if (options["autoReload"] as Boolean) {
                    interaction.setBannerViewModel(
                        binding.vpListSet,
                        pager,
                        (if (options.containsKey("reloadSec")) (options["reloadSec"].toString()
                            .toDouble() * 1000).toLong() else 3000),
                        (if (options.containsKey("reloadDuration")) (options["reloadDuration"].toString()
                            .toDouble() * 1000).toLong() else 800)
                    )
                }
            }

            // The label styling is applied on every bind, even when the label later stays hidden.
            binding.tvListSetCnt.typeface = context.resources.getFont(R.font.pretendard_regular)
            binding.tvListSetCnt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13F)
            binding.tvListSetCnt.setTextColor(Color.parseColor(appOption.baseM4))


            // The nested adapter and the page callbacks are set up only for two or more pages. For
            // pages [A, B, C], the list becomes [C, A, B, C, A], which has 5 entries.
            if (pager.isNotEmpty() && pager.size > 1) {
                // Wrap the pages with copies of the last and first page for looping
                val newPage = mutableListOf<Any>()
                newPage.add(pager.last())
                newPage.addAll(pager)
                newPage.add(pager.first())

                // When the pager is nested, the click reports parentPosition instead of this
                // holder's own adapter position.
                if (item.containsKey("action")) {
                    val action = mutableMapOf<String, Any?>()
                    action["action"] = item["action"]
                    binding.root.clicks()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            interaction.onButtonItemClick(item, parentPosition ?: adapterPosition)
                        }.addTo(disposable)
                }
                // The child adapter's autoReload flag defaults to true when the key is absent, and
                // becomes false if the value cannot be read as a Boolean. isLoop also defaults to
                // true.
                @Suppress("UNCHECKED_CAST")
                val adapter = OhmyBasicMultiListAdapter(
                    context as Activity,
                    metaCode,
                    metaData,
                    newPage,
                    "pagerCrud",
                    disposable,
                    interaction,
                    data as MutableMap<String, Any?>,
                    preDocument,
                    (try {
                        if (options.containsKey("autoReload")) options["autoReload"] as Boolean else true
                    } catch (e: Exception) {
                        false
                    }),
                    inputData = inputData,
                    postDocument = postDocument,
                    isLoop = (if (options.containsKey("isLoop")) options["isLoop"] as Boolean else true),
                    rowAction = rowAction
                )
                binding.apply {
                    try {
                        // The counter appears only when isCount is explicitly true. It starts at
                        // "1 / n", and a missing key or a bad value hides it.
                        if (options.containsKey("isCount")) {
                            if (options["isCount"] as Boolean) {
                                tvListSetCnt.visibility = View.VISIBLE
                                tvListSetCnt.text = "1 / ${pager.size}"
                            } else {
                                tvListSetCnt.visibility = View.GONE
                            }
                        } else {
                            tvListSetCnt.visibility = View.GONE
                        }
                    } catch (e: Exception) {
                        tvListSetCnt.visibility = View.GONE
                    }
                    vpListSet.reduceDragSensitivity()

                    // Holds the latest scroll state from the callback below, so that
                    // onPageScrolled can tell when the pager is settling.
                    var currentState = 0
                    fun getCurrentState(): Int {
                        return currentState
                    }

                    vpListSet.apply {
                        this.adapter = adapter
                        this.getChildAt(0)
                        if (options.containsKey("autoReload")) {
                            if (options["autoReload"] as Boolean) {
                                interaction.setBannerPosition(this.currentItem)
                            }
                        }
                        // ViewPager2 keeps its pages in an internal RecyclerView at child index 0.
                        // Its layout manager is captured once here so the scrolling page can be
                        // found later.
                        val layoutManager = (binding.vpListSet.getChildAt(0) as? RecyclerView)?.layoutManager
                        registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                            override fun onPageSelected(position: Int) {
                                super.onPageSelected(position)
                                // Inner positions of the padded list equal the 1-based page
                                // number; the end copies count as the page they mirror.
                                val realPosition = when (position) {
                                    0 -> pager.size
                                    newPage.size - 1 -> 1
                                    else -> position
                                }
                                tvListSetCnt.text = "$realPosition / ${pager.size}"
                                if (options.containsKey("autoReload")) {
                                    if (options["autoReload"] as Boolean) {
                                        // The banner is given the padded position, not the page
                                        // number shown in the label.
                                        interaction.setBannerPosition(position)
                                    }
                                }
                            }

                            override fun onPageScrollStateChanged(state: Int) {
                                currentState = state
                            }

                            override fun onPageScrolled(
                                position: Int,
                                positionOffset: Float,
                                positionOffsetPixels: Int
                            ) {
                                var offsetPixels = positionOffsetPixels
                                // This runs only while ViewPager2 is settling, which is state 2. A
                                // zero offset is bumped to 2 px and then raised to a 16 dp floor,
                                // so at density 3 any offset up to 48 px becomes 48. The page at
                                // the current position is then moved left by that amount.
                                if (getCurrentState() != 2) return else if (offsetPixels == 0) offsetPixels =
                                    2
                                val minOffset = (16f * context.resources.displayMetrics.density).toInt()
                                offsetPixels =
                                    if (offsetPixels <= minOffset) minOffset else offsetPixels
                                val viewToDrag = layoutManager?.findViewByPosition(position)
                                viewToDrag!!.translationX = -offsetPixels.toFloat()
                            }
                        })
                        // Posting waits until the pager has been laid out, then moves to index 1,
                        // the first real page, instead of the leading copy of the last page.
                        post { binding.vpListSet.setCurrentItem(1, false) }
                    }
                    // Each bind adds another subscription to the shared disposable, and every
                    // pager bound so far reacts to a new value.
                    scrollToPosition
                        .asObservable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            if (vpListSet.currentItem != it) {
                                vpListSet.setCurrentItem(it!!, false)
                            }
                        }
                        .addTo(disposable)
                    // The padded list is submitted again after the adapter received it in its
                    // constructor, so the list shown always includes the wrap-around copies.
                    adapter.submitList(newPage)
                }
            }
            // This subscription runs for every row with an "action", including single-page rows
            // that skipped the setup above.
            if (item.containsKey("action")) {
                binding.root.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onButtonItemClick(item, parentPosition ?: adapterPosition)
                    }.addTo(disposable)
            }

            if (item.containsKey("style")) {
                setRowStyle(item, view, "ViewRowPagerBinding", context, isFlex)
            }

            // In flex layouts the row sizes to its content instead of using the layout's declared
            // width.
            if (isFlex) {
                binding.lyConstraint.layoutParams = binding.lyConstraint.layoutParams.apply {
                    width =
                        ViewGroup.LayoutParams.WRAP_CONTENT
                }

            }
        }
    }

    /**
     * Shows a ProgressBar whose bounds come from the row's "lego" map and whose value comes from
     * the row's "id". Each value falls back to a default when it cannot be read.
     */
    inner class ProgressBarViewHolder(
        private val context: Context,
        v: View,
        private val interaction: Interaction
    ) : OhmyCrudViewHolder<Map<*, *>>(v) {
        private var view: View = v
        private val binding = ViewRowProgressBarBinding.bind(itemView)
        override fun bind(item: Map<*, *>) {
            @Suppress("UNCHECKED_CAST")
            val lego = item["lego"] as Map<String, Any?>
            // A String min that contains "." is treated as a path for dataReturn, and any other
            // String is treated as a key into data. A non-String value is parsed directly, so 12.7
            // becomes 12. A missing key gives 0, and so does any failure.
            binding.progressBar.min = try {
                if (lego.containsKey("min")) {
                    (if (lego["min"]!!::class.java.simpleName.contains("String")) {
                        if (lego["min"].toString().contains("."))
                            dataReturn(
                                data,
                                lego["min"].toString(),
                                preDocument = preDocument,
                                inputData = inputData,
                                postDocument = postDocument
                            ).toString().toDouble() else data[lego["min"].toString()].toString()
                            .toDouble()
                    } else lego["min"].toString().toDouble()).toInt()
                } else 0
            } catch (e: Exception) {
                0
            }
            // Max is resolved the same way as min. A missing key gives 0, but a failure gives 100.
            binding.progressBar.max = try {
                if (lego.containsKey("max")) {
                    (if (lego["max"]!!::class.java.simpleName.contains("String")) {
                        if (lego["max"].toString().contains("."))
                            dataReturn(
                                data,
                                lego["max"].toString(),
                                preDocument = preDocument,
                                inputData = inputData,
                                postDocument = postDocument
                            ).toString().toDouble() else data[lego["max"].toString()].toString()
                            .toDouble()
                    } else lego["max"].toString().toDouble()).toInt()
                } else 0
            } catch (e: Exception) {
                100
            }
            // The value is looked up in this order: the id as a key in data, then a dotted id
            // through dataReturn, then lego "progress", then 0. Any parse failure gives 50.
            binding.progressBar.progress = try {
                if (data.containsKey(item["id"])) {
                    data[item["id"]].toString().toDouble().toInt()
                } else {
                    if (item["id"].toString().contains(".")) {
                        dataReturn(
                            data,
                            item["id"].toString(),
                            preDocument = preDocument,
                            inputData = inputData,
                            postDocument = postDocument
                        ).toString().toDouble().toInt()
                    } else {
                        if (lego.containsKey("progress")) {
                            lego["progress"].toString().toDouble().toInt()
                        } else 0
                    }
                }
            } catch (e: Exception) {
                50
            }

            // The order matters: max is raised to min first, so that progress can then be clamped
            // into [min, max]. With min 10, max 5 and progress 20, max becomes 10 and progress
            // becomes 10.
            if (binding.progressBar.min > binding.progressBar.max) {
                binding.progressBar.max = binding.progressBar.min
            }
            if (binding.progressBar.min > binding.progressBar.progress) {
                binding.progressBar.progress = binding.progressBar.min
            }
            if (binding.progressBar.max < binding.progressBar.progress) {
                binding.progressBar.progress = binding.progressBar.max
            }

            // The vertical drawable is swapped in only when isVertical is true. Otherwise the
            // layout's own drawable stays.
            if (lego.containsKey("isVertical")) {
                if (lego["isVertical"] as Boolean) {
                    binding.progressBar.progressDrawable =
                        context.resources.getDrawable(R.drawable.progressbar_vertical)
                }
            }

            // Row styling is applied last, after the bar's values have been set.
            if (item.containsKey("style")) {
                setRowStyle(item, view, "ViewRowProgressBarBinding", context, isFlex)
            }
        }
    }

}
