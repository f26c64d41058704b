/*
 * Shows a two-column grid of albums loaded from the server, with an optional styled heading and a
 * header button that opens the liked-items list. The list held by `albumList` is handed to the
 * adapter in `onViewCreated`, so the server response later fills that same list and then notifies
 * the adapter. Subscriptions are added to the base fragment's disposable, and tapping an album
 * opens the list activity for that album's id.
 */
package io.syveren.ui.music

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.GridLayoutManager
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.R
import io.syveren.databinding.ActivityMusicPlayerAlbumBinding
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseFragment
import io.syveren.utils.dpToPx
import io.syveren.utils.errorLog
import io.syveren.utils.toListOfMaps
import io.syveren.utils.toMapAny
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class OhmyMusicPlayerFragment : BaseFragment() {

    private lateinit var viewAdapter: OhmyMusicPlayerAlbumAdapter
    private lateinit var viewManager: GridLayoutManager
    private var mBinding: ActivityMusicPlayerAlbumBinding? = null
    /**
     * Throws if read while `mBinding` is null, which is before `onCreateView` runs or after
     * `onDestroy` clears it.
     */
    private val binding get() = mBinding!!
    /**
     * The adapter keeps this exact list instance, so it must be mutated in place
     * (`clear`/`addAll`); assigning a new list here would leave the adapter showing the old one.
     */
    private var albumList: MutableList<Map<String, Any?>> = mutableListOf()

    private var menuName = ""

    companion object {

        const val TAG = "OhmyMusicPlayerFragment"

        @JvmStatic
        fun newInstance(title: String = ""): OhmyMusicPlayerFragment {
            val fragment = OhmyMusicPlayerFragment()
            // With the default empty title, `onViewCreated` hides the heading view instead of
            // showing it.
            fragment.menuName = title
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = ActivityMusicPlayerAlbumBinding.inflate(inflater, container, false)
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewAdapter = OhmyMusicPlayerAlbumAdapter(requireActivity(), getDisposable(), albumList, this)
        // A span count of 2 lays the albums out in two columns.
        viewManager = GridLayoutManager(requireActivity(), 2)
        binding.rvList.apply {
            adapter = viewAdapter
            layoutManager = viewManager
        }
        binding.toolbar.btnBack.visibility = View.GONE
        if (menuName.isNotEmpty()) {
            // The heading takes its colour from `appOption.base0` and gets 20dp margins on the
            // left, right and bottom, with none on top.
            binding.textView56.setTextColor(Color.parseColor(appOption.base0))
            binding.textView56.typeface = requireActivity().resources.getFont(R.font.pretendard_bold)
            binding.textView56.setTextSize(TypedValue.COMPLEX_UNIT_DIP,22f)
            binding.textView56.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                setMargins(
                    dpToPx(20).toInt(),
                    dpToPx(0).toInt(), dpToPx(20).toInt(), dpToPx(20).toInt()
                )
            }
            binding.textView56.visibility = View.VISIBLE
            binding.textView56.text = menuName
        } else {
            binding.textView56.visibility = View.GONE
        }
        // Each click opens the list activity with `isLike` set and a fixed title but no `albumId`,
        // unlike `onFeedItemClick`.
        binding.cbHeaderButton.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                startActivity(Intent(requireActivity(), OhmyMusicPlayerListActivity::class.java).apply {
                    putExtra("albumTitle", "나의 재생목록")
                    putExtra("isLike", true)
                })
            }
            .addTo(getDisposable())
        binding.cbHeaderButton.backgroundTintList = ColorStateList.valueOf(Color.parseColor(appOption.main))
        //API 호출
        getDataFromServer()

    }


    private fun getDataFromServer() {
        // Requests the first page of albums: skip 0 records and a limit of 15.
        val query = JSONObject(
            mapOf(
                "pipeline" to mapOf("\$skip" to 0, "\$limit" to 15),
            )
        )

        // `sysLocale` must be set, or the `!!` throws before the request starts. The call runs on
        // the io scheduler and delivers its result on the main thread, so the views can be touched
        // in the callbacks.
        HttpAppClient.appInstance.requestFeedData("albums", "albums", query, appOption.sysLocale!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    errorLog(TAG, it)
                    Toast.makeText(requireActivity(), resources.getString(R.string.msg_error_server), Toast.LENGTH_SHORT).show()
                },
                onSuccess = {
                    if (it.data.isNotEmpty()) {
                        // A non-empty result replaces the whole list. An empty result only reveals
                        // the placeholder and leaves any earlier albums in place.
                        albumList.clear()
                        albumList.addAll(it.data.toListOfMaps())
                        viewAdapter.notifyDataSetChanged()
                    } else {
                        binding.lyEmptyMassage.root.visibility = View.VISIBLE
                        binding.lyEmptyMassage.tvTitle.text = "💽"
                        binding.lyEmptyMassage.tvSubTitle.text = resources.getString(R.string.msg_empty_music_list)
                    }
                },
            ).addTo(getDisposable())
    }

    override fun onDestroy() {
        // Dropping the binding here makes any later use of `binding` throw.
        mBinding = null
        super.onDestroy()
    }

    override fun onFeedItemClick(item: Map<*, *>) {
        super.onFeedItemClick(item)
        startActivity(Intent(requireActivity(), OhmyMusicPlayerListActivity::class.java).apply {
            // The album id is read from the `$oid` key of the map held under `_id` and passed as a
            // string.
            putExtra("albumId", item["_id"].toMapAny()["\$oid"].toString())
            putExtra("albumTitle", item["title"].toString())
        })
    }


}
