/*
 * Binds rows described by maps into address, address-map, button and calendar views inside a
 * RecyclerView, and receives calls from JavaScript in web rows. Each row map is read by key: "id"
 * names the row, and optional "chain", "validation", "style", "lego" and "action" entries turn on
 * extra behaviour. Address holders read and write the shared inputData map under the row id and
 * report each change through Interaction callbacks. Row subscriptions are added to the shared
 * AutoDisposable. The secondary constructor must run before any holder binds, because it is the
 * only place that sets the lateinit fields.
 */
package io.syveren.ui.ohmyapp.multi

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.fasterxml.jackson.databind.ObjectMapper
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import io.syveren.AppOptions
import io.syveren.databinding.ViewRowButtonBinding
import io.syveren.databinding.ViewRowCalendarBinding
import io.syveren.databinding.ViewRowCrudAddressBinding
import io.syveren.model.DocumentObject
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.setRowStyle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.json.JSONObject

/**
 * The no-argument constructor leaves context, metaCode, disposable, interaction, inputData and
 * appOption unset, so reading any of them before the secondary constructor has run throws
 * UninitializedPropertyAccessException.
 */
class OhmyBasicMultiAdapter() :
    RecyclerView.Adapter<BaseMultiViewHolder<Map<*, *>>>() {

    private lateinit var context: Activity
    private lateinit var metaCode: String
    internal lateinit var disposable: AutoDisposable
    internal lateinit var interaction: Interaction
    /**
     * When true, the address and button holders set their layout width to WRAP_CONTENT, and the
     * button holder also passes the flag on to setRowStyle.
     */
    private var isFlex = false
    /**
     * When set, the address click callbacks report this position in place of the holder's own
     * adapterPosition.
     */
    var parentPosition: Int? = null
    /**
     * Shared with the caller and keyed by the row id as a String. A value is either a Map copied
     * from DocumentObject.data or the row's plain text.
     */
    lateinit var inputData: MutableMap<String, Any?>
    internal lateinit var appOption: AppOptions
    private var token: String = ""
    private var handler: Handler? = null

    constructor(
        context: Activity,
        disposable: AutoDisposable,
        metaCode: String,
        interaction: Interaction,
        appOption: AppOptions,
        inputData: MutableMap<String, Any?>,
    ) : this() {
        this.context = context
        this.disposable = disposable
        this.metaCode = metaCode
        this.interaction = interaction
        this.inputData = inputData
        this.appOption = appOption
    }

    /**
     * Wraps the calendar row binding; meta copies the adapter's metaCode when the holder is
     * created.
     */
    inner class CalendarViewHolder(
        val context: Activity,
        v: View,
    ) :
        BaseMultiViewHolder<Map<*, *>>(view = v) {
        val binding = ViewRowCalendarBinding.bind(itemView)
        private var meta: String = metaCode
        var view: View = v
    }

    /**
     * Address row whose value comes from DocumentObject.data. Each text change copies that value
     * into inputData and reports it. A click on the row goes to onAddressMapItemClick.
     */
    inner class AddressMapViewHolder(
        private val context: Context,
        v: View,
        private val interaction: Interaction
    ) :
        BaseMultiViewHolder<Map<*, *>>(view = v) {
        private var view: View = v
        private val binding = (ViewRowCrudAddressBinding.bind(itemView))
        @SuppressLint("CheckResult")
        override fun bind(item: Map<*, *>) {
            try {
                // Color.parseColor throws on a string it cannot parse, so the error is logged and
                // binding goes on with the default hint color.
                binding.tvAddress.setHintTextColor(Color.parseColor(appOption.hint));
            } catch (e: Exception) {
                Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
            }
            // textChanges emits the current text as soon as it is subscribed, so this block runs
            // once during bind and again on every edit.
            binding.tvAddress.textChanges()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    try {
                        // If DocumentObject.data has no Map for this id, the cast throws and the
                        // catch stores the field's plain text instead, with no callback.
                        inputData[item["id"].toString()] = DocumentObject.data[item["id"]] as Map<*, *>
                        interaction.onCrudDataChange(
                            codeId = item["id"].toString(),
                            value = DocumentObject.data[item["id"]] as Map<*, *>
                        )

                        // Each map in chain["send"] triggers one more onCrudDataChange carrying
                        // that chain and this row as caller; a send list of two maps gives three
                        // callbacks in all.
                        if (item.containsKey("chain") && (item["chain"] as Map<*,*>).containsKey("send")){
                            val chains = item["chain"] as Map<*,*>
                            (chains["send"] as List<Map<*,*>>).forEach { chain ->
                                interaction.onCrudDataChange(
                                    codeId = item["id"].toString(),
                                    value = DocumentObject.data[item["id"]] as Map<*, *>,
                                    chain = chain,
                                    chainCaller = item
                                )
                            }
                        }



                    } catch (e: Exception) {
                        inputData[item["id"].toString()] = binding.tvAddress.text.toString()

                    }
                }.addTo(disposable)

            if (inputData.containsKey(item["id"])) {
                try {
                    // The subscription above is already active, so setting the text here makes it
                    // fire again. A Map value shows its "address" entry, and an absent entry shows
                    // "null". Any other value fails the cast and is shown as its text.
                    binding.tvAddress.text =
                        (inputData[item["id"].toString()] as Map<*, *>)["address"].toString()
                    interaction.onCrudDataChange(
                        item["id"].toString(),
                        inputData[item["id"].toString()] as Map<*, *>
                    )
                } catch (e: Exception) {
                    binding.tvAddress.text = inputData[item["id"].toString()].toString()
                }

            }
            // Registers the whole row map so its "validation" rules are checked under this id.
            if (item.containsKey("validation")) {
                interaction.onAddValidation(
                    item["id"].toString(),
                    item
                )
            }

            if (isFlex) {
                var w = (binding.lyAddress.layoutParams as ViewGroup.LayoutParams)
                w.width = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.lyAddress.layoutParams = w
            }

            // The binding name tells setRowStyle which view set to style.
            if (item.containsKey("style")) {
                setRowStyle(
                    item,
                    view,
                    "ViewRowCrudAddressBinding",
                    context
                )
            }


            // The row index reported is parentPosition when set, so a nested list reports the
            // outer row.
            view.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    this.interaction.onAddressMapItemClick(
                        item,
                        item["id"].toString(),
                        parentPosition ?: adapterPosition
                    )
                }
                .addTo(disposable)
        }
    }

    /**
     * Address row that reads its value from inputData instead of DocumentObject.data. It keeps its
     * own text subscription so a rebind can replace it.
     */
    inner class AddressViewHolder(
        private val context: Activity,
        v: View,
        private val interaction: Interaction
    ) :
        BaseMultiViewHolder<Map<*, *>>(view = v) {
        private var view: View = v
        private val binding = (ViewRowCrudAddressBinding.bind(itemView))
        private var textDisposable: Disposable? = null
        @SuppressLint("CheckResult")
        override fun bind(item: Map<*, *>) {
            try {
                binding.tvAddress.setHintTextColor(Color.parseColor(appOption.hint));
            } catch (e: Exception) {
                Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
            }
            // A recycled holder would otherwise keep reporting text changes for the item it showed
            // before.
            textDisposable?.dispose()
            textDisposable = binding.tvAddress.textChanges()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    try {
                        // While inputData holds plain text for this id, the cast fails, so the
                        // catch stores the text again and no callback is sent.
                        interaction.onCrudDataChange(
                            item["id"].toString(),
                            inputData[item["id"]] as Map<*, *>
                        )
                        if (item.containsKey("chain") && (item["chain"] as Map<*,*>).containsKey("send")){
                            val chains = item["chain"] as Map<*,*>
                            (chains["send"] as List<Map<*,*>>).forEach { chain ->
                                interaction.onCrudDataChange(
                                    item["id"].toString(),
                                    inputData[item["id"]] as Map<*, *>,
                                    chain,
                                    chainCaller = item
                                )
                            }
                        }
                    } catch (e: Exception) {
                        inputData[item["id"].toString()] = binding.tvAddress.text.toString()

                    }
                }
            // Added to the shared container as well, so disposing the container also ends this
            // subscription.
            textDisposable?.addTo(disposable)

            if (inputData.containsKey(item["id"])) {
                try {
                    binding.tvAddress.text =
                        (inputData[item["id"].toString()] as Map<*, *>)["address"].toString()
                    interaction.onCrudDataChange(
                        item["id"].toString(),
                        inputData[item["id"].toString()] as Map<*, *>
                    )
                } catch (e: Exception) {
                    binding.tvAddress.text = inputData[item["id"].toString()].toString()
                }

            }

            if (item.containsKey("validation")) {
                interaction.onAddValidation(
                    item["id"].toString(),
                    item
                )
            }

            // Same width rule as the address-map row.
            if (isFlex) {
                var w = (binding.lyAddress.layoutParams as ViewGroup.LayoutParams)
                w.width = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.lyAddress.layoutParams = w
            }

            if (item.containsKey("style")) {
                setRowStyle(
                    item,
                    view,
                    "ViewRowCrudAddressBinding",
                    context
                )
            }


            view.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Reports through this holder's own Interaction, using the same position
                    // fallback as the address-map row.
                    this.interaction.onAddressItemClick(
                        item,
                        item["id"].toString(),
                        parentPosition ?: adapterPosition
                    )
                }
                .addTo(disposable)
        }
    }

    /**
     * Button row whose label comes from the item's "lego" map. It reports clicks only for items
     * that carry "action".
     */
    inner class ButtonViewHolder(
        private val context: Context,
        v: View,
    ) :
        BaseMultiViewHolder<Map<*, *>>(view = v) {
        private var view: View = v
        private val binding = (ViewRowButtonBinding.bind(itemView))

        @SuppressLint("CheckResult")
        override fun bind(item: Map<*, *>) {

            try {
                // A bad hint color is logged and the button keeps its default color.
                binding.button.setHintTextColor(Color.parseColor(appOption.hint));
            } catch (e: Exception) {
                Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
            }

            // Every button item must carry a "lego" map, or this cast throws and the rest of bind
            // is skipped.
            val lego = item["lego"] as Map<*,*>

            binding.button.visibility = View.VISIBLE
            // With lego {"data": "Save"} the label is "Save"; without "data" it falls back to the
            // item's "name".
            binding.button.text = if (lego.containsKey("data")) lego["data"].toString() else item["name"].toString()

            if (lego["name"] == "userInfo") {
                try {
                    // The label is replaced only when the token is non-empty and the user info has
                    // the mainKey field. A null token makes !! throw, and the catch keeps the
                    // earlier label.
                    if (getToken()!!.isNotEmpty() && (getUserInfo().has(lego["mainKey"].toString()))) binding.button.text = getUserInfo().getString(lego["mainKey"].toString())
                }catch (e: Exception){
                    Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
                }
            }


            if (isFlex) {
                var w = (binding.lyConstraint.layoutParams as ViewGroup.LayoutParams)
                w.width = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.lyConstraint.layoutParams = w
            }

            if (item.containsKey("action")) {
                val actionItem = item as MutableMap<*, *>
                // The action map is passed as it is, together with this holder's adapterPosition.
                binding.button.clicks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        interaction.onButtonItemClick(
                            actionItem,
                            adapterPosition
                        )
                    }
                    .addTo(disposable)
            } else {
                // RxBinding's clicks() works through the view's click listener, so clearing the
                // listener also stops a click subscription left from an earlier item.
                binding.button.setOnClickListener(null)
            }


            // Unlike the address rows, this call passes isFlex so the style can take the width
            // mode into account.
            if (item.containsKey("style")) {
                setRowStyle(
                    item,
                    view,
                    "ViewRowButtonBinding",
                    this.context,
                    isFlex
                )
            }
        }
    }

    // Entry point for calls made from JavaScript in web content: only a page of the origin that the
    // web row's url names may call it, not a page of another origin that it went on to.
    inner class AndroidBridge(private val webView: WebView, private val url: String) {
        private fun origin(address: String?) = Uri.parse(address ?: "").let { "${it.scheme}://${it.authority}".lowercase() }

        /**
         * WebView calls this off the main thread. Posting to the handler moves the origin check
         * and the callbacks onto that handler's thread, where webView.url is read.
         */
        @JavascriptInterface
        fun bridgeCallToNative(mathod:String, jsonString: String){

            getHandler().post {
                // Calls are dropped when the page now shown has a different origin from the row's
                // url, such as a page reached by a redirect or a link.
                if (origin(webView.url) != origin(url)) return@post
                try {
                    val params = ObjectMapper().readValue(jsonString, Map::class.java)
                    // "action" wraps the parsed map as {"action": params} and reports it at
                    // position 0. "chain" sends each map in params["send"] to onChain. Any other
                    // method name does nothing.
                    if (mathod == "action"){
                        interaction.onButtonItemClick(mapOf("action" to params), 0)
                    }else if (mathod == "chain"){

                        (params!!["send"] as List<Map<*,*>>).forEach { item ->
                            interaction.onChain(item)
                        }

                    }

                    JSONObject(jsonString)
                } catch (exp: java.lang.Exception) {
                    // Malformed JSON or a "send" entry that is not a list of maps ends up here and
                    // is only logged.
                    Log.e("BasicRowAdapter", exp.stackTraceToString())
                }
            }
        }
    }

}
