/*
 * Binds address rows in a RecyclerView, showing each as plain text or as an embedded map fragment.
 * The row's "lego" options choose the mode. The row's value comes either from DocumentObject.data
 * or from dataReturn, which also reads the pre, input and post documents. In map mode the holder
 * commits a GoogleMapFragment into its own container through the host activity's fragment manager.
 * The adapter's documents, metaCode and isFlex are shared by every holder, which reads them at
 * bind time.
 */
package io.syveren.ui.ohmyapp.multi

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import io.syveren.databinding.ViewGoogleMapViewBinding
import io.syveren.model.DocumentObject
import io.syveren.ui.GoogleMapFragment
import io.syveren.ui.main.MainActivity
import io.syveren.ui.ohmyapp.edit.OhmyCrudActivity
import io.syveren.ui.ohmyapp.list.OhmyBasicActivity
import io.syveren.ui.ohmyapp.read.OhmyDetailActivity
import io.syveren.ui.ohmyappSample.OhmyappMainActivity
import io.syveren.utils.Interaction
import io.syveren.utils.dataReturn
import io.syveren.utils.setRowStyle
import io.syveren.utils.toMapAny
import java.time.DayOfWeek
import java.time.temporal.WeekFields
import java.util.Locale

/**
 * inputData is a var, so a new map assigned here is seen by each later bind, because the inner
 * holders read the adapter's field directly.
 */
