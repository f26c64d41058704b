/*
 * Shows a QR code for the url extra under a styled title and subtitle, reusing the create-QR
 * layout. onCreate reads itemId and url, which must be present, and the optional menuName and
 * subName. onResume calls initUi to style the headings and encode url. createQRcode uses QR format
 * at 200 by 200 and leaves the image as it was if encoding throws.
 */
package io.syveren.ui.qrcode

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix
import com.journeyapps.barcodescanner.BarcodeEncoder
import io.syveren.R
import io.syveren.databinding.ActivityCreateQrCodeBinding
import io.syveren.rx.addTo
import io.syveren.ui.BaseActivity
import io.syveren.utils.applySystemBarInsets
import io.syveren.utils.initActivityBinding
import io.syveren.utils.showAlertDialogNoTitle

class QrCodeScanActivity : BaseActivity() {

    private var mBinding: ActivityCreateQrCodeBinding? = null
    private val binding: ActivityCreateQrCodeBinding
        get() = mBinding!!

    private var menuName = ""
    private var subName = ""
    /**
     * lateinit: reading either before onCreate assigns it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var url: String
    private lateinit var itemId: String

    companion object {
        const val TAG = "CreateQrCodeActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityCreateQrCodeBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        initActivityBinding(toolbar = binding.toolbar)
        binding.root.applySystemBarInsets()

        // Both extras are required: the !! throws NullPointerException if the launching intent
        // lacks either, so the activity fails during creation.
        itemId = intent.getStringExtra("itemId")!!
        url = intent.getStringExtra("url")!!
        // Optional extras keep their empty defaults when absent.
        if (intent.hasExtra("menuName")) {
            menuName = intent.getStringExtra("menuName")!!
        }
        if (intent.hasExtra("subName")) {
            subName = intent.getStringExtra("subName")!!
        }
    }

    override fun onDestroy() {
        mBinding = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        initUi()
    }

    /**
     * Called from onResume, so styling and encoding repeat on every return to the foreground.
     */
    private fun initUi() {
        binding.tvTitle.setTextColor(Color.parseColor(appOption.base0))
        binding.tvTitle.typeface = resources.getFont(R.font.pretendard_bold)
        binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28f)
        binding.tvTitle.text = menuName

        binding.tvSubTitle.setTextColor(Color.parseColor(appOption.baseM1))
        binding.tvSubTitle.typeface = resources.getFont(R.font.pretendard_regular)
        binding.tvSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        binding.tvSubTitle.text = subName

        val img = binding.ivQrCode
        createQRcode(img, url)
    }

    /**
     * Only QR_CODE is produced here, unlike the create screen, which can also produce Code 128.
     */
    fun createQRcode(img: ImageView, text: String?) {
        val multiFormatWriter = MultiFormatWriter()
        // Any exception from encode or createBitmap, such as one for empty content, is caught
        // here, keeping whatever image was shown before.
        try {
            val bitMatrix: BitMatrix =
                multiFormatWriter.encode(text, BarcodeFormat.QR_CODE, 200, 200)
            val barcodeEncoder = BarcodeEncoder()
            val bitmap: Bitmap = barcodeEncoder.createBitmap(bitMatrix)
            img.setImageBitmap(bitmap)
        } catch (e: Exception) {
            // Encoding failures leave the image unchanged
        }
    }

    private fun showAlert(msg: String) = showAlertDialogNoTitle(msg)
        .toObservable()
        .subscribe()
        .addTo(disposable)

    /**
     * Registered in a property initializer so registration happens during construction, before the
     * activity is started, as the Activity Result API requires.
     */
    val activityResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
        }
}
