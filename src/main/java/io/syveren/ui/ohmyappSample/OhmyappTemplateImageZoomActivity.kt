/*
 * A full-screen image viewer. onCreate reads a urlArray or url extra, and onResume builds the view
 * from them. With more than one URL it shows a ViewPager2 with a page counter. With exactly one
 * URL, or only the url extra, it loads a single image through Glide. The close button finishes the
 * activity.
 */
package io.syveren.ui.ohmyappSample

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding2.view.RxView
import io.syveren.databinding.ActivityOhmyTemplateImageZoomBinding
import io.syveren.rx.addTo
import io.syveren.ui.BaseActivity
import io.reactivex.android.schedulers.AndroidSchedulers

class OhmyappTemplateImageZoomActivity : BaseActivity() {

    private var mBinding: ActivityOhmyTemplateImageZoomBinding? = null
    /**
     * Valid only between onCreate and onDestroy; reading it after onDestroy nulls mBinding throws
     * a NullPointerException.
     */
    private val binding get() = mBinding!!

    private var url: String = ""
    private var urlArray = mutableListOf<String>()
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding = ActivityOhmyTemplateImageZoomBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The urlArray extra is cast unchecked to a mutable list of strings, and a url extra that
        // is present but null fails at the !! assertion.
        if(intent.hasExtra("urlArray")) urlArray = intent.getSerializableExtra("urlArray") as MutableList<String>
        if(intent.hasExtra("url")) url = intent.getStringExtra("url")!!

    }

    override fun onDestroy() {
        mBinding = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // initUi runs on every resume, not only once, so it must tolerate being repeated.
        initUi()
    }

    @SuppressLint("CheckResult", "ClickableViewAccessibility")
    private fun initUi(){
        if (urlArray.isNotEmpty()) {
            if (urlArray.size > 1) {
                binding.lyImageSetViewPager.visibility = View.VISIBLE
                binding.imageView.visibility = View.GONE

                val adapter = OhmyTemplateViewAdapter(this, urlArray, false, this, disposable, emptyMap<Any, Any>(), emptyMap<Any, Any>(), "", 0)
                // The counter starts at the first page before any page change arrives.
                binding.tvImageSetCnt.text = "1 / ${urlArray.size}"
                binding.vpImageSet.adapter = adapter
                // Drops the callback from an earlier resume so counter updates do not stack up.
                pageChangeCallback?.let { binding.vpImageSet.unregisterOnPageChangeCallback(it) }
                pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        // Shows a 1-based position: with five URLs, position 2 gives "3 / 5".
                        binding.tvImageSetCnt.text = "${position % urlArray.size + 1} / ${urlArray.size}"

                    }
                }
                binding.vpImageSet.registerOnPageChangeCallback(pageChangeCallback!!)
            }
            else {
                binding.lyImageSetViewPager.visibility = View.GONE
                binding.imageView.visibility = View.VISIBLE

                Glide
                    .with(this)
                    .load("https://${if(appOption.ohmyServiceUrl!!.isNotBlank()) appOption.ohmyServiceUrl + "/" else "media.example/"}${urlArray[0]}")
                    .into(binding.imageView)
            }

        }
        else {
            // Falls back to the single url. If no url extra was given, url stays empty and only
            // the host part is requested.
            binding.lyImageSetViewPager.visibility = View.GONE
            binding.imageView.visibility = View.VISIBLE

            Glide
                .with(this)
                .load("https://${if(appOption.ohmyServiceUrl!!.isNotBlank()) appOption.ohmyServiceUrl + "/" else "media.example/"}${url}")
                .into(binding.imageView)

        }

        RxView.clicks(binding.ivClose)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                finish()
            }.addTo(disposable)
    }

    companion object{
        /**
         * Fixed name string kept on the class for logging or lookup.
         */
        const val TAG: String = "OhmyappTemplateImageZoomActivity"
    }
}
