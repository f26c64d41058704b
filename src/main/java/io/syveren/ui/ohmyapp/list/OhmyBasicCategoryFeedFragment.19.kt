/*
 * Handles a feed fragment's callbacks: event-flow clicks become server requests, share clicks
 * become short dynamic links, root data is kept, and a banner pager is rotated automatically. An
 * event-flow click copies selected item fields into a JSON body and shows the loading overlay
 * until the Rx request ends. A share click builds the link from the item and shareData, with
 * per-item values overriding app options, and then opens a share chooser. setBannerViewModel puts
 * the banner list in an activity-scoped view model and starts a coroutine loop that calls
 * setCurrentItem, which animates a fake drag. A job field records whether that loop is running.
 */
package io.syveren.ui.ohmyapp.list

import android.animation.Animator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.util.Log
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Toast
import androidx.core.net.toUri
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenCreated
import androidx.viewpager2.widget.ViewPager2
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.google.firebase.dynamiclinks.ktx.androidParameters
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.iosParameters
import com.google.firebase.dynamiclinks.ktx.navigationInfoParameters
import com.google.firebase.dynamiclinks.ktx.shortLinkAsync
import com.google.firebase.dynamiclinks.ktx.socialMetaTagParameters
import com.google.firebase.ktx.Firebase
import io.syveren.rx.addTo
import io.syveren.server.HttpAppClient
import io.syveren.ui.BaseFragment
import io.syveren.ui.drylink.BannerViewModel
import io.syveren.utils.getDataReturn
import io.syveren.utils.isOhmyapp
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

class OhmyBasicCategoryFeedFragment : BaseFragment() {

    /**
     * Assigned only by setCurrentItem and holds the latest scroll animation.
     */
    private lateinit var animator: ValueAnimator

    private var autoScrollJob: Job? = null

    /**
     * Taken from the activity's ViewModelProvider, so banner items and position are shared with
     * the activity's other users. setBannerPosition throws UninitializedPropertyAccessException if
     * it runs before setBannerViewModel.
     */
    lateinit var bannerViewModel: BannerViewModel

    private var list: MutableList<Map<*, *>> = mutableListOf()
    /**
     * inputData, preDocument and postDocument start empty and are only read here, as context for
     * getDataReturn when resolving the share image field.
     */
    private var inputData: MutableMap<String, Any> = mutableMapOf()
    private var preDocument: MutableMap<String, Any> = mutableMapOf()
    private var postDocument: MutableMap<String, Any> = mutableMapOf()
    /**
     * Replaced as a whole by onActionRootData.
     */
    private var rootData: MutableMap<String, Any> = mutableMapOf()

