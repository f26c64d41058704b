/*
 * Hosts a category feed screen: it inflates the layout, switches the HTTP client's base URL when
 * launched from a flagged notification, and caches and binds any metadata pushed into a Variable.
 * On view creation it resets paging, logs an analytics event and loads an optional custom chat
 * button image. Inside the sample host app it also shows a bar for dropping or reloading the
 * chosen sample app's properties. getPropertiesSample fetches "_properties" and applies the
 * matching app, common and socket settings, then either redraws this screen or restarts the app.
 * Lifecycle hooks show or hide the chat button and pause or release the media controller.
 */
package io.syveren.ui.ohmyapp.list

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.media3.session.MediaController
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.jakewharton.rxbinding3.view.clicks
import com.zoyi.channel.plugin.android.ChannelIO
import io.syveren.R
import io.syveren.databinding.BasicScrollListCategoryBinding
import io.syveren.rx.Variable
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseFragment
import io.syveren.ui.main.MainActivity
import io.syveren.ui.ohmyappSample.OhmyappMainActivity
import io.syveren.utils.errorLog
import io.syveren.utils.isOhmyapp
import io.syveren.utils.parseBoolean
import io.syveren.utils.pauseExoPlayer
import io.syveren.utils.setAppSetting
import io.syveren.utils.setCommonSetting
import io.syveren.utils.setSocket
import io.syveren.utils.webSocketChat
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.bson.Document

class OhmyBasicCategoryFeedFragment : BaseFragment() {

    private var toolbarTitle = ""

    private var isLast = false              // 마지막 페이지 true
    private var startIdx = 0				// idx (레코드 번호)

    var viewAdapter: OhmyBasicAdapter? = null

    /**
     * Filled only through setInputData, which merges with putAll, so a repeated key keeps the
     * latest value and earlier keys are never cleared.
     */
    private var inputData:MutableMap<String,Any> = mutableMapOf()

    fun setInputData(item: Map<String,Any>) = inputData.putAll(item)

    /**
     * When empty, the analytics event reports listMeta as the lookup mode.
     */
    private var findByMeta = ""

    var lastUpdatedCategoryCode: String = ""

    /**
     * Released in onDestroy, after being stopped if it was playing at that moment.
     */
    private var soundPlayer = MediaPlayer()

    /**
     * Read in onResume, together with the host activity's class name, to decide whether the chat
     * entry point is shown.
     */
    private var showChannelTalk = false

    /**
     * Set in onCreateView and cleared in onDestroy, so it lives only while the fragment holds its
     * views.
     */
    private var mBinding: BasicScrollListCategoryBinding? = null
    private val binding: BasicScrollListCategoryBinding get() = mBinding!!

    var isAppBarExpanded = true

    private var isOhmyappNoti: Boolean = false
    var isScrolling = false

    var exoPlayer: MediaController? = null


    /**
     * Works as a one-shot mailbox: a non-empty Document pushed here is copied to metaData, then
     * the Variable is reset to an empty Document so the same value is not handled twice.
     */
    private val getMetaData = Variable(Document())

    /**
     * Holds the last non-empty metadata received; both the cache write and bindMetaData use it.
     */
    internal var metaData: Document? = null


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mBinding = BasicScrollListCategoryBinding.inflate(inflater, container, false)

        // Both checks must pass: the extra has to exist and its value must parse as true, and
        // getBooleanExtra falls back to false for a missing key.
        if(requireActivity().intent.hasExtra("isOhmyappNoti") && requireActivity().intent.getBooleanExtra(
                "isOhmyappNoti",
                false
            ).parseBoolean()) {
            isOhmyappNoti = true
            // Every later HttpAppClient request goes to this host.
            HttpAppClient.setUrl("api.sample.example/")
        }



        val root: ConstraintLayout = binding.root
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //toolbar
        binding.toolbar.toolbarTitle.alpha = 0f
        binding.toolbar.toolbarUnderLine.alpha = 0f