class OhmyBasicMultiAdapter(
    private val context: Activity,
    private val metaCode: String,
    val interaction: Interaction,
    private val preDocument: Map<String, Any>,
    private val isFlex: Boolean,
    var inputData: Map<String, Any>,
    private val postDocument: Map<String, Any>
) : RecyclerView.Adapter<BaseMultiViewHolder<Map<*, *>>>() {

    companion object {
        /**
         * Shared by every adapter instance, and never assigned in this class; reading it before it
         * is assigned throws UninitializedPropertyAccessException.
         */
        private lateinit var REQUIRED_PERMISSIONS: Array<String>
    }

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var handler : Handler
    /**
     * Puts bodyHTML, unchanged, inside a Quill editor-styled div in a full page. The page fixes
     * the viewport to the device width with zoom disabled, removes margins, limits images to the
     * available width and gives iframes a 250px height.
     */
    private fun getHtmlData(bodyHTML: String) : String {
        return "<html><head><meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'><link href=\"https://cdn.quilljs.com/1.3.6/quill.snow.css\" rel=\"stylesheet\" /><link href=\"fontSize.css\" rel=\"stylesheet\" /></head><style type='text/css'>* { margin: 0; padding: 0; }body { margin: 0; padding: 0; }img{max-height: 100%; min-height: 100%; height:auto; max-width: 100%; width:auto;margin: 0px;padding: 0px;}p{line-height: 1.5em; font-size: 16px;margin: 0px;padding: 0px;}iframe{width:100%; height:250px;}.ql-container.ql-editor { margin: 0; padding: 0; }</style><body><div class=\"ql-container ql-editor\" style=\"height:auto !important;\">" + bodyHTML +"</div></body></html>";
    }
    /**
     * True only if each listed permission is granted; an empty array also gives true.
     */
    private fun allPermissionsGranted() = REQUIRED_PERMISSIONS.all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }
    /**
     * Returns all seven days, starting from the default locale's first day of the week.
     */
    fun daysOfWeekFromLocale(): Array<DayOfWeek> {
        val firstDayOfWeek = WeekFields.of(Locale.getDefault()).firstDayOfWeek
        var daysOfWeek = DayOfWeek.values()
        // Order `daysOfWeek` array so that firstDayOfWeek is at index 0.
        // Only necessary if firstDayOfWeek != DayOfWeek.MONDAY which has ordinal 0.
        if (firstDayOfWeek != DayOfWeek.MONDAY) {
            // Example: for a Sunday-first locale the ordinal is 6, so rhs is [SUNDAY] and lhs is
            // MONDAY to SATURDAY, giving SUNDAY, MONDAY, …, SATURDAY.
            val rhs = daysOfWeek.sliceArray(firstDayOfWeek.ordinal..daysOfWeek.indices.last)
            val lhs = daysOfWeek.sliceArray(0 until firstDayOfWeek.ordinal)
            daysOfWeek = rhs + lhs
        }
        return daysOfWeek
    }

    /**
     * The context passed here hides the adapter's own context, and the activity casts below use
     * it.
     */
    inner class AddressGoogleMapViewHolder(private val context: Context, v: View, private val interaction: Interaction) : BaseMultiViewHolder<Map<*, *>>(v) {
        /**
         * Each holder gets a fresh container id, so a fragment transaction reaches this row's
         * container and not another row inflated from the same layout.
         */
        private val binding: ViewGoogleMapViewBinding = ViewGoogleMapViewBinding.bind(itemView).also { it.container.id = View.generateViewId() }
        /**
         * Kept so setRowStyle can style the whole row view.
         */
        private var view : View = v

        override fun bind(item: Map<*, *>) {
            // Set on every bind because holders are recycled between rows.
            binding.root.visibility = View.VISIBLE

            // Each row must carry a "lego" map; a missing or non-map value makes this cast throw.
            val lego = item.get("lego") as Map<*, *>
            val options : Map<String, Any>
            if (lego.containsKey("options")) {
                options = toMapAny(lego.get("options"))
            } else {
                options = mapOf()
            }
            // With no "type" option the mode is "map"; any value other than "text" also takes the
            // map branch.
            var type : Any?
            if (options.containsKey("type")) {
                type = options.get("type")
            } else {
                type = "map"
            }

            // An id containing "." is a path resolved against the documents; otherwise a plain key.
            var value : Map<String, Any>?
            if (item.get("id").toString().contains(".")) {
                // An id with a dot is resolved by dataReturn against all the documents.
                val dataReturnM = dataReturn(
                    DocumentObject.data,
                    item.get("id").toString(),
                    false,
                    preDocument,
                    inputData,
                    null,
                    postDocument
                )
                // Only a result whose runtime class name contains "Map" (for example
                // LinkedHashMap) is kept; null or any other type becomes an empty map.
                value = when (dataReturnM?.javaClass?.simpleName?.toString()?.contains("Map")) {
                    true -> toMapAny(dataReturnM)
                    else -> mapOf()
                }
            } else {
                // A plain id is looked up directly; a missing key or a non-map value gives an
                // empty map.
                value = when (DocumentObject.data.containsKey(item.get("id"))) {
                    true -> when (DocumentObject.data.get(item.get("id"))?.javaClass?.simpleName?.toString()?.contains("Map")) {
                        true -> toMapAny(DocumentObject.data.get(item.get("id")))
                        else -> mapOf()
                    }
                    else -> mapOf()
                }
            }
            if (value.javaClass.simpleName.toString().contains("Map")) {
                if (type == "text") {
                    binding.tvText.visibility = View.VISIBLE
                    binding.map.visibility = View.GONE
                    binding.container.visibility = View.GONE
                    // Prefers "address" and falls back to "jibunAddress"; for example
                    // {"jibunAddress": "X"} shows "X", and an empty value or a map with neither
                    // key shows "".
                    binding.tvText.text = when (value.isEmpty()) {
                        true -> ""
                        else -> {
                            when (value.containsKey("address")) {
                                true -> value.get("address").toString()
                                else -> {
                                    when (value.containsKey("jibunAddress")) {
                                        true -> value.get("jibunAddress").toString()
                                        else -> ""
                                    }
                                }
                            }
                        }
                    }
                    if (item.containsKey("style")) {
                        setRowStyle(item, view, "ViewKakaoMapViewBindingForText", context, isFlex)
                    }
                } else {
                    // Map mode hides the text and shows the map views, then commits a new fragment
                    // on every bind. The host checks test OhmyappMainActivity before MainActivity
                    // because contains("MainActivity") matches both names, and a host that matches
                    // no check gets no fragment.
                    binding.tvText.visibility = View.GONE
                    binding.map.visibility = View.VISIBLE
                    binding.container.visibility = View.VISIBLE
                    if (item.containsKey("style")) {
                        setRowStyle(item, view, "ViewRowNaverMapBinding", context, isFlex)
                    }
                    // Host the map fragment in whichever activity owns this row.
                    if ((context as Activity).localClassName.contains("OhmyDetailActivity")) {
                        (context as OhmyDetailActivity).supportFragmentManager
                            .beginTransaction()
                            .replace(binding.container.id,
                                GoogleMapFragment.newInstance(metaCode, item, DocumentObject.data, preDocument, inputData, postDocument, true))
                            .commit()
                    } else if ((context as Activity).localClassName.contains("OhmyappMainActivity")) {
                        (context as OhmyappMainActivity).supportFragmentManager
                            .beginTransaction()
                            .replace(binding.container.id,
                                GoogleMapFragment.newInstance(metaCode, item, DocumentObject.data, preDocument, inputData, postDocument, true))
                            .commit()
                    } else if ((context as Activity).localClassName.contains("MainActivity")) {
                        (context as MainActivity).supportFragmentManager
                            .beginTransaction()
                            .replace(binding.container.id,
                                GoogleMapFragment.newInstance(metaCode, item, DocumentObject.data, preDocument, inputData, postDocument, true))
                            .commit()
                    } else if ((context as Activity).localClassName.contains("OhmyBasicActivity")) {
                        (context as OhmyBasicActivity).supportFragmentManager
                            .beginTransaction()
                            .replace(binding.container.id,
                                GoogleMapFragment.newInstance(metaCode, item, DocumentObject.data, preDocument, inputData, postDocument, true))
                            .commit()
                    } else if ((context as Activity).localClassName.contains("OhmyMultiBasicActivity")) {
                        (context as OhmyMultiBasicActivity).supportFragmentManager
                            .beginTransaction()
                            .replace(binding.container.id,
                                GoogleMapFragment.newInstance(metaCode, item, DocumentObject.data, preDocument, inputData, postDocument, true))
                            .commit()
                    } else if ((context as Activity).localClassName.contains("OhmyCrudActivity")) {
                        (context as OhmyCrudActivity).supportFragmentManager
                            .beginTransaction()
                            .replace(binding.container.id,
                                GoogleMapFragment.newInstance(metaCode, item, DocumentObject.data, preDocument, inputData, postDocument, true))
                            .commit()
                    }
                }
                // Applied last, after any row style, so flex rows take only the width their
                // content needs.
                if (isFlex) {
                    binding.lyConstraint.updateLayoutParams<ViewGroup.LayoutParams> {
                        width = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                }
            }
        }
    }
}
