/*
 * Supplies the view holders that display address rows in a form list. One holder shows a stored
 * address either as plain text or as an embedded Google map fragment. The other shows an address
 * field and reports its value through the Interaction callbacks. Both holders look up the row's
 * value in the adapter's data map using the row's "id", and both read adapter state such as
 * isFlex, appOption and the map returned by getInputData(). Values move from data into the views
 * on bind, changes go out through onCrudDataChange, and each Rx subscription is added to the
 * shared AutoDisposable.
 */
package io.syveren.ui.ohmyapp.edit

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import io.syveren.AppOptions
import io.syveren.databinding.ViewGoogleMapViewBinding
import io.syveren.databinding.ViewRowCrudAddressBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.ui.GoogleMapFragment
import io.syveren.ui.main.MainActivity
import io.syveren.ui.ohmyapp.list.OhmyBasicActivity
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicActivity
import io.syveren.ui.ohmyapp.read.OhmyDetailActivity
import io.syveren.ui.ohmyappSample.OhmyappMainActivity
import io.syveren.utils.Interaction
import io.syveren.utils.dataReturn
import io.syveren.utils.setRowStyle
import io.syveren.utils.toMapAny
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Adapter for form rows. preDocument, postDocument and the input map travel with data into every
 * dotted-id lookup and map fragment, and parentPosition, when not null, replaces the holder's own
 * position in click reports.
 */