        // Resetting here makes a recreated view start paging from the first record again.
        startIdx = 0
        isLast = false

        getMetaData.asObservable()
            .subscribe {
                // An empty Document, including the reset value set just below, is ignored, so the
                // reset cannot trigger another bind.
                if(!it.isEmpty()) {
                    metaData = it
                    getMetaData.set(Document())

                    // The cache write runs on the IO dispatcher in lifecycleScope, and
                    // bindMetaData runs right away without waiting for it.
                    if(getAppOption().isMetaCache()!!) {
                        lifecycleScope.launch(Dispatchers.IO) {
                            metaData?.let {
                                HttpAppClient.migrationModel.insertAndDeleteMeta(metaCode = getMetaCode(), it.metaId, document = it)
                            }
                        }
                    }

                    bindMetaData()

                }
            }.addTo(disposable)

        val bundle = Bundle().apply {
            putString("metaCode", getMetaCode())
            // An empty findByMeta, for example, logs findByMeta=listMeta.
            putString("findByMeta", if (findByMeta.isEmpty()) "listMeta" else findByMeta)
        }
        firebaseAnalytics.logEvent("list", bundle)

        // A configured chat image replaces the stock chat button; Glide center-crops it and
        // applies the same crop to animated WebP frames through the optional transform.
        if(!getAppOption().getChannelTalkImage().isNullOrBlank()) {

            Glide.with(view)
                .load(getAppOption().getChannelTalkImage())
                .centerCrop().optionalTransform(
                    WebpDrawable::class.java,
                    WebpDrawableTransformation(CenterCrop())
                )
                .into(binding.ivChannel)

        }


        // The sample bar appears only when the host is not a main activity, the package is the
        // sample host, and both a service URL and a token are stored.
        if(!requireActivity().localClassName.contains("MainActivity") && !requireActivity().localClassName.contains("OhmyMainActivity") && requireActivity().packageName.isOhmyapp() && getAppOption().getOhmyServiceUrl()!!.isNotBlank() && getAppOption().getOhmyToken()!!.isNotBlank()) {
            binding.lySample.visibility = View.VISIBLE
            binding.appName.text = getAppOption().getAppName()

            listOf<View>(binding.name, binding.imageView16).forEach {
                it.clicks().observeOn(AndroidSchedulers.mainThread())
                    .subscribe { // 샘플 앱 선택 해제 후 속성 다시 요청
                        // The chosen sample is cleared, the chat socket is closed and the client
                        // is pointed back at the base host. Properties are then fetched without
                        // isReload, so the app restarts.
                        getAppOption().apply {
                            setOhmyPackage("")
                            setOhmyServiceUrl("")
                            setOhmyServiceId("")
                            setMyService(false)
                            setOhmyappAdminAutoLogin(false)
                            setAppName("")
                        }
                        webSocketChat?.DisConnection()
                        HttpAppClient.setUrl("api.sample.example/")
                        getPropertiesSample()
                    }.addTo(disposable)

            }
            binding.imageView36.clicks().observeOn(AndroidSchedulers.mainThread())
                .subscribe { // 샘플 앱 속성 다시 불러오기
                    getPropertiesSample(true)
                }.addTo(disposable)


        } else {
            binding.lySample.visibility = View.GONE
        }

