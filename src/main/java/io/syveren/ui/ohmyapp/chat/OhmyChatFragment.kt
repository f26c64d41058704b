/*
 * Hosts a two-tab chat screen that puts either a user-list or a room-list child fragment into
 * chatFrame, based on a chatByMeta map. newInstance stores the maps in fields before any view
 * exists. onViewCreated falls back to the app option's JSON when chatByMeta is empty, derives
 * isDirect, picks the first child and then calls initUi. initUi wires the two tab clicks, sets
 * FLAG_SECURE when isPrevented parses true, and may open the chat socket. Results from launched
 * activities either rerun initUi or pass a tab index up to the host activity.
 */
package io.syveren.ui.ohmyapp.chat

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.DISMISS_CODE
import io.syveren.R
import io.syveren.REFRESH_CODE
import io.syveren.TAB_CHANGE_CODE
import io.syveren.databinding.FragmentChatMainBinding
import io.syveren.rx.addTo
import io.syveren.ui.BaseFragment
import io.syveren.ui.main.MainActivity
import io.syveren.ui.ohmyappSample.OhmyappMainActivity
import io.syveren.utils.jsonObjectToMap
import io.syveren.utils.parseBoolean
import io.syveren.utils.showAlertDialogNoTitle
import io.syveren.utils.webSocketChat
import io.syveren.utils.webSoeketInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import org.json.JSONObject

open class OhmyChatFragment : BaseFragment() {
    private var mBinding: FragmentChatMainBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView has cleared mBinding.
     */
    private val binding get() = mBinding!!