    override fun onEventFlowItemClick(
        eventType: String,
        collectionName: String,
        param: Map<*, *>?,
        itemData: Map<*, *>,
    ) {
        super.onEventFlowItemClick(eventType, collectionName, param, itemData)
        // The overlay is shown before the request, and both the success and error branches hide it
        // again.
        binding.loading.loading.visibility = View.VISIBLE
        val p = LinkedHashMap<String, Any>()
        // param maps request keys to item field names. A dotted value reads one level down, so
        // {"id": "doc.key"} puts itemData["doc"]["key"] under "id". Only the first two segments
        // are used.
        param?.let {
            // mapKeys is used only to iterate, and its result is discarded.
            it.mapKeys {
                // A missing field (through !!) or a non-map parent (a cast failure) throws. It is
                // logged and only that key is left out, so the request still goes out with the
                // remaining keys.
                try {
                    if (it.value.toString().contains(".")) {
                        val pp = it.value.toString().split(".")
                        p[it.key.toString()] = ((itemData[pp[0]] as Map<*, *>)[pp[1]])!!
                    } else
                        p[it.key.toString()] = (itemData[it.value.toString()])!!
                } catch (e: Exception) {
                    Log.e("BasicFragment", e.stackTraceToString())
                }
            }
        }
        // The token is sent with a "Bearer " prefix. A null system locale throws at the !! before
        // any request is made.
        HttpAppClient.appInstance.requestEventFlow(
            "Bearer " + getToken(), collectionName, eventType, JSONObject(p), appOption.getSysLocale()!!,
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .subscribeBy(
                onSuccess = {
                    binding.loading.loading.visibility = View.GONE
                },
                onError = {
                    binding.loading.loading.visibility = View.GONE
                    Log.e("BasicFragment", it.stackTraceToString())
                    Toast.makeText(
                        requireActivity(),
                        resources.getString(io.syveren.R.string.msg_error_server),
                        Toast.LENGTH_SHORT,
                    ).show()
                },
            ).addTo(disposable)
    }

    override fun onShareItemClick(item: Map<*, *>, shareData: Map<*, *>, metaCode: String) {
        super.onShareItemClick(item, shareData, metaCode)
        // item must hold "_id" as a map with a "$oid" key. Otherwise the cast throws and no link
        // is built.
        val itemId = (item["_id"] as Map<*, *>)["\$oid"]
        Firebase.dynamicLinks.shortLinkAsync(ShortDynamicLink.Suffix.SHORT) {
            // The deep link carries metaCode and itemId as query parameters appended to the share
            // url.
            link = "${shareData["url"]}/?metaCode=$metaCode&itemId=$itemId".toUri()
            // The fixed domain is used only when the package passes isOhmyapp and both the service
            // url and the token are non-blank. Otherwise shareData's prefix forms a page.link
            // domain.
            domainUriPrefix =
                if (
                    (requireActivity().packageName).isOhmyapp() &&
                    appOption.getOhmyServiceUrl()!!.isNotBlank() &&
                    appOption.getOhmyToken()!!.isNotBlank()
                )
                    "https://links.example"
                else
                    "https://${shareData["prefix"]}.page.link"
            // An item-level "aosPackageName" overrides the running app's package.
            androidParameters(
                (
                    if (item.containsKey("aosPackageName"))
                        (item["aosPackageName"].toString())
                    else
                        requireActivity().packageName
                    )!!,
            ) {}
            // Each iOS value (bundle id, store id, minimum version) comes from the item when that
            // key is present, and from appOption otherwise, where null throws at !!.
            iosParameters(
                if (item.containsKey("iosBundleId"))
                    (item["iosBundleId"].toString())
                else
                    appOption.getIosBundleId()!!,
            ) {
                appStoreId =
                    if (item.containsKey("iosStoreId"))
                        (item["iosStoreId"].toString())
                    else
                        appOption.getIosAppStoreId()!!
                minimumVersion =
                    if (item.containsKey("iosMinVersion"))
                        (item["iosMinVersion"].toString())
                    else
                        appOption.getIosMinVersion()!!
            }
            navigationInfoParameters {
                // Forced redirect sends users straight to the app or store, skipping the
                // interstitial preview page.
                forcedRedirectEnabled = true
            }
            socialMetaTagParameters {
                title =
                    if (shareData.containsKey("title"))
                        (shareData["title"].toString())
                    else
                        resources.getString(io.syveren.R.string.str_do_share)
                // Description is set only when present, whereas the title always has a value and
                // falls back to the share string.
                if (shareData.containsKey("description")) {
                    description = shareData["description"].toString()
                }
                // The image is set only when shareData has an "imageUrl" key, but the value it
                // reads is the item's own "imageUrl".
                if (shareData.containsKey("imageUrl")) {
                    var imgUrl = item["imageUrl"].toString()
                    // "${field}" templates name the field to read the image from
                    if (imgUrl.contains("\${")) {
                        // Extracts the field name from the text between "${" and the first "}".
                        // For example, "${photo}" becomes "photo", and a plain value passes
                        // through unchanged.
                        imgUrl =
                            imgUrl.substring(imgUrl.indexOf("\${") + 2, imgUrl.indexOf("}"))
                    }
                    var imgData =
                        getDataReturn(
                            item, imgUrl, preDocument, inputData, postDoc = postDocument,
                        )
                            .let {
                                // For a list result, the first element's "path" is used when that
                                // element is a map holding it: [{"path":"img/a.png"}] gives
                                // "img/a.png". An empty list or any other value uses toString, and
                                // a null result becomes "null".
                                if (it?.javaClass?.simpleName?.contains("List") == true) {
                                    if ((it as List<Any>).isNotEmpty()) {
                                        if ((it[0] as? Map<*, *>)?.containsKey("path") == true) (it[0] as Map<*, *>)["path"].toString()
                                        else it.toString()
                                    } else it.toString()
                                } else it.toString()
                            }
                    if (imgData.contains("http")) {
                        imageUrl = imgData.toUri()
                    } else {
                        imgData =
                            "https://" + (if (appOption.getOhmyServiceUrl()!!.isNotBlank()) appOption.getOhmyServiceUrl() + "/" else "assets.example/") + imgData
                        imageUrl = imgData.toUri()
                    }
                }
            }
        }.addOnSuccessListener { shortDynamicLink ->
            val shareIntent = Intent(Intent.ACTION_SEND)
            // The short link is shared as plain text through a chooser titled with the share
            // string.
            shareIntent.type = "text/plain"
            shareIntent.putExtra(
                Intent.EXTRA_TEXT,
                shortDynamicLink.shortLink.toString(),
            )
            startActivity(
                Intent.createChooser(
                    shareIntent,
                    resources.getString(io.syveren.R.string.str_do_share),
                ),
            )
        }
    }

    override fun onActionRootData(rootData: MutableMap<String, Any?>) {
        super.onActionRootData(rootData)
        // The unchecked cast does not copy, so the caller's map is stored by reference.
        this.rootData = rootData as MutableMap<String, Any>
    }

    override fun setBannerPosition(position: Int) {
        super.setBannerPosition(position)
        // Forwards the page index to the shared view model so other observers see the current
        // banner.
        bannerViewModel.setCurrentBannerPosition(position)
    }

    override fun setBannerViewModel(
        viewPager: ViewPager2,
        bannerList: List<Map<*, *>>,
        delay: Long,
        duration: Long,
    ) {
        super.setBannerViewModel(
            viewPager,
            bannerList,
            delay,
            duration,
        )
        bannerViewModel =
            ViewModelProvider(requireActivity())[BannerViewModel::class.java]
        bannerViewModel.setBannerItem(bannerList)

        // While a loop is running, later calls only refresh the banner items and do not launch
        // a second loop.
        if (autoScrollJob?.isActive != true) {
            autoScrollViewPager(
                viewPager,
                delay,
                duration,
            )
        }
    }

    /**
     * The 2000/1000 ms defaults apply only to direct calls, because setBannerViewModel always
     * passes its own delay and duration.
     */
    private fun autoScrollViewPager(
        viewPager2: ViewPager2,
        delay: Long = 2000,
        duration: Long = 1000,
    ) {
        autoScrollJob = viewLifecycleOwner.lifecycleScope.launch {
            whenCreated {
                // whenCreated suspends the block while the lifecycle is below CREATED.
                // The view's lifecycleScope cancels it when the view is destroyed, which is the
                // only way this endless loop ends.
                while (true) {
                    /**
                     * handle page 1 -> 2 -> 3 .... -> n-1 -> n -> 1 rotation
                     */
                    if (viewPager2.currentItem == (viewPager2.adapter?.itemCount ?: 0) - 1) {
                        kotlinx.coroutines.delay(delay)
                        setCurrentItem(
                            viewPager2,
                            0,
                            duration,
                            AccelerateDecelerateInterpolator(),
                        )
                    } else {
                        kotlinx.coroutines.delay(delay)
                        setCurrentItem(
                            viewPager2,
                            viewPager2.currentItem + 1,
                            duration,
                            AccelerateDecelerateInterpolator(),
                        )
                    }
                }
            }
        }
    }

    /**
     * Moves the pager by faking a user drag over the full distance, so the caller chooses the
     * duration and interpolator. If the pager has no width yet, the drag distance is 0 and nothing
     * moves.
     */
    @SuppressLint("Recycle")
    fun setCurrentItem(
        pager: ViewPager2,
        item: Int,
        duration: Long,
        interpolator: TimeInterpolator = AccelerateDecelerateInterpolator(),
        pagePxWidth: Int = pager.width,
    ) {
        // The distance covers all pages between the current and target items. With a width of
        // 1080, current item 3 and target 0, the drag is -3240 px, going back three pages in one
        // sweep.
        val pxToDrag: Int = pagePxWidth * (item - pager.currentItem)
        val animator = ValueAnimator.ofInt(0, pxToDrag)
        // Each call replaces the field with the latest animation.
        this.animator = animator
        var previousValue = 0
        // The animator yields cumulative values while fakeDragBy takes increments, so each frame
        // passes the change since the last frame. The sign is negated because dragging left moves
        // forward: 0→540→1080 gives drags of -540 and -540.
        animator.addUpdateListener { valueAnimator ->
            val currentValue = valueAnimator.animatedValue as Int
            val currentPxToDrag = (currentValue - previousValue).toFloat()
            pager.fakeDragBy(-currentPxToDrag)
            previousValue = currentValue
        }
        animator.addListener(
            object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // beginFakeDrag must run before the first fakeDragBy. endFakeDrag then lets
                    // the pager settle on the nearest page.
                    pager.beginFakeDrag()
                }

                override fun onAnimationEnd(animation: Animator) {
                    pager.endFakeDrag()
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            },
        )
        animator.interpolator = interpolator
        // The duration is in milliseconds and comes from the banner settings passed to
        // setBannerViewModel.
        animator.duration = duration
        animator.start()
    }
}
