/*
 * Fills one reply row with the author's avatar, display name, creation date and comment text,
 * styled from App.appOptions colors. The delete label is shown only when the reply's
 * _createUser._id.$oid equals the current user's _id.$oid. The current user is taken from
 * ohmyUserInfo or userInfo depending on isOhmyapp and the service URL. Tapping the label calls
 * onReplyDeleteItemClick with the item and the holder's position at click time.
 */
package io.syveren.ui.ohmyapp.read

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.App
import io.syveren.R
import io.syveren.databinding.ViewReplayBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.dateStr
import io.syveren.utils.isOhmyapp
import io.syveren.utils.toJsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.bson.Document
import org.json.JSONObject

class DetailReplyViewHolder(
    itemView: View,
    private val disposable: AutoDisposable,
    private val context: Context,
    private val interaction: Interaction
) : RecyclerView.ViewHolder(itemView) {
    private val binding = ViewReplayBinding.bind(itemView)
    private val appOption = App.appOptions
    /**
     * This holds the whole-row click subscription and is reused across binds while it is still
     * live.
     */
    private var clicksDisposable: Disposable? = null

    companion object {
        const val TAG = "DetailReplyAdapterAdapter"
    }

    @SuppressLint("SetTextI18n")
    fun bind(item: Document) {

        // All styling is reapplied on every bind, so a recycled row shows the current appOptions
        // colors.
        binding.tvName.setTextColor(Color.parseColor(appOption.base0))
        binding.tvName.typeface = context.resources.getFont(R.font.pretendard_bold)
        binding.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)


        binding.tvReplyDelete.setTextColor(Color.parseColor(appOption.main))
        binding.tvReplyDelete.typeface = context.resources.getFont(R.font.pretendard_medium)
        binding.tvReplyDelete.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)

        binding.tvCreateDate.setTextColor(Color.parseColor(appOption.baseM1))
        binding.tvCreateDate.typeface = context.resources.getFont(R.font.pretendard_regular)
        binding.tvCreateDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)

        binding.tvComment.setTextColor(Color.parseColor(appOption.base0))
        binding.tvComment.typeface = context.resources.getFont(R.font.pretendard_regular)
        binding.tvComment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)

        // These are unchecked casts: a missing _createUser or _createTime makes bind throw.
        val createUser = item["_createUser"] as Map<String, Any?>
        val createTime = item["_createTime"] as Map<String, Any?>

        // An avatar string containing "http" is loaded as given; any other value is appended to a
        // fixed host path. A null avatar becomes the text "null" here.
        if (createUser["avatar"].toString().contains("http")) {
            Glide.with(context)
                .load(createUser["avatar"].toString())
                .into(binding.ivProfile)
        } else {
            Glide.with(context)
                .load("https://cdn.example/${createUser["avatar"]}")
                .into(binding.ivProfile)
        }
        binding.ivProfile.background =
            ContextCompat.getDrawable(context, R.drawable.profile_round)
        // With clipToOutline set, the outline of the rounded background drawable clips the image.
        binding.ivProfile.clipToOutline = true
        val nickName = appOption.isNickName
        // isNickName is nullable. true shows the nickname, false shows the name, and null always
        // shows str_undefined_user; a missing field also falls back to that string.
        if (nickName == true) {
            if (createUser["nickname"] != null) {
                binding.tvName.text = createUser["nickname"].toString()
            } else {
                binding.tvName.text =
                    context.resources.getString(R.string.str_undefined_user)
            }
        } else if (nickName == false) {
            if (createUser["name"] != null) {
                binding.tvName.text = createUser["name"].toString()
            } else {
                binding.tvName.text =
                    context.resources.getString(R.string.str_undefined_user)
            }
        } else {
            binding.tvName.text =
                context.resources.getString(R.string.str_undefined_user)
        }

        // $date goes through Double before Long, so both "1700000000000" and "1.7E12" give
        // 1700000000000. A non-numeric value throws.
        binding.tvCreateDate.text =
            createTime["\$date"].toString().toDouble().toLong().dateStr()
        binding.tvReplyDelete.visibility = View.GONE
        binding.tvComment.text = item["value"].toString()

        // delete
        val jsonObject: JSONObject =
            ((if (isOhmyapp()) {
                // In ohmyapp mode with a blank service URL, the current user comes from
                // ohmyUserInfo.
                if (appOption.ohmyServiceUrl!!.isBlank()) {
                    appOption.ohmyUserInfo
                } else {
                    appOption.userInfo
                }
            } else {
                appOption.userInfo
            }).toJsonObject())
        // A user object without _id, or without a $oid string, makes getJSONObject or getString
        // throw.
        val authorId = createUser["_id"] as Map<String, Any?>
        if (authorId["\$oid"] == jsonObject.getJSONObject("_id").getString("\$oid")) {
            binding.tvReplyDelete.visibility = View.VISIBLE
        } else {
            binding.tvReplyDelete.visibility = View.GONE
        }

        // A new subscription is made only when there is none yet or the last one was disposed, so
        // repeated binds do not add more to the AutoDisposable.
        if (clicksDisposable?.isDisposed != false) {
            clicksDisposable = itemView.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe { }
                .also { it.addTo(disposable) }
        }

        // This listener replaces the previous one, so it always refers to the current item.
        // adapterPosition is read at click time, so it reflects any moves since binding.
        binding.tvReplyDelete.setOnClickListener {
            interaction.onReplyDeleteItemClick(item, adapterPosition)
        }
    }
}