class OhmyCrudAdapter(
    private val context: Context,
    private val disposable: AutoDisposable,
    internal val interaction: Interaction,
    private val metaCode: String,
    private val data: Map<*, *>,
    private val parentPosition: Int?,
    private val preDocument: Map<String, Any?>,
    private val isFlex: Boolean,
    private val postDocument: Map<String, Any?>,
    internal val appOption: AppOptions
) : RecyclerView.Adapter<OhmyCrudViewHolder<*>>() {

    private var inputData: MutableMap<String, Any> = mutableMapOf()

    companion object

    // 구글지도
    inner class AddressGoogleMapViewHolder(private val context: Context, v: View, private val interaction: Interaction) : OhmyCrudViewHolder<Map<*, *>>(v) {
        private val binding: ViewGoogleMapViewBinding
        private var view: View
        // Each holder hosts its map fragment in its own view, so rows don't share one container id.
        private val mapHost = FrameLayout(context).apply { id = View.generateViewId() }

        /**
         * The host view is added once per holder, so every later bind replaces the fragment in the
         * same container id instead of adding another host.
         */
        init {
            binding = ViewGoogleMapViewBinding.bind(itemView)
            binding.container.addView(mapHost)
            this.view = v
        }

        override fun bind(item: Map<*, *>) {
            binding.root.visibility = View.VISIBLE

            // The row must carry a "lego" map; if it is missing or is not a map, this cast throws.
            val lego = item["lego"] as Map<*, *>
            val options = if (lego.containsKey("options")) lego["options"].toMapAny() else mapOf()
            // Without an options "type" the row defaults to "map"; any value other than "text"
            // shows the map.
            val type = if (options.containsKey("type")) options["type"] else "map"
            // Ids containing a dot, such as "home.address", are resolved by dataReturn against
            // data, the documents and the input map. Plain ids such as "address" are read directly
            // from data. A value whose class name lacks "Map" becomes an empty map, so dataMap is
            // never null.
            val dataMap: Map<String, Any?> = if (item["id"].toString().contains(".")) {
                val row = dataReturn(data, item["id"].toString(), preDocument = preDocument, inputData = getInputData(), postDocument = postDocument)
                if (row?.javaClass?.simpleName.toString().contains("Map")) {
                    row.toMapAny()
                } else { mapOf() }
            } else {
                if (data.containsKey(item["id"])) {
                    if (data[item["id"]]?.javaClass?.simpleName.toString().contains("Map")) {
                        data[item["id"]].toMapAny()
                    } else { mapOf() }
                } else { mapOf() }
            }
            if (dataMap.javaClass.simpleName.contains("Map")) {
                if (type == "text") {
                    binding.tvText.visibility = View.VISIBLE
                    binding.map.visibility = View.GONE
                    binding.container.visibility = View.GONE
                    // Text mode prefers "address", falls back to "jibunAddress", and shows an
                    // empty string when neither key exists or the value is empty.
                    binding.tvText.text =
                        if (dataMap.isEmpty()) { "" }
                        else {
                            if (dataMap.containsKey("address")) {
                                dataMap["address"].toString()
                            } else if (dataMap.containsKey("jibunAddress")) {
                                dataMap["jibunAddress"].toString()
                            } else {
                                ""
                            }
                        }
                    if (item.containsKey("style")) {
                        setRowStyle(item, this.view, "ViewKakaoMapViewBindingForText", this.context, isFlex)
                    }
                } else {
                    binding.tvText.visibility = View.GONE
                    binding.map.visibility = View.VISIBLE
                    binding.container.visibility = View.VISIBLE
                    if (item.containsKey("style")) {
                        setRowStyle(item, this.view, "ViewRowNaverMapBinding", this.context, isFlex)
                    }
                    // The host activity is matched by a substring of localClassName, so order
                    // matters: "OhmyappMainActivity" has to be tested before "MainActivity", which
                    // it contains. If no name matches, no fragment is attached and the container
                    // stays empty.
                    if ((context as Activity).localClassName.contains("OhmyDetailActivity")) {
                        (context as OhmyDetailActivity).supportFragmentManager.beginTransaction().replace(mapHost.id, GoogleMapFragment.newInstance(metaCode, item, data, preDocument, getInputData(), postDocument, true) as Fragment).commit()
                    } else if ((context as Activity).localClassName.contains("OhmyappMainActivity")) {
                        (context as OhmyappMainActivity).supportFragmentManager.beginTransaction().replace(mapHost.id, GoogleMapFragment.newInstance(metaCode, item, data, preDocument, getInputData(), postDocument, true) as Fragment).commit()
                    } else if ((this.context as Activity).localClassName.contains("MainActivity")) {
                        (context as MainActivity).supportFragmentManager.beginTransaction().replace(mapHost.id, GoogleMapFragment.newInstance(metaCode, item, data, preDocument, getInputData(), postDocument, true) as Fragment).commit()
                    } else if ((context as Activity).localClassName.contains("OhmyBasicActivity")) {
                        (context as OhmyBasicActivity).supportFragmentManager.beginTransaction().replace(mapHost.id, GoogleMapFragment.newInstance(metaCode, item, data, preDocument, getInputData(), postDocument, true) as Fragment).commit()
                    } else if ((context as Activity).localClassName.contains("OhmyMultiBasicActivity")) {
                        (context as OhmyMultiBasicActivity).supportFragmentManager.beginTransaction().replace(mapHost.id, GoogleMapFragment.newInstance(metaCode, item, data, preDocument, getInputData(), postDocument, true) as Fragment).commit()
                    } else if ((context as Activity).localClassName.contains("OhmyCrudActivity")) {
                        (context as OhmyCrudActivity).supportFragmentManager.beginTransaction().replace(mapHost.id, GoogleMapFragment.newInstance(metaCode, item, data, preDocument, getInputData(), postDocument, true) as Fragment).commit()
                    }
                }

                // Flexible layout lets the map block shrink to its content width instead of
                // keeping its layout width.
                if (isFlex) {
                    val params = binding.lyConstraint.layoutParams as ViewGroup.LayoutParams
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    binding.lyConstraint.layoutParams = params
                }
            }
        }
    }

    // 주소
    inner class AddressMapViewHolder(private val context: Context, v: View, private val interaction: Interaction) : OhmyCrudViewHolder<Map<*, *>>(v) {
        private val binding: ViewRowCrudAddressBinding
        private var textDisposable: Disposable? = null
        private var view: View

        init {
            binding = ViewRowCrudAddressBinding.bind(itemView)
            this.view = v
        }

        override fun bind(item: Map<*, *>) {
            val id = item["id"].toString()

            // 기타 텍스트 색상 변경
            try {
                // appOption.hint must be a colour string that Color.parseColor accepts; an invalid
                // value is logged and the current hint colour is kept.
                binding.tvAddress.setHintTextColor(Color.parseColor(appOption.hint))
            } catch (e: Exception) {
                Log.e("CrudAdapter", e.stackTraceToString())
            }

            // A recycled holder drops its previous row's text subscription first, so edits no
            // longer report under the old id.
            textDisposable?.dispose()
            // textChanges emits the current text as soon as it is subscribed and again on every
            // edit. Each emission stores and reports the row's map from data, not the typed text.
            // If that value is not a map, the cast throws and the field's text is stored under the
            // id instead.
            binding.tvAddress.textChanges()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe{
                    try {
                        getInputData()[id] = data[item["id"]] as Map<*, *>
                        interaction.onCrudDataChange(id, data[item["id"]] as Map<*, *>)
                        // Each entry in the chain's "send" list triggers one more onCrudDataChange
                        // carrying that entry and the row item.
                        if (item.containsKey("chain")) {
                            val chain = item["chain"] as Map<*, *>
                            if (chain.containsKey("send")) {
                                ((item["chain"] as Map<*, *>)["send"] as List<Map<*, *>>).forEach { send ->
                                    interaction.onCrudDataChange(id, data[item["id"]] as Map<*, *>, send, item)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // This fallback keeps the input map filled for rows whose data value is a
                        // plain string or is missing.
                        getInputData()[id] = binding.tvAddress.text.toString()
                    }
                }.also { textDisposable = it }.addTo(disposable)

            // Setting the text here happens after the subscription above, so it fires the text
            // listener once more with the stored value. A value that is not a map is shown as its
            // string form.
            if (data.containsKey(item["id"])) {
                try {
                    binding.tvAddress.text = (data[item["id"]] as Map<*, *>)["address"].toString()
                    interaction.onCrudDataChange(id, data[item["id"]] as Map<*, *>)
                } catch (e: Exception) {
                    binding.tvAddress.text = data[item["id"]].toString()
                }
            }

            // 컨트롤러 추가
            if (item.containsKey("validation")) {
                // Rows that declare "validation" register their rules with the interaction on
                // every bind.
                interaction.onAddValidation(id, item)
            }

            // 반응형디자인
            if (isFlex) {
                // Flexible layout shrinks the address block to its content width.
                val params = binding.lyAddress.layoutParams as ViewGroup.LayoutParams
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.lyAddress.layoutParams = params
            }

            // 스타일 수정
            if (item.containsKey("style")) {
                // Unlike the map holder, this call does not pass isFlex to setRowStyle.
                setRowStyle(item, this.view, "ViewRowCrudAddressBinding", this.context)
            }

            this.view.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The position is read when the click happens: parentPosition if the adapter
                    // was given one, otherwise this holder's current adapterPosition.
                    interaction.onAddressMapItemClick(item, id, parentPosition ?: this.adapterPosition)
                }.addTo(disposable)
        }
    }

}
