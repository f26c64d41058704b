/*
 * Shows phone book entries, each a map read by its "name", "phone" and "profile" keys, as rows
 * with a checkbox, or with a radio button when isSingle is set. Selection state lives in three
 * observable Variables on the adapter. Each bound row subscribes to them and redraws its check
 * mark, matching entries by "phone". Taps are not written back to those Variables here; they go to
 * interaction with the item and its new checked state. Each holder keeps its subscriptions
 * together and clears them on every rebind.
 */
package io.syveren.ui.ohmyapp

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.telephony.PhoneNumberUtils
import android.util.TypedValue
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
import io.syveren.databinding.ViewPhoneBookItemBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.Locale

class OhmyPhoneBookAdapter(
    private val context: Activity,
    private val disposable: AutoDisposable,
    private val items : List<Map<*, *>>,
    private var interaction : Interaction,
    private val isSingle : Boolean = false
) : RecyclerView.Adapter<OhmyPhoneBookViewHolder<Map<*, *>>>() {

    private val appOption = App.appOptions

    /**
     * When it emits, every bound multi-select row sets its checkbox to this value, until
     * selectedItems emits again.
     */
    var isAll : Variable<Boolean> = Variable(false)
    /**
     * A row counts as selected when any map here has the same "phone" value, so two entries
     * sharing a number check together.
     */
    var selectedItems : Variable<List<Map<*, *>>> = Variable(arrayListOf())
    /**
     * Read only in single mode. The initial empty map yields null for "phone", which equals the
     * null of an entry without a phone, so such rows start checked.
     */
    var selectedSingleItem : Variable<Map<String, Any?>> = Variable(mapOf())

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OhmyPhoneBookViewHolder<Map<*, *>> {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_phone_book_item, parent, false)
        return SimpleRowCardViewHolder(context, v)
    }

    override fun onBindViewHolder(holder: OhmyPhoneBookViewHolder<Map<*, *>>, position: Int) {
        holder.bind(items[position])
    }

    inner class SimpleRowCardViewHolder(private val context : Activity, v : View) : OhmyPhoneBookViewHolder<Map<*, *>>(v) {

        private val binding = ViewPhoneBookItemBinding.bind(itemView)
        private var view = v
        /**
         * Created once per holder and handed to the adapter's AutoDisposable through addTo, so row
         * subscriptions are tied to that owner as well as to rebinds.
         */
        private val bindDisposables = CompositeDisposable().also { it.addTo(disposable) }

        override fun bind(item: Map<*, *>) {
            // Holders are recycled, so the previous item's subscriptions must go first; otherwise
            // they would keep setting this row's check mark and report clicks for the old item.
            bindDisposables.clear()

            val appOption = App.appOptions
            binding.ivProfile.background = ContextCompat.getDrawable(this.context, R.drawable.profile_round)
            binding.ivProfile.clipToOutline = true
            binding.tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            binding.tvName.setTextColor(Color.parseColor(appOption.base0))
            binding.tvName.typeface = context.resources.getFont(R.font.bold)

            binding.tvPhoneNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            binding.tvPhoneNumber.setTextColor(Color.parseColor(appOption.baseM1))
            binding.tvPhoneNumber.typeface = context.resources.getFont(R.font.pretendard_regular)

            // The first matching state set wins: checked rows take the main color, and the empty
            // set matches every other state, giving baseM1.
            binding.cbCheck.buttonTintList = ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf()
                ),
                intArrayOf(Color.parseColor(appOption.main), Color.parseColor(appOption.baseM1))
            )

            binding.rbCheck.buttonTintList = ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf()
                ),
                intArrayOf(Color.parseColor(appOption.main), Color.parseColor(appOption.baseM1))
            )

            if(isSingle) {
                binding.cbCheck.visibility = View.GONE
                binding.rbCheck.visibility = View.VISIBLE
                selectedSingleItem.asObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
                    binding.rbCheck.isChecked = it["phone"] == item["phone"]
                }.let { bindDisposables.add(it) }

                // A RadioButton does not uncheck itself when tapped again, so isChecked is still
                // true on a repeat tap and is reset by hand before reporting.
                binding.rbCheck.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                    // Tapping the already selected entry clears the selection
                    if(selectedSingleItem.value["phone"] == item["phone"] && binding.rbCheck.isChecked) {
                        binding.rbCheck.isChecked = false
                    }
                    // Reports false for a repeat tap on the selected entry and true otherwise;
                    // this holder does not update selectedSingleItem itself.
                    interaction.onSelectPhoneBookSingle(item, binding.rbCheck.isChecked)
                }.let { bindDisposables.add(it) }
            } else {
                binding.cbCheck.visibility = View.VISIBLE
                binding.rbCheck.visibility = View.GONE

                isAll.asObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
                    // isAll and selectedItems both write this checkbox, so it shows whichever
                    // emitted last.
                    binding.cbCheck.isChecked = it
                }.let { bindDisposables.add(it) }
                selectedItems.asObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
                    binding.cbCheck.isChecked = it.any {checkedItem ->
                        checkedItem["phone"] == item["phone"]
                    }
                }.let { bindDisposables.add(it) }

                binding.cbCheck.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                    // A CheckBox toggles before its click listener runs, so isChecked is already
                    // the state after the tap.
                    interaction.onSelectPhoneBook(item, binding.cbCheck.isChecked)
                }.let { bindDisposables.add(it) }
            }

            // A non-null profile is loaded as a string, falling back to the default image on
            // failure; the WebP transform also center-crops animated frames.
            if(item.containsKey("profile") && item["profile"] != null) {
                Glide.with(itemView)
                    .load(item["profile"].toString())
                    .error(appOption.defaultUserImage)
                    .centerCrop()
                    .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                    .into(binding.ivProfile)
            }else{
                Glide.with(itemView)
                    .load(appOption.defaultUserImage)
                    .error(R.drawable.user_profile_2)
                    .centerCrop()
                    .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterCrop()))
                    .into(binding.ivProfile)
            }

            // A null name clears the text view.
            if(item["name"] != null) {
                binding.tvName.text = item["name"].toString()
            } else {
                binding.tvName.text = ""
            }

            if(item["phone"] != null) {
                // The default locale's region, such as "US", decides how numbers without a country
                // code are formatted.
                val formattedPhoneNumber = PhoneNumberUtils.formatNumber(item["phone"].toString(), Locale.getDefault().country)
                binding.tvPhoneNumber.text = formattedPhoneNumber
            } else {
                binding.tvPhoneNumber.text = ""
            }
        }
    }
    companion object {
        const val TAG = "BasicAdapter"
    }
}
