/*
 * Binds a list of user records, each a loosely typed map, into rows that show an avatar, a
 * nickname, the name of the user's main space and its distance from a reference point. Each row
 * uses the same layout and view holder, and its bind fills every view from the map. A row click
 * passes the user's "_id" and the whole map to the supplied Interaction. Every holder's click slot
 * is tied to the shared AutoDisposable. The caller must set x and y to numeric strings before
 * binding, or the distances show "Nan".
 */
package io.syveren.ui.drylink

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.ViewDryLinkUserLocationBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.getDistance
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.SerialDisposable
import kotlin.math.round

/**
 * The list is read by position only and never changed here, so the caller must notify the adapter
 * after any change.
 */
class DryLinkUserSearchZoneAdapter (
    private val context: Context,
    private val metaCode: String,
    private val list: List<Map<*, *>>,
    private val disposable: AutoDisposable,
    private val interaction: Interaction
): RecyclerView.Adapter<BaseViewHolder<Map<*, *>>>(){
    companion object {
        const val TAG = "BasicAdapter"
    }
    private val appOption = App.appOptions
    /**
     * The reference point as text, parsed to Double on each bind. With both at 0.0 the distance
     * stays blank, and with the empty default the parse fails and the distance shows "Nan".
     */
    var x = ""
    var y = ""
    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Map<*, *>> {
        // Both branches inflate the same layout into the same holder type, so metaCode does not
        // change what is shown.
        if(metaCode == "hairSpace"){
            val billBoardView =
                LayoutInflater.from(parent.context).inflate(R.layout.view_dry_link_user_location, parent, false)
            return DryLinkUserSearchZoneViewHolder(context, billBoardView)
        }else{
            val searchView =
                LayoutInflater.from(parent.context).inflate(R.layout.view_dry_link_user_location, parent, false)
            return DryLinkUserSearchZoneViewHolder(context, searchView)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<Map<*, *>>, position: Int) {
        // Holders of any other BaseViewHolder type are left as they are.
        if (holder is DryLinkUserSearchZoneViewHolder) {
            holder.bind(list[position])
        }
    }
    inner class DryLinkUserSearchZoneViewHolder(private val context: Context, v: View) : BaseViewHolder<Map<*, *>>(v) {
        private var view: View = v
        val binding: ViewDryLinkUserLocationBinding = ViewDryLinkUserLocationBinding.bind(v)
        private val clickSubscription = SerialDisposable().also { it.addTo(disposable) }

        override fun bind(item: Map<*, *>) {
            try {
                itemView.visibility = View.VISIBLE
                // Each bind replaces this holder's click subscription; the holder's slot is tied
                // to the adapter-wide disposable, so it lives until that disposable is disposed.
                clickSubscription.set(itemView.clicks().observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // A missing "_id" turns into the text "null" here rather than failing.
                        interaction.onOtherProfileClick(item["_id"].toString(), item as MutableMap<*, *>)
                    })

                Log.e(TAG, "user : ${item["name"]}, ${item["nickname"]}, ${item.get("avatar")},")
                // An avatar counts as missing when the key is absent, the value is null, its text
                // is empty or its text is "null". The pending Glide load is cleared so that a
                // recycled row does not keep the previous user's image.
                if(!item.containsKey("avatar") || item["avatar"] == null || item["avatar"].toString().count() <= 0 || item["avatar"].toString() == "null"){
                    Glide.with(context).clear(binding.ivProfile)
                    binding.ivProfile.background = ContextCompat.getDrawable(context, R.drawable.profile_round)
                }else{
                    // Any value that contains "http" anywhere is loaded as a full URL. Anything
                    // else is treated as a path on the service host.
                    if(item["avatar"].toString().contains("http")){
                        Glide.with(context)
                            .load(item["avatar"].toString())
                            .centerCrop()
                            .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                            .into(binding.ivProfile)
                    }else{
                        // Relative avatar paths are served from the service host
                        Glide.with(context)
                            .load("https://" +
                                    (if(appOption.ohmyServiceUrl!!.isNotBlank()) "${appOption.ohmyServiceUrl}/"
                                    else "media.example/") +
                                    item["avatar"])
                            .centerCrop()
                            .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                            .into(binding.ivProfile)
                    }
                }

                // This runs for both the placeholder and the loaded image, so every avatar is
                // clipped to the round outline.
                binding.ivProfile.background = ContextCompat.getDrawable(context, R.drawable.profile_round)
                binding.ivProfile.clipToOutline = true

                binding.tvName.text = item["nickname"].toString()
            } catch (e: Exception) {
                // Any failure while binding the avatar, click or name hides the whole row. The
                // space and distance block below still runs.
                itemView.visibility = View.GONE
                binding.ivProfile.background = ContextCompat.getDrawable(context, R.drawable.profile_round)
                binding.ivProfile.clipToOutline = true

                binding.tvName.text = ""
            }
            try {
                binding.tvSpace.text = (item["mainSpace"] as Map<*, *>)["name"].toString()
                try {
                    val address = (item["mainSpace"] as Map<*, *>)["address"] as Map<*, *>
                    // Each branch calls getDistance again. For example, 2345 gives round(23.45) /
                    // 10 = 2.3 followed by "km", while 1000 or less is shown as raw metres.
                    if(x.toDouble() == 0.0 && y.toDouble() == 0.0){
                        binding.tvDistance.text = ""
                    }else{
                        if(getDistance(y.toDouble(), x.toDouble(), address["y"].toString().toDouble(), address["x"].toString().toDouble()) > 1000){
                            binding.tvDistance.text = "${
                                round(getDistance(y.toDouble(), x.toDouble(), address["y"].toString().toDouble(), address["x"].toString().toDouble()) / 1000.0 * 10) / 10
                            }km"
                        }else{
                            binding.tvDistance.text = "${
                                getDistance(y.toDouble(), x.toDouble(), address["y"].toString().toDouble(), address["x"].toString().toDouble())
                            }m"
                        }
                    }
                } catch (e: Exception) {
                    // This is reached when the address is missing or not a map, or when x, y or
                    // the address coordinates do not parse as numbers.
                    binding.tvDistance.text = "Nan"
                }
            }catch (e: Exception){
                // This is reached when "mainSpace" is absent or is not a map, so the space name is
                // cleared as well.
                binding.tvSpace.text = ""
                binding.tvDistance.text = "Nan"
            }
        }
    }

}
