/*
 * Shows the "more" menu list that newInstance stores in the arguments, and handles each row click.
 * onCreateView inflates the binding, and onViewCreated applies the configured colors and builds an
 * OhmyMoreAdapter over moreList with this fragment as its Interaction. A click goes to
 * onFeedItemClick, which first starts an async visit request through createVisit and then opens
 * the activity chosen by the item's module name. The binding is valid only from onCreateView until
 * onDestroyView sets it back to null.
 */
package io.syveren.ui.ohmyapp

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import io.syveren.App
import io.syveren.databinding.BasicMultiListBinding
import io.syveren.model.db.OhmyAppDatabase
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseFragment
import io.syveren.ui.map.NaverMapViewActivity
import io.syveren.ui.ohmyapp.calendar.OhmyCalendarActivity
import io.syveren.ui.ohmyapp.chat.OhmyChatActivity
import io.syveren.ui.ohmyapp.list.OhmyBasicActivity
import io.syveren.ui.ohmyapp.multi.OhmyMultiBasicActivity
import io.syveren.utils.OnMapTouchListener
import io.syveren.utils.errorLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import kotlin.jvm.JvmStatic
import org.json.JSONObject

class OhmyMoreFragment : BaseFragment(), OnMapTouchListener {

    private var _binding: BasicMultiListBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, because the backing field is null
     * then.
     */
    private val binding get() = _binding!!

    private val db: OhmyAppDatabase = App.db
    /**
     * onDestroyView replaces a playing instance with a new one, and onDestroy releases whichever
     * instance is current.
     */
    private var soundPlayer = MediaPlayer()
    // Read from the arguments that newInstance sets, so a fragment recreated by the system shows the same list.
    @Suppress("UNCHECKED_CAST")
    private val moreList by lazy { (arguments?.getSerializable("moreList") as? List<Map<String, Any>>).orEmpty().toMutableList() }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = BasicMultiListBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * 화면 Layout이 생성 된 후 색상 및 메뉴 목록 설정
     * @param view
     * @param savedInstanceState
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // backNav and loading are color strings; Color.parseColor accepts values such as "#FF0000"
        // and throws IllegalArgumentException for text it can't parse.
        binding.toolbar.btnBack.backgroundTintList = ColorStateList.valueOf(Color.parseColor(appOption.backNav))
        binding.loading.progressBar.indeterminateTintList = ColorStateList.valueOf(Color.parseColor(appOption.loading))
        binding.lyRefresh.visibility = View.VISIBLE
        val linearLayoutManager = LinearLayoutManager(requireActivity())

        // The adapter shares moreList, which comes from newInstance's arguments. This fragment is the
        // Interaction, so row clicks come back to onFeedItemClick.
        val adapterList = OhmyMoreAdapter(requireActivity(), disposable, moreList, this)

