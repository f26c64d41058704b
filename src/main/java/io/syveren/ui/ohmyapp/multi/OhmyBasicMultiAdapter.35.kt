package io.syveren.ui.ohmyapp.multi

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.databinding.LayoutToolbarBinding
import io.syveren.databinding.ViewRowTournamentBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.reactivex.android.schedulers.AndroidSchedulers

class OhmyBasicMultiAdapter(
    private val context: Activity,
    private val metaCode: String,
    internal val disposable: AutoDisposable,
    internal val interaction: Interaction,
) : RecyclerView.Adapter<BaseMultiViewHolder<Map<*, *>>>() {

    inner class ToolbarViewHolder(private val context: Context, v: View) : BaseMultiViewHolder<Map<*, *>>(v) {
        private var view: View = v

        @Suppress("UNCHECKED_CAST")
        override fun bind(item: Map<*, *>) {
            val binding = LayoutToolbarBinding.bind(view)
            try{

                // A recycled view may have been hidden by an earlier failed bind, so it is made
                // visible again first.
                view.visibility =View.VISIBLE
                binding.apply {
                    toolbar.visibility = View.VISIBLE
                    toolbarUnderLine.visibility = View.GONE
                    val map = item["lego"] as Map<*, *>

                    val contains = map.contains(key = "title")

                    if (contains) {
                        toolbarTitle.text = map["title"].toString()
                    }
                    // Without this key the back button keeps whatever visibility it already had.
                    if (map.contains("isBackButton")) {
                        // Only a value reading "true", in any case, shows the button; anything
                        // else, including null, hides it.
                        if (map["isBackButton"].toString().toBoolean()) {
                            btnBack.visibility = View.VISIBLE
                            // The click subscription is added to the shared disposable and is
                            // released with it.
                            btnBack.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                                interaction.onFinishItemClick()
                            }.addTo(disposable)
                        } else {
                            btnBack.visibility = View.GONE
                        }
                    }


                }
            }
            catch (e:Exception){
                Log.e("OhmyBasicMultiAdapter", e.stackTraceToString())
                // Any failure above, such as a missing or non-map "lego" entry, hides the whole
                // row instead of showing a half-filled toolbar.
                view.visibility =View.GONE
            }
        }
    }

    inner class TournamentViewHolder(private val context: Activity, v: View) : BaseMultiViewHolder<Map<*, *>>(v) {
        private val binding = ViewRowTournamentBinding.bind(itemView)
        private var view: View = v
        private var meta: String = metaCode
    }
}
