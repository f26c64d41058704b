/*
 * Binds a list of user maps into invite rows with a checkbox, avatar and nickname, and forwards
 * selection taps to an Interaction callback. items holds every row, while inputData and
 * inputDataOrg are lists of chosen users that bind() checks, matched on the "$oid" inside each
 * map's "_id", to show a row as locked-checked, checked or unchecked. Each holder subscribes to
 * clicks once and acts on whichever item it currently shows. Direct mode limits which taps are
 * accepted and shows an alert when one is refused. Every subscription is added to the
 * AutoDisposable so it ends with it.
 */
package io.syveren.ui.ohmyapp.chat

import android.content.Context
import com.jakewharton.rxbinding3.view.clicks
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.widget.CompoundButtonCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.ViewChatUserInviteItemBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.parseBoolean
import io.reactivex.android.schedulers.AndroidSchedulers

class OhmyChatInviteUsersAdapter(context: Context,
                                 private val disposable: AutoDisposable,
                                 private val items: List<Map<*,*>>,
                                 private var interaction: Interaction,
                                 private val mainKey: String,
                                 private var inputData: List<Map<*,*>>,
                                 private var isDirect: Boolean = false):RecyclerView.Adapter<OhmyChatInviteUserViewHolder<Map<*,*>>>() {

    companion object{
        const val TAG = "OhmyChatInviteUsersAdapter"
    }

    private val context:Context = context
    /**
     * Theme colors are strings passed to Color.parseColor, which throws on a value it can't parse;
     * the tint, background and text-color calls in bind() sit outside the try that guards avatar
     * loading.
     */
    private val appOption = App.appOptions
    /**
     * Current selection on this screen, which the adapter only reads: bind() shows matching rows
     * checked, and the click handlers use it to decide whether a direct-mode tap is accepted. A
     * row reflects changes to it only when it is bound again.
     */
    var inputDataOrg: MutableList<Map<*, *>> = ArrayList()

    override fun getItemCount(): Int {
            return items.size
    }

    override fun onBindViewHolder(holder: OhmyChatInviteUserViewHolder<Map<*, *>>, position: Int) {
        // Rows come from items by position; inputData and inputDataOrg only change how a row looks
        // and reacts.
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OhmyChatInviteUserViewHolder<Map<*, *>> {
        Log.e(TAG, "Create inputData : ${inputData.size}, $inputData")
        val view =  LayoutInflater.from(parent.context).inflate(R.layout.view_chat_user_invite_item,parent,false)
        // The holder is an inner class, so its click handlers read the adapter's current
        // inputDataOrg, isDirect and interaction when a tap happens rather than values captured at
        // creation.
        return  OhmyChatInviteIserViewHolder(context = context,view)
    }

    inner class OhmyChatInviteIserViewHolder(private val context: Context,v: View) : OhmyChatInviteUserViewHolder<Map<*, *>>(v){
        private val binding = ViewChatUserInviteItemBinding.bind(itemView)
        private var view : View
        /**
         * Last bound item; the single click subscriptions read it, so a recycled holder reports
         * the row it now shows.
         */
        private var currentItem: Map<*, *>? = null
        /**
         * Set on the first bind so the click subscriptions are created only once per holder.
         */
        private var clicksBound = false

        init {
            this.view = v
        }

        override fun bind(item: Map<*, *>) {

            // ColorStateList uses the first state set that matches, so state_checked must come
            // before the empty catch-all set, or the main color would never show.
            binding.checkBox.apply {
                CompoundButtonCompat.setButtonTintList(
                    this!!,
                    ColorStateList(
                        arrayOf(
                            intArrayOf(android.R.attr.state_checked),
                            intArrayOf()
                        ),
                        intArrayOf(
                            Color.parseColor(appOption.main),
                            Color.parseColor(appOption.baseM1)
                        )
                    )
                )
            }


            binding.lyRefItem.setBackgroundColor(Color.parseColor(appOption.bg))

            // Matching is by the _id.$oid string. A user in inputData is shown checked and
            // disabled, so its row and checkbox take no clicks; a user in inputDataOrg is checked
            // but editable; anyone else is unchecked. inputData is tested first, so a user in both
            // lists stays locked. Each branch sets every state because recycled holders keep the
            // previous row's values.
            if(!inputData.isNullOrEmpty() && (inputData.filter { (it["_id"] as Map<*, *>)["\$oid"].toString() == (item["_id"] as Map<*, *>)["\$oid"].toString() }.isNotEmpty()))
            {
                binding.checkBox.isChecked = true
                binding.checkBox.isEnabled = false
                binding.ivAvatar.isEnabled = false
                binding.tvRefItem.isEnabled = false
                binding.lyRefItem.isEnabled = false
                binding.tvRefItem.setTextColor(Color.parseColor(appOption.disabled))
            }
            else if (!inputDataOrg.isNullOrEmpty() && (inputDataOrg.filter { (it["_id"] as Map<*, *>)["\$oid"].toString() == (item["_id"] as Map<*, *>)["\$oid"].toString() }.isNotEmpty()))
            {
                binding.checkBox.isChecked = true
                binding.checkBox.isEnabled = true
                binding.ivAvatar.isEnabled = true
                binding.tvRefItem.isEnabled = true
                binding.lyRefItem.isEnabled = true
                binding.tvRefItem.setTextColor(Color.parseColor(appOption.base0))
            }
            else{
                binding.checkBox.isChecked = false
                binding.checkBox.isEnabled = true
                binding.ivAvatar.isEnabled = true
                binding.tvRefItem.isEnabled = true
                binding.lyRefItem.isEnabled = true
                binding.tvRefItem.setTextColor(Color.parseColor(appOption.base0))
            }

            try {
                // toString() gives "null" for both a missing key and a null value, so either case
                // leads to the placeholder.
                if (item["avatar"].toString() != "null") {
                    // A list-typed avatar, one whose class name contains "Array" such as
                    // ArrayList, uses the first element's "path"; an empty list or any other type
                    // is used through toString().
                    val imageUrl = if (item["avatar"]!!::class.java.name.contains("Array"))
                        if ((item["avatar"] as List<Map<*, *>>).size > 0)
                            (item["avatar"] as List<Map<*, *>>)[0]["path"]
                                .toString()
                        else item["avatar"].toString()
                    else item["avatar"].toString()

                    // A value containing "http" is loaded as a full URL; any other value is
                    // treated as a relative path. Both requests scale to 500 px and center-crop,
                    // and the optional WebP transform gives WebP drawables the same crop.
                    if (imageUrl.contains("http")) {
                        Glide.with(context)
                            .load(imageUrl)
                            .override(500)
                            .centerCrop()
                            .optionalTransform(
                                WebpDrawable::class.java,
                                WebpDrawableTransformation(CenterCrop())
                            )
                            .into(binding.ivAvatar)
                    } else {
                        // relative avatar paths are served from the configured service host
                        Glide.with(context)
                            .load(
                                "https://" + (
                                        if (appOption.ohmyServiceUrl!!.isNotBlank()) {
                                            ""+appOption.ohmyServiceUrl+"/"
                                        } else {
                                            "media.example/"
                                        }
                                        )+ imageUrl
                            )
                            .override(500)
                            .centerCrop()
                            .optionalTransform(
                                WebpDrawable::class.java,
                                WebpDrawableTransformation(CenterCrop())
                            )
                            .into(binding.ivAvatar)
                    }
                } else {
                    Glide.with(context)
                        .load(R.drawable.empty_user_24_gray)
                        .into(binding.ivAvatar)
                }

            } catch (e: Exception) {
                // Any failure while resolving or starting the load, such as a failed cast or a
                // null service host reaching the !!, falls back to the placeholder.
                Glide.with(context)
                    .load(R.drawable.empty_user_24_gray)
                    .into(binding.ivAvatar)
            }

            // The round background together with clipToOutline clips the avatar to that outline.
            binding.ivAvatar.background =
                ContextCompat.getDrawable(context, R.drawable.profile_round)
            binding.ivAvatar.clipToOutline = true

            binding.checkBox.backgroundTintList = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
                intArrayOf(
                    Color.parseColor(appOption.main),
                    Color.parseColor(appOption.baseM1)
                )
            )
            binding.tvRefItem.text = item["nickname"].toString()

            // Click handlers are subscribed once per holder and read the currently bound item.
            currentItem = item
            if (clicksBound) return
            clicksBound = true

            // A CheckBox toggles itself before its click listener runs, so isChecked inside this
            // handler is already the new state.
            binding.checkBox.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                      val item = currentItem ?: return@subscribe
                      // In direct mode a tap is accepted only if the user is already in
                      // inputDataOrg, compared by whole _id with == rather than the $oid string
                      // used in bind(), or if inputDataOrg holds exactly one entry. Otherwise the
                      // self-toggle is undone and the alert is shown. For example, with two users
                      // selected, tapping a third row's checkbox flips it back to unchecked and
                      // raises the alert.
                      if(isDirect){
                          if(inputDataOrg.filter { it["_id"] == item["_id"] }.isNotEmpty()){
                              // position is the holder's position read at the moment of the tap,
                              // not a value captured during bind.
                              interaction.onRefMultiItemClick(
                                  position,
                                  item["_id"].toString(),
                                  item,
                                  isChecked = parseBoolean(binding.checkBox.isChecked),
                                  isDirect = isDirect
                              )
                          }
                          else if(inputDataOrg.size == 1) {
                              interaction.onRefMultiItemClick(
                                  position,
                                  item["_id"].toString(),
                                  item,
                                  isChecked = parseBoolean(binding.checkBox.isChecked),
                                  isDirect = isDirect
                              )
                          }
                          else{
                              binding.checkBox.isChecked  = !binding.checkBox.isChecked
                              interaction.onShowAlertDilog()
                          }
                      }
                        else {
                          interaction.onRefMultiItemClick(
                              position,
                              item["_id"].toString(),
                              item,
                              isChecked = parseBoolean(binding.checkBox.isChecked),
                              isDirect = isDirect
                          )
                      }
                    }
                .addTo(disposable)


            // A row tap doesn't toggle the checkbox on its own, so each accepted branch flips it
            // first and then reports the new state; the refused branch leaves it untouched and
            // only shows the alert.
            binding.lyRefItem.clicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                        val item = currentItem ?: return@subscribe
                        if(isDirect){
                            if(inputDataOrg.filter { it["_id"] == item["_id"] }.isNotEmpty()){
                                binding.checkBox.isChecked  = !binding.checkBox.isChecked
                                interaction.onRefMultiItemClick(
                                    position,
                                    item["_id"].toString(),
                                    item,
                                    isChecked = parseBoolean(binding.checkBox.isChecked),
                                    isDirect = isDirect
                                )
                            }
                            else if(inputDataOrg.size == 1){
                                binding.checkBox.isChecked  = !binding.checkBox.isChecked
                                interaction.onRefMultiItemClick(
                                    position,
                                    item["_id"].toString(),
                                    item,
                                    isChecked = parseBoolean(binding.checkBox.isChecked),
                                    isDirect = isDirect
                                )
                            }
                            else{
                                interaction.onShowAlertDilog()
                            }
                        }
                        else {
                            binding.checkBox.isChecked  = !binding.checkBox.isChecked
                            interaction.onRefMultiItemClick(
                                position,
                                item["_id"].toString(),
                                item,
                                isChecked = parseBoolean(binding.checkBox.isChecked),
                                isDirect = isDirect
                            )
                        }


                    }
                .addTo(disposable)


        }
    }
}
