/*
 * Shows one or more images full screen, using what the launching intent supplies: a list of paths
 * under "urlArray" or a single path under "url". onCreate only reads these extras into fields.
 * initUi runs on every onResume and builds the view from them: a ViewPager2 with a page counter
 * for two or more paths, or a single ImageView loaded by Glide otherwise. The close button
 * finishes the activity, and its subscription is kept in the base class's disposable.
 */
package io.syveren.ui.drylink

import android.os.Bundle
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding3.view.clicks
import io.syveren.databinding.ActivityImageZoomBinding
import io.syveren.rx.addTo
import io.syveren.ui.BaseActivity
import io.syveren.ui.ohmyapp.list.OhmyImageSetViewAdapter
import io.reactivex.android.schedulers.AndroidSchedulers

class DryLinkImageZoomActivity : BaseActivity() {
    private var mBinding: ActivityImageZoomBinding? = null
    /**
     * Throws once onDestroy has set mBinding to null, so it can only be read between onCreate and
     * onDestroy.
     */
    private val binding get() = mBinding!!
    private var url = ""
    private var urlArray: MutableList<String> = arrayListOf()
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding = ActivityImageZoomBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Without a urlArray extra the list stays empty, and initUi shows the single url path
        // instead.
        if (intent.hasExtra("urlArray"))
            urlArray = intent.getSerializableExtra("urlArray") as MutableList<String>

        if (intent.hasExtra("url"))
            url = intent.getStringExtra("url")!!
    }

    override fun onDestroy() {
        mBinding = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        this.initUi()
    }

    private fun initUi() {
        // Two or more paths go to the pager adapter, and exactly one path is loaded directly, the
        // same way as the url case.
        if (urlArray.isNotEmpty()) {
            if (urlArray.size > 1) {
                binding.lyImageSetViewPager.visibility = View.VISIBLE
                binding.imageView.visibility = View.GONE

                val viewAdapterOhmy = OhmyImageSetViewAdapter(
                    this,
                    urlArray,
                    false,
                    this,
                    disposable,
                    mapOf<String, String>(),
                    mapOf<String, String>(),
                    "",
                    0
                )

                // The counter starts at "1 / N" before any page is selected, for example "1 / 3"
                // for three paths.
                binding.tvImageSetCnt.text = "${1} / ${urlArray.size}"

                binding.vpImageSet.apply {
                    adapter = viewAdapterOhmy
                    // initUi runs again on each resume, so the previous callback is removed first;
                    // without this, every resume would add another callback to the pager.
                    pageChangeCallback?.let { unregisterOnPageChangeCallback(it) }
                    pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
                        override fun onPageSelected(position: Int) {
                            super.onPageSelected(position)
                            // The position is taken modulo the list size, so with 3 paths position
                            // 4 reads "2 / 3".
                            binding.tvImageSetCnt.text =
                                "${(position % urlArray.size) + 1} / ${urlArray.size}"
                        }
                    }
                    registerOnPageChangeCallback(pageChangeCallback!!)
                }
            } else {
                binding.lyImageSetViewPager.visibility = View.GONE
                binding.imageView.visibility = View.VISIBLE

                // The path is appended to ohmyServiceUrl plus "/", or to the fallback host when
                // that value is blank.
                Glide.with(this)
                    .load(
                        "https://${
                            if (appOption.ohmyServiceUrl!!.isNotBlank()) "${appOption.ohmyServiceUrl}/" else "images.example/"
                        }${urlArray[0]}"
                    )
                    .into(binding.imageView)
            }
        } else {
            binding.lyImageSetViewPager.visibility = View.GONE
            binding.imageView.visibility = View.VISIBLE

            // Uses the same host rule as the single-item branch, and ohmyServiceUrl must be
            // non-null or the !! throws.
            val imageUrl = "https://${
                if (appOption.ohmyServiceUrl!!.isNotBlank()) "${appOption.ohmyServiceUrl}/" else "images.example/"
            }${url}"

            Glide.with(this).load(imageUrl).into(binding.imageView)
        }

        // Clicks are observed on the main thread and close the activity, and the subscription is
        // added to the shared disposable with the others.
        binding.ivClose.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { finish() }
            .addTo(disposable)
    }

    companion object {
        const val TAG = "DryLinkImageZoomActivity"
    }
}