        // The adapter must be set while the binding exists, which is why this is done here and not
        // in onCreate.
        binding.rvList.apply {
            adapter = adapterList
            layoutManager = linearLayoutManager
        }
    }

    /**
     * 더보기 메뉴 아이템 클릭
     * @param item
     * @param position
     */
    override fun onFeedItemClick(item: Map<*, *>, position: Int) {
        // createVisit only subscribes and returns, so the network call doesn't delay the
        // startActivity below.
        super.onFeedItemClick(item, position)
        createVisit(item, position)
        // An unknown module name, such as "ohmyCalendarX", matches no branch: the visit is still
        // recorded but nothing opens.
        when ((item["module"] as Map<*, *>)["name"]) {
            "ohmyFeedLego" -> {
                Intent(requireActivity(), OhmyBasicActivity::class.java).run {
                    putExtra("metaCode", item["meta"].toString())
                    putExtra("title", item["menuName"].toString())
                    // A top-level "findByMeta" wins. Because when takes the first match,
                    // options.findByMeta is read only if the item has no top-level key.
                    when {
                        item.containsKey("findByMeta") -> {
                            putExtra("findByMeta", item["findByMeta"].toString())
                        }
                        item.containsKey("options") -> {
                            if ((item["options"] as Map<*, *>).containsKey("findByMeta")) {
                                putExtra("findByMeta", (item["options"] as Map<*, *>)["findByMeta"].toString())
                            }
                        }
                    }
                    startActivity(this)
                }
            }
            "ohmyFeedLegoLike" -> {
                Intent(requireActivity(), OhmyBasicActivity::class.java).run {
                    putExtra("metaCode", item["meta"].toString())
                    putExtra("title", item["menuName"].toString())
                    when {
                        item.containsKey("findByMeta") -> {
                            putExtra("findByMeta", item["findByMeta"].toString())
                        }
                        item.containsKey("options") -> {
                            if ((item["options"] as Map<*, *>).containsKey("findByMeta")) {
                                putExtra("findByMeta", (item["options"] as Map<*, *>)["findByMeta"].toString())
                            }
                        }
                    }
                    // This is the same activity as "ohmyFeedLego" with the same extras, plus this
                    // flag.
                    putExtra("isLike", true)
                    startActivity(this)
                }
            }
            "ohmyMultiLego" -> {
                Intent(requireActivity(), OhmyMultiBasicActivity::class.java).run {
                    putExtra("metaCode", item["meta"].toString())
                    startActivity(this)
                }
            }
            "ohmyNaverMap" -> {
                Intent(requireActivity(), NaverMapViewActivity::class.java).run {
                    putExtra("metaCode", item["meta"].toString())
                    putExtra("title", item["menuName"].toString())
                    when {
                        item.containsKey("findByMeta") -> {
                            putExtra("findByMeta", item["findByMeta"].toString())
                        }
                        item.containsKey("options") -> {
                            if ((item["options"] as Map<*, *>).containsKey("findByMeta")) {
                                putExtra("findByMeta", (item["options"] as Map<*, *>)["findByMeta"].toString())
                            }
                        }
                    }
                    // With no "collectionName", the meta code is used, so meta "shops" also sends
                    // collectionName "shops".
                    if (item.containsKey("collectionName")) {
                        putExtra("collectionName", item["collectionName"].toString())
                    } else {
                        putExtra("collectionName", item["meta"].toString())
                    }
                    // Items for this module need an "options" value, because casting a missing
                    // value to Serializable throws before the activity starts.
                    putExtra("options", item["options"] as Serializable)
                    putExtra("isToolbar", false)
                    startActivity(this)
                }
            }
            "ohmyCalendar" -> {
                Intent(requireActivity(), OhmyCalendarActivity::class.java).run {
                    putExtra("metaCode", item["meta"].toString())
                    startActivity(this)
                }
            }
            "ohmyChat" -> {
                Intent(requireActivity(), OhmyChatActivity::class.java).run {
                    // chatByMeta is optional here; without it the chat activity starts with no
                    // extras.
                    if (item.containsKey("chatByMeta")) {
                        putExtra("chatByMeta", item["chatByMeta"] as Serializable)
                    }
                    startActivity(this)
                }
            }
        }
    }

    /**
     * 방문 정보 생성
     * @param item
     * @param position
     */
    private fun createVisit(item: Map<*, *>, position: Int) {
        // The visit body nests actionInfo and deviceInfo, and the server call turns it into a
        // JSONObject. metaType renames four module names and passes any other name through
        // unchanged, so "ohmyCalendar" stays "ohmyCalendar". tabIndex is offset by 4, so the first
        // row (position 0) is sent as 4.
        val param = mapOf(
            "actionInfo" to mapOf(
                "actionType" to "tab",
                "menuName" to item["menuName"].toString(),
                "metaCode" to item["meta"].toString(),
                "metaType"  to when((item["module"] as Map<*, *>)["name"].toString()) {
                    "ohmyFeedLego" -> "list"
                    "ohmyMultiLego" -> "multiList"
                    "ohmyNaverMap" -> "naverMap"
                    "ohmyChat" -> "chat"
                    else -> (item["module"] as Map<*, *>)["name"].toString()
                },
                "tabIndex" to 4 + position
            ),
            "deviceInfo" to mapOf(
                "type" to "aos",
                "detail" to mapOf(
                    "manufacturer" to Build.MANUFACTURER,
                    "deviceSdk" to Build.VERSION.SDK_INT,
                    "brand" to Build.BRAND,
                    "osVersion" to Build.VERSION.RELEASE,
                    "appVersion" to appOption.appVersion,
                    "model" to Build.MODEL
                )
            ),
        )

        // With a token, the request sends "Bearer <token>"; otherwise it uses the overload without
        // auth.
        val single = if (token.isNotEmpty()) {
            // Both overloads target the item's meta code with "_menu". appOption.sysLocale must be
            // non-null, or the !! throws.
            HttpAppClient.appInstance.requestCreateVisit(
                "Bearer $token", item["meta"].toString(), "_menu",
                JSONObject(param), appOption.sysLocale!!
            )
        } else {
            // Same request without the authorization header.
            HttpAppClient.appInstance.requestCreateVisit(
                item["meta"].toString(), "_menu",
                JSONObject(param), appOption.sysLocale!!
            )
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())

        // Failures are only logged under TAG, and success is ignored. Adding the request to
        // disposable disposes it when the fragment's disposable is cleared.
        single.subscribeBy(
            onError = {
                errorLog(TAG, it)
            },
            onSuccess = {

            }
        ).addTo(disposable)
    }

    /**
     * The binding is cleared first so no view is reached through it after this point.
     */
    override fun onDestroyView() {
        _binding = null
        // A player is stopped and replaced only while it plays; an idle player is left for
        // onDestroy to release.
        if (soundPlayer.isPlaying) {
            soundPlayer.stop()
            soundPlayer.release()
            soundPlayer = MediaPlayer()
        }
        super.onDestroyView()
    }

    override fun onDestroy() {
        // This releases whichever instance is current, including one created in onDestroyView.
        soundPlayer.release()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onTouch() {

    }

    companion object {
        /**
         * This tag labels the errors logged for failed visit requests.
         */
        const val TAG = "OhmyMoreFragment"

        /**
         * 더보기 메뉴 화면 생성
         * @param moreList 표시할 메뉴 목록
         */
        @JvmStatic
        fun newInstance(moreList: List<Map<String, Any>> = mutableListOf()) =
            OhmyMoreFragment().apply {
                // Items are kept in arguments, so a fragment recreated by the system gets them back.
                arguments = Bundle().apply { putSerializable("moreList", ArrayList(moreList)) }
            }
    }
}
