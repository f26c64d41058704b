/*
 * Shows a list screen whose layout and data come from server metadata. initUi runs on the UI
 * thread: it colours the toolbar, title, buttons and loading views from appOption, then sets up
 * paging on scroll, pull-to-refresh and button clicks, and starts loading metadata.
 * getMetaFormServer takes the metadata from the Room cache when caching is on and a row exists,
 * and finishes on the main thread; otherwise it hands off to getMetaFormServerUtil. The scroll
 * listener and the refresh handler share the paging fields startIdx and isLast. The flag fields
 * must be set before initUi, because it reads them only once.
 */
package io.syveren.ui.ohmyapp.list

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.jakewharton.rxbinding3.view.clicks
import com.zoyi.channel.plugin.android.ChannelIO
import io.syveren.App
import io.syveren.R
import io.syveren.model.db.OhmyAppDatabase
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseFragment
import io.syveren.utils.dpToPx
import io.syveren.utils.getMetaFormServerUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import org.bson.Document
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OhmyBasicCategoryFeedFragment : BaseFragment() {



    /**
     * Assigned only on the cache path below; reading it before then throws, and the refresh
     * handler catches that and loads anyway.
     */
    lateinit var metaData:Document
    /**
     * Starts as an empty Document and is passed to getMetaFormServerUtil when the cache is not
     * used.
     */
    private var getMetaData = Variable(Document())

    private val db: OhmyAppDatabase = App.db


    /**
     * initUi reads these flags once to choose which toolbar, back button and title views to show.
     */
    private var isToolbar = false
    private var isBackButton = false
    private var isTitle = true

    private var toolbarTitle = ""

    /**
     * Paging cursor: refresh sets it back to 0 and isLast to false, and the scroll listener stops
     * fetching once isLast is true.
     */
    private var startIdx = 0
    private var isLast = false

    /**
     * Key looked up under appMeta; an empty value means "listMeta" is used.
     */
    private var findByMeta = ""

    private var isRef = false
    private var isRefMulti = false

    /**
     * On back, isDataChange sets result code 6000 and isOhmyappNoti restores HttpAppClient.url
     * before the activity finishes.
     */
    private var isDataChange = false
    private var isOhmyappNoti = false

    private var inputData: MutableMap<String, Any?> = mutableMapOf()

    /**
     * Returned to the caller with result code 17000 when OK is pressed.
     */
    private var refMultiDataId = ""
    private var refMultiData:MutableList<MutableMap<String,Any?>> = mutableListOf()



    /**
     * If this is non-empty when initUi ends, it goes to action once and is then cleared so a later
     * call does not repeat it.
     */
    private var notiAction:MutableMap<String, Any?> = mutableMapOf()




    @SuppressLint("SetTextI18n")

    fun initUi() {
        requireActivity().runOnUiThread {






            inputData.clear()


            binding.desc.text = getString(R.string.str_ohmyapp_connecting)
            binding.name.text = getString(R.string.str_back_to_my_app)





            binding.btnCancel.text = getString(R.string.str_cancel)
            binding.btnOk.text = getString(R.string.label_complete_select)



            // toolbar
            binding.toolbar.btnBack.backgroundTintList =
                ColorStateList.valueOf(Color.parseColor(appOption.backNav))

            // 로딩, 새로고침 Tint
            binding.loading.progressBar.indeterminateTintList =
                ColorStateList.valueOf(Color.parseColor(appOption.loading))

            binding.ivChannel.setOnClickListener {
                ChannelIO.showMessenger(requireActivity())
            }



            binding.btnCancel.background = GradientDrawable().apply {
                setColor(Color.parseColor(appOption.lightGray))
                cornerRadius = 16.dpToPx().toFloat()
            }
            binding.btnCancel.setTextColor(Color.parseColor(appOption.base0))
            binding.btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            binding.btnCancel.typeface = resources.getFont(R.font.pretendard_medium)

            binding.btnOk.background = GradientDrawable().apply {
                setColor(Color.parseColor(appOption.main))
                cornerRadius = 16.dpToPx().toFloat()
            }
            binding.btnOk.setTextColor(Color.parseColor(appOption.baseM3))
            binding.btnOk.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            binding.btnOk.typeface = resources.getFont(R.font.pretendard_medium)



            // The title-visibility checks below only ever hide tvTitle and never make it visible
            // again, so any one matching condition hides it; the string "null" counts as empty.
            if (isRef || !isTitle) {
                binding.tvTitle.visibility = View.GONE
            }

            if (isRefMulti) {
                binding.tvTitle.visibility = View.GONE
                binding.lyRefMulti.visibility  = View.VISIBLE
            }



            if (toolbarTitle.isEmpty() || toolbarTitle == "null") {
                binding.tvTitle.visibility = View.GONE
            }


            if (toolbarTitle.isEmpty()) {
                binding.tvTitle.visibility = View.GONE
            }



            binding.toolbar.toolbarTitle.setTextColor(Color.parseColor(appOption.base0))

            GradientDrawable().apply {
                setColor(Color.parseColor(appOption.main))
                cornerRadius = 16.dpToPx().toFloat()
            }

            binding.imageView23.backgroundTintList =
                ColorStateList.valueOf(Color.parseColor(appOption.main))


            binding.tvTitle.setTextColor(Color.parseColor(appOption.base0))

            binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28f)
            binding.tvTitle.typeface = resources.getFont(R.font.pretendard_bold)


            binding.toolbar.toolbarTitle.setTextColor(Color.parseColor(appOption.base0))


            // Loads the next page when the list is scrolled to the bottom
            binding.rvList.setOnScrollChangeListener(View.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                if (isLast) return@OnScrollChangeListener

                // Fetches only once the list can no longer scroll further down, that is, when the
                // bottom of the content has been reached.
                val group = v as ViewGroup
                if (!group.canScrollVertically(1)
                ) {
                    binding.loading.loading.visibility = View.VISIBLE
                    getListFromServer()
                }
            })



            // 새로고침
            binding.lyRefresh.refreshes()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Resets paging so the reload starts from the first page.
                    startIdx = 0
                    isLast = false

                    try {
                        // With findByMeta empty this reads appMeta["listMeta"]; a missing key or
                        // wrong type throws, and the catch below still reloads, so every refresh
                        // reloads the list.
                        val appMeta = metaData["appMeta"] as Map<*, *>
                        val listMeta = appMeta[if (findByMeta.isEmpty()) "listMeta" else findByMeta] as Map<*, *>
                        val headerIcon = listMeta["headerIcon"]

                        if (headerIcon == "likeFilter") {
                            val isUnChecked = binding.cbHeaderBtn.isChecked

                            if (isUnChecked) {
                                if (!isLast) {
                                    getListFromServer()
                                }
                            } else {
                                if (!isLast) {
                                    getListFromServer()
                                }
                            }
                        } else {
                            if (!isLast) {
                                getListFromServer()
                            }
                        }

                    } catch (e:Exception) {
                        Log.e("BasicFragment",e.stackTraceToString())
                        if (!isLast) {
                            getListFromServer()
                        }
                    }

                }.addTo(disposable)


            // Fills both the toolbar title and the large title only when the title is usable.
            if (toolbarTitle.isEmpty() || toolbarTitle == "null") {
                binding.tvTitle.visibility = View.GONE
            } else {
                binding.toolbar.toolbarTitle.text = toolbarTitle
                binding.tvTitle.text = toolbarTitle
            }


            if (isBackButton) {
                binding.toolbar.btnBack.visibility = View.VISIBLE
                // throttleFirst drops taps within 1500 ms of the first one, so setResult and
                // finish run once per press.
                binding.toolbar.btnBack.clicks().throttleFirst(1500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                    if (isDataChange) {
                        // Sets result code 6000 with no intent data.
                        requireActivity().setResult(6000)
                    }
                        if (isOhmyappNoti) {
                            // The !! throws if ohmyServiceUrl is null.
                            HttpAppClient.url = appOption.ohmyServiceUrl!!
                        }
                        requireActivity().finish()
                }.addTo(disposable)
            } else {
                // INVISIBLE keeps the back button's space in the toolbar layout, which GONE would
                // remove.
                binding.toolbar.btnBack.visibility = View.INVISIBLE
            }


            if (isToolbar) {
                binding.toolbar.toolbar.visibility = View.VISIBLE
                if (toolbarTitle.isEmpty() || toolbarTitle == "null") {
                    binding.tvTitle.visibility = View.GONE
                }
            } else {
                // Without the toolbar the large title is hidden too, whatever the earlier checks
                // decided.
                binding.toolbar.toolbar.visibility = View.GONE
                binding.tvTitle.visibility = View.GONE
            }

            // getMetaFormServer also turns this on, so the indicator shows while metadata loads.
            binding.loading.loading.visibility = View.VISIBLE


            // 메타데이터 불러온다.
            getMetaFormServer()

            // Sends the selection back on the activity's own intent; the list from mutableListOf
            // is an ArrayList, so the Serializable cast succeeds.
            binding.btnOk.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {

                requireActivity().intent.putExtra("refMultiDataId",refMultiDataId)
                requireActivity().intent.putExtra("item",refMultiData as java.io.Serializable)
                requireActivity().setResult(17000,requireActivity().intent)
                requireActivity().finish()

            }.addTo(disposable)

            // Cancel finishes without setting a result, so the caller gets the activity's default
            // result.
            binding.btnCancel.clicks().observeOn(AndroidSchedulers.mainThread()).subscribe {
                requireActivity().finish()
            }.addTo(disposable)




        }


        // This runs outside the runOnUiThread block; action gets an empty map as map1.
        if (!notiAction.isEmpty()) {
            action(notiAction, map1 = mutableMapOf())
            notiAction.clear()
            return
        }


    }




    /**
     * The Room query runs on Dispatchers.IO inside lifecycleScope, so the fragment's lifecycle
     * cancels it.
     */
    private fun getMetaFormServer() {
        binding.loading.loading.visibility = View.VISIBLE
        lifecycleScope.launch(Dispatchers.IO) {
            val roomRes = db.roomDao().selectMeta(metaCode)
            // The cache is used only when a row exists and isMetaCache is true; the !! throws if
            // that option is null.
            if (roomRes != null && appOption.isMetaCache!!) {
                // Document.parse reads the stored metaData JSON text into a BSON Document.
                metaData = Document.parse(db.roomDao().selectMeta(metaCode)?.metaData)
                // Switches to Main because getMetaFormServerBlock follows up on the UI thread.
                launch(Dispatchers.Main) {
                    getMetaFormServerBlock()
                }
            } else {
                // Called from the IO thread; requireActivity throws if the fragment is no longer
                // attached.
                requireActivity().getMetaFormServerUtil(disposable, metaCode,getMetaData)

            }
        }
    }


}