        initUi()
    }


    /**
     * Requests the _properties meta on the IO scheduler and handles the result on the main thread;
     * isReload chooses between redrawing this fragment and restarting the app.
     */
    private fun getPropertiesSample(isReload: Boolean = false) {
        (HttpAppClient.appInstance
                .requestMeta("_properties", getAppOption().getSysLocale()!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()))
            .subscribeBy(
                onError = {
                    errorLog("BasicFragment", it)
                    Toast.makeText(
                        requireActivity(),
                        resources.getString(R.string.msg_error_server),
                        Toast.LENGTH_SHORT
                    ).show()
                },
                onSuccess = {
                    if (it.containsKey("apps")) {
                        it["apps"].let { data ->
                            // 앱 이름 또는 패키지명이 일치하는 첫 항목만 적용
                            for (dataItem in data as List<Map<*, *>>) {

                                // Items are tested in list order and the loop stops at the first
                                // hit. For example, with item A matching by package listed before
                                // item B matching by name, A is applied.
                                if (getAppOption().getAppName() == dataItem["appName"]) {
                                    setAppSetting(dataItem)
                                    break

                                }

                                // The package may match either this app's own package or the
                                // stored sample package.
                                if((dataItem["aos"] as Map<*, *>)["packageName"] == requireActivity().packageName || (dataItem["aos"] as Map<*, *>)["packageName"] == getAppOption().getOhmyPackage()) {
                                    setAppSetting(dataItem)
                                    break
                                }
                            }
                        }
                        // This step runs whenever apps is present, even when no item matched.
                        if(isReload) {
                            // The background is repainted from the refreshed setting before initUi
                            // rebuilds the content.
                            binding.lyConstraint.setBackgroundColor(Color.parseColor(getAppOption().getBg()))

                            initUi()
                        } else {
                            val intent = if (requireActivity().packageName.isOhmyapp() && isOhmyapp()) {
                                Intent(
                                    requireActivity(),
                                    OhmyappMainActivity::class.java
                                )
                            } else {
                                Intent(
                                    requireActivity(),
                                    MainActivity::class.java
                                )
                            }
                            // CLEAR_TOP, followed by finishAffinity on this activity and those
                            // below it in the task, leaves the chosen main activity as the only
                            // screen.
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            startActivity(intent)
                            requireActivity().finishAffinity()

                        }

                    }
                    if (it.containsKey("common")) {
                        // Common settings are applied after the apps step in the same callback,
                        // even when a restart has already been requested.
                        it["common"].let { data ->
                            setCommonSetting(data as Map<*, *>)
                        }
                    }
                    if (it.containsKey("socket") && it["socket"] != null) {
                        it["socket"].let { data ->
                            if((data as Map<*, *>).containsKey("isActive") && (it["socket"] as Map<*, *>).get("isActive").toString().parseBoolean(false)) {
                                setSocket((it["socket"] as Map<*, *>))
                            }
                        }
                    }
                }
            )
            .addTo(disposable)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }


    override fun onResume() {
        super.onResume()
        // Preview mode is recomputed on every resume and is on only for the sample app with a meta
        // code containing pkg_.
        getAppOption().setPreview(isOhmyapp() && getMetaCode().contains("pkg_"))
        // With a custom image, this layout's own chat view is shown or hidden; without one, the
        // ChannelIO floating button is toggled instead.
        if(showChannelTalk && requireActivity().localClassName.contains("MainActivity")) {

            if(!getAppOption().getChannelTalkImage().isNullOrBlank()) {

                binding.lyChannel.visibility = View.VISIBLE

            } else {
                ChannelIO.showChannelButton()
            }
        } else {

            if(!getAppOption().getChannelTalkImage().isNullOrBlank()) {
                binding.lyChannel.visibility = View.GONE
            } else {
                ChannelIO.hideChannelButton()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Hidden on every pause; onResume decides again whether to show it.
        ChannelIO.hideChannelButton()
        // The controller is paused only when both it and the adapter exist.
        exoPlayer?.let { exoPlayer ->
            viewAdapter?.let { adapter ->
                exoPlayer.pauseExoPlayer()
            }
        }
    }

    override fun onDestroy() {
        // The binding is dropped first, and the player cleanup that follows touches no views.
        mBinding = null
        if (soundPlayer.isPlaying) {
            soundPlayer.stop()
        }
        soundPlayer.release()
        // The controller is the app's shared one, so it is paused as in onPause, not released; an
        // adapter must also be set.
        exoPlayer?.let { _exoPlayer ->
            viewAdapter?.let { _ ->
                _exoPlayer.pauseExoPlayer()
            }

        }

        super.onDestroy()
    }

}
