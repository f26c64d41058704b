/*
 * Shows one or more images full screen, with optional download and close buttons. onCreate reads
 * the intent extras into the fields, then initUi picks the layout from how many paths urlArray
 * holds. With two or more, a ViewPager2 shows them and a page callback keeps the counter text
 * current. Otherwise one image view is loaded through Glide. Every path goes through fullUrl
 * before it is loaded or downloaded.
 */
package io.syveren.ui.ohmyapp.read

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

/**
 * Full-screen image viewer. "url" shows one image; "urlArray" with several paths shows a pager to
 * swipe between them, with a "n / total" counter unless "isCount" is false. "isIcon" shows the
 * download icon for the image on screen. A path without a scheme is read from the media host.
 */
class OhmyImageZoomActivity : BaseActivity() {
    /**
     * Nullable so onDestroy can drop the view tree; the binding getter below throws once this is
     * null.
     */
    private var mBinding: ActivityImageZoomBinding? = null
    /**
     * Valid only between onCreate and onDestroy.
     */
    private val binding get() = mBinding!!
    private var url = ""
    private var urlArray: MutableList<String> = arrayListOf()
    private var isCount = true
    private var isIcon = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding = ActivityImageZoomBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // When urlArray is non-empty, url is ignored.
        if (intent.hasExtra("urlArray"))
            // Each list element is turned into its String form, so any Serializable list of
            // path-like objects is accepted.
            urlArray = (intent.getSerializableExtra("urlArray") as List<*>).map { it.toString() }.toMutableList()
        if (intent.hasExtra("url"))
            url = intent.getStringExtra("url") ?: ""
        if (intent.hasExtra("isCount"))
            isCount = intent.getBooleanExtra("isCount", true)
        if (intent.hasExtra("isIcon"))
            isIcon = intent.getBooleanExtra("isIcon", false)

        initUi()
    }

    override fun onDestroy() {
        // Cleared before super.onDestroy so nothing keeps the views alive after the screen closes.
        mBinding = null
        super.onDestroy()
    }

    private fun fullUrl(path: String): String {
        return if (path.startsWith("http") || path.startsWith("content:") || path.startsWith("file:")) path
        else "https://${if (appOption.ohmyServiceUrl!!.isNotBlank()) "${appOption.ohmyServiceUrl}/" else "images.example/"}$path"
    }

    private fun initUi() {
        // Two or more paths use the pager. Exactly one path is shown in the plain image view from
        // urlArray[0], and an empty list falls back to url.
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
                0,
                isImageZoom = true
            )

            binding.tvImageSetCnt.visibility = if (isCount) View.VISIBLE else View.GONE
            // The pager opens on its first page, so the counter starts at 1; onPageSelected
            // rewrites it on every swipe.
            binding.tvImageSetCnt.text = "1 / ${urlArray.size}"

            binding.vpImageSet.apply {
                adapter = viewAdapterOhmy
                registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        // The modulo keeps the shown index within the list; with 5 paths, position
                        // 2 reads "3 / 5".
                        binding.tvImageSetCnt.text =
                            "${(position % urlArray.size) + 1} / ${urlArray.size}"
                    }
                })
            }
        } else {
            binding.lyImageSetViewPager.visibility = View.GONE
            binding.imageView.visibility = View.VISIBLE

            Glide.with(this)
                .load(fullUrl(if (urlArray.isNotEmpty()) urlArray[0] else url))
                .into(binding.imageView)
        }

        binding.ivDownload.visibility = if (isIcon) View.VISIBLE else View.GONE
        // The click stream is subscribed even when the icon is hidden, so it only fires while
        // isIcon made it visible.
        binding.ivDownload.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The image on screen: the pager's current page, or the single image.
                val path = if (urlArray.size > 1) urlArray[binding.vpImageSet.currentItem % urlArray.size]
                else if (urlArray.isNotEmpty()) urlArray[0] else url
                // The file name comes from the raw path, not the full URL: "a/b/photo.jpg?w=100"
                // gives "photo.jpg".
                download(fullUrl(path), path.substringAfterLast("/").substringBefore("?"))
            }
            .addTo(disposable)

        // Both subscriptions join the disposable, so they end along with it.
        binding.ivClose.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { finish() }
            .addTo(disposable)
    }

    companion object {
        const val TAG = "OhmyImageZoomActivity"
    }
}