    /**
     * The callback is registered while the fragment is constructed, because the Activity Result
     * API requires registration before the fragment is started. REFRESH_CODE reruns initUi, and
     * TAB_CHANGE_CODE switches tabs through the host.
     */
    val activityResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        when(result.resultCode) {
            DISMISS_CODE -> {
                if (result.data!!.hasExtra("action") && result.data!!.hasExtra("itemData")) {
                    // action and itemData are not applied to this screen
                }
            }
            REFRESH_CODE -> {
                initUi()
            }
            TAB_CHANGE_CODE -> {
                if (result.data?.hasExtra("tabIndex") == true) {
                    // result data
                    val tabIndex = result.data!!.getIntExtra("tabIndex", 0)
                    // The host is picked by a substring of localClassName. OhmyappMainActivity is
                    // tested first because its name also contains "MainActivity". With the checks
                    // swapped, it would be cast to MainActivity.
                    if (requireActivity().localClassName.contains("OhmyappMainActivity")) {
                        (activity as OhmyappMainActivity).replaceFragment(tabIndex)
                    } else if (requireActivity().localClassName.contains("MainActivity")) {
                        (activity as MainActivity).replaceFragment(tabIndex)
                    } else {
                        // For any other host, the tab index, plus action and itemData when both
                        // are present, are copied onto the host's own intent. The host then
                        // returns that intent with TAB_CHANGE_CODE and finishes, so its launcher
                        // does the tab switch.
                        requireActivity().intent.putExtra("tabIndex", tabIndex)
                        if (result.data?.hasExtra("action") == true && result.data?.hasExtra("itemData") == true) {
                            requireActivity().intent.putExtra("action", result.data?.getSerializableExtra("action"))
                            requireActivity().intent.putExtra("itemData", result.data?.getSerializableExtra("itemData"))
                        }
                        requireActivity().setResult(TAB_CHANGE_CODE, requireActivity().intent)
                        requireActivity().finish()
                    }
                }
            }
        }
    }

    /**
     * These maps are set only by newInstance and are not written to a Bundle. A fragment the
     * framework recreates through the no-argument constructor therefore holds these empty
     * defaults.
     */
    private var chatByMeta: Map<*, *> = emptyMap<String, String>()
    private var action: Map<*, *> = emptyMap<String, String>()
    private var itemData: Map<String, Any?> = mutableMapOf()
    private var preDocument: Map<String, Any?> = mutableMapOf()
    private var inputData: Map<String, Any?> = mutableMapOf()

    /**
     * True only when chatByMeta has roomType equal to "direct". It is passed to both child
     * fragments.
     */
    private var isDirect = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = FragmentChatMainBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.rbUser.text = resources.getString(R.string.str_friend)
        binding.rbRoom.text = resources.getString(R.string.str_chat)
        binding.rbUser.setTextColor(Color.parseColor(getAppOption().base0))
        binding.rbUser.typeface = resources.getFont(R.font.pretendard_bold)
        binding.rbRoom.setTextColor(Color.parseColor(getAppOption().baseM2))
        binding.rbRoom.typeface = resources.getFont(R.font.pretendard_bold)

        // The app option's JSON is used only when newInstance supplied no meta, so a non-empty
        // passed map always wins.
        if (chatByMeta.isEmpty() && !getAppOption().chatByMeta.isNullOrEmpty()) {
            chatByMeta = JSONObject(getAppOption().chatByMeta!!).jsonObjectToMap()
        }

        // isDirect is read after the app-option fallback above, so roomType counts whether
        // chatByMeta came from newInstance or from the app option.
        if (chatByMeta.containsKey("roomType")) {
            isDirect = chatByMeta["roomType"] == "direct"
        }

        // meta.isUserList == true/false
        if (chatByMeta.containsKey("isUserList") && !(parseBoolean(chatByMeta["isUserList"].toString()))) {
            // The tab bar is hidden and only the room list is shown when isUserList is present and
            // parses false. A missing key falls through to the user list with tabs.
            binding.rbTab.visibility = View.GONE
            childFragmentManager
                .beginTransaction()
                .replace(
                    R.id.chatFrame,
                    OhmyChatRoomListFragment.newInstance(chatByMeta, isDirect, action, itemData.toMutableMap(), preDocument.toMutableMap())
                )
                .commitAllowingStateLoss()
        } else {
            // itemData and preDocument go to the child as copies made by toMutableMap, so the
            // child can change them without affecting this fragment's maps.
            childFragmentManager
                .beginTransaction()
                .replace(
                    R.id.chatFrame,
                    OhmyChatUserListFragment.newInstance(chatByMeta, action, itemData.toMutableMap(), isDirect, preDocument.toMutableMap())
                )
                .commitAllowingStateLoss()
        }

        initUi()
    }

    override fun onConfigurationChanged(config: Configuration) {
        super.onConfigurationChanged(config)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Clearing mBinding here lets the view be released. Any later read of binding throws until
     * onCreateView runs again.
     */
    override fun onDestroyView() {
        mBinding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        mBinding = null
        super.onDestroy()
    }

    /**
     * Unlike the first child set up in onViewCreated, the children created by tab clicks receive
     * no action or itemData. The user-list click also passes no isDirect, so those values reach
     * only the first child.
     */
    private fun initUi() {
        binding.rbUser.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                childFragmentManager
                    .beginTransaction()
                    .replace(
                        R.id.chatFrame,
                        OhmyChatUserListFragment.newInstance(chatByMeta = chatByMeta, preDocument = preDocument.toMutableMap())
                    )
                    .commitAllowingStateLoss()

                // After a click, the tab colors are fixed hex values rather than the app-option
                // base0 and baseM2 colors set in onViewCreated.
                binding.rbUser.setTextColor(Color.parseColor("#000000"))
                binding.rbRoom.setTextColor(Color.parseColor("#abaeb3"))
            }
            .addTo(disposable)

        binding.rbRoom.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                childFragmentManager
                    .beginTransaction()
                    .replace(
                        R.id.chatFrame,
                        OhmyChatRoomListFragment.newInstance(chatByMeta, isDirect, preDocument = preDocument.toMutableMap())
                    )
                    .commitAllowingStateLoss()

                binding.rbRoom.setTextColor(Color.parseColor("#000000"))
                binding.rbUser.setTextColor(Color.parseColor("#abaeb3"))
            }
            .addTo(disposable)

        // meta.isPrevented == true
        if (chatByMeta.containsKey("isPrevented") && parseBoolean(chatByMeta["isPrevented"])) {
            // FLAG_SECURE on the host window blocks screenshots and screen recording. Nothing here
            // clears it, so it stays on the window after this fragment is gone.
            requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }

        // Connects only when the app option reports no connection, both socket objects exist, and
        // isActive parses as true.
        if(!getAppOption().isWebSocketConnect!! && webSocketChat != null && webSoeketInfo != null) {
            if(parseBoolean(webSoeketInfo!!["isActive"].toString(), false)) webSocketChat?.Connection()
        }
    }

    /**
     * The side menu is opened only when the host is MainActivity. With any other host, the cast
     * throws and the exception is logged under TAG.
     */
    fun sideAction() {
        try {
            (activity as MainActivity).setSideMenu("sideBarMulti")
        } catch (e: java.lang.Exception) {
            Log.e(TAG, e.stackTraceToString())
        }
    }

    /**
     * The dialog's observable is subscribed only so the dialog shows. Its emitted value is
     * ignored, and the subscription is disposed along with disposable.
     */
    private fun showAlert(msg: String) {
        requireActivity().showAlertDialogNoTitle(msg).toObservable()
            .subscribe()
            .addTo(disposable)
    }

    companion object {
        const val TAG = "OhmyChatFragment"

        @JvmStatic
        fun newInstance(
            chatByMeta: Map<*, *> = emptyMap<String, String>(),
            action: Map<*, *> = emptyMap<String, String>(),
            itemData: Map<String, Any?> = mutableMapOf(),
            preDocument: Map<String, Any?> = mutableMapOf()
        ): OhmyChatFragment {
            // The fields are assigned directly on the new instance instead of through an arguments
            // Bundle. Callers must create the fragment here for onViewCreated to see the meta.
            val chatFrag = OhmyChatFragment()
            with (chatFrag) {
                this.chatByMeta = chatByMeta
                this.action = action
                this.itemData = itemData
                this.preDocument = preDocument
            }
            return chatFrag
        }
    }
}
