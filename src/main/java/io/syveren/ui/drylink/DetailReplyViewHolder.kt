/*
 * Fills one reply row from an untyped map: the creator's avatar and name, the creation time, the
 * reply text, and a delete action shown only when the creator matches the signed-in user. Deleting
 * is reported through Interaction with the row's position. A missing or differently typed key
 * surfaces as a cast or parse exception.
 */
package io.syveren.ui.drylink

import android.content.Context
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding2.view.RxView
import io.syveren.App
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.ViewReplayBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.dateStr
import io.syveren.utils.isOhmyapp
import io.syveren.utils.toJsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import org.json.JSONObject

class DetailReplyViewHolder(
    itemView: View,
    private val disposable: AutoDisposable,
    private val context: Context,
    private val interaction: Interaction
) : RecyclerView.ViewHolder(itemView) {
    private val appOption: AppOptions = App.appOptions
    val binding: ViewReplayBinding = ViewReplayBinding.bind(itemView)

    init {
        RxView.clicks(itemView)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
            }.addTo(disposable)
    }

    /**
     * Both casts below throw if _createUser or _createTime is absent or not a map.
     */
    fun bind(item: Map<*, *>) {

        val createUser = item["_createUser"] as Map<*, *>
        val createTime = item["_createTime"] as Map<*, *>

        /**프로필 이미지**/
        if (createUser["avatar"].toString().contains("http")) {
            // An avatar containing http is used as a full URL; anything else is a relative path
            // joined to ohmyServiceUrl, or to a fixed default host when that setting is blank.
            Glide.with(context)
                .load(createUser["avatar"].toString())
                .into(binding.ivProfile)

        } else {
            Glide.with(context)
                .load(
                    if (appOption.ohmyServiceUrl!!.isBlank()) {
                        "https://app.example/${createUser["avatar"]}"
                    } else {
                        "https://${appOption.ohmyServiceUrl}/${createUser["avatar"]}"
                    }
                )
                .into(binding.ivProfile)
        }

        // The round background supplies the outline, and clipToOutline crops the loaded image to
        // it.
        binding.ivProfile.background =
            ContextCompat.getDrawable(context, R.drawable.profile_round)
        binding.ivProfile.clipToOutline = true

        // 유저 이름
        // 이름(false), 닉네임(true)
        when (appOption.isNickName) {
            // isNickName may be null, which reaches the else branch and shows the same fallback
            // label as a missing name.
            true -> {
                if (createUser["nickname"] != null) {
                    binding.tvName.text = "${createUser["nickname"]}"
                } else {
                    binding.tvName.text = "알수없는 유저"
                }
            }
            false -> {
                if (createUser["name"] != null) {
                    binding.tvName.text = "${createUser["name"]}"
                } else {
                    binding.tvName.text = "알수없는 유저"
                }

            }
            else -> {
                binding.tvName.text = "알수없는 유저"
            }
        }

        //                        리뷰 작성일
        binding.tvCreateDate.text =
            dateStr(createTime["\$date"].toString().toDouble().toLong())

        // Hidden first so a recycled row drops an earlier item's button, and so it stays hidden if
        // the check below throws.
        binding.tvReplyDelete.visibility = View.GONE
        //                        리뷰내용
        binding.tvComment.text = "${item["value"]}"
        // 본인 댓글이면 삭제 버튼 표시
        try {
            // The user record is ohmyUserInfo only when isOhmyapp() is true and ohmyServiceUrl is
            // blank; otherwise it is userInfo. Only its _id object is copied for comparison.
            val userInfo = JSONObject()
            if (isOhmyapp()) {
                if (appOption.ohmyServiceUrl!!.isBlank()) {
                    appOption.ohmyUserInfo
                } else {
                    appOption.userInfo
                }
            } else {
                appOption.userInfo
            }.toJsonObject().let {
                userInfo.put("_id", it.getJSONObject("_id"))
            }
            // Ownership is the creator's $oid string matched against the current user's; any
            // missing key or wrong type lands in the catch, which only logs.
            if (
                (createUser["_id"] as Map<*, *>)["\$oid"] == userInfo.getJSONObject("_id").getString("\$oid")
            ) {
                binding.tvReplyDelete.visibility = View.VISIBLE
            } else {
                binding.tvReplyDelete.visibility = View.GONE
            }

        } catch (e: Exception) {
            Log.e(TAG, e.stackTraceToString())
        }

        // Set on every bind so the listener holds the current item; adapterPosition is read at tap
        // time.
        binding.tvReplyDelete.setOnClickListener {
            interaction.onReplyDeleteItemClick(item, adapterPosition)
        }

    }

    companion object {
        const val TAG = "DetailReplyAdapterAdapter"
    }
}
