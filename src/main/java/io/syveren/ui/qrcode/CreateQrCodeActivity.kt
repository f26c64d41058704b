/*
 * Renders a QR or Code 128 image from values passed in the launching intent. onCreate copies
 * optional extras into fields. onResume then calls initUi, which styles the title and subtitle and
 * picks the payload: the action map serialized as JSON if it has entries, otherwise the url extra.
 * createQRcode encodes that payload at 200 by 200 and places the bitmap in the image view, and
 * since initUi runs on every resume the image is rebuilt each time the screen returns to the
 * foreground.
 */
package io.syveren.ui.qrcode

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.widget.ImageView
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
import org.json.JSONObject

class CreateQrCodeActivity : BaseActivity() {

    /**
     * Nullable backing field so the binding can be dropped in onDestroy; the binding getter throws
     * if read before onCreate or after onDestroy.
     */
    private var mBinding: ActivityCreateQrCodeBinding? = null
    private val binding: ActivityCreateQrCodeBinding
        get() = mBinding!!

    private var menuName = ""
    private var subName = ""
    private var url = ""
    /**
     * Selects the symbology: only "qrCode" and "code128" are recognized, and any other value falls
     * back to QR.
     */
    private var qrType = "qrCode"
    /**
     * When non-empty, this map takes precedence over url as the encoded content.
     */
    private var action: MutableMap<String, Any?> = mutableMapOf()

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

        // Each extra is read only when present, so a missing extra keeps the field default above.
        if (intent.hasExtra("menuName")) {
            menuName = intent.getStringExtra("menuName")!!
        }
        if (intent.hasExtra("subName")) {
            subName = intent.getStringExtra("subName")!!
        }
        if (intent.hasExtra("action")) {
            action = intent.getSerializableExtra("action") as MutableMap<String, Any?>
        }
        if (intent.hasExtra("url")) {
            url = intent.getStringExtra("url")!!
        }
        if (intent.hasExtra("barcodeFormat")) {
            qrType = intent.getStringExtra("barcodeFormat")!!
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

    private fun initUi() {
        binding.tvTitle.setTextColor(Color.parseColor(appOption.base0))
        binding.tvTitle.typeface = resources.getFont(R.font.pretendard_bold)
        binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28f)
        binding.tvTitle.text = menuName

        binding.tvSubTitle.setTextColor(Color.parseColor(appOption.baseM1))
        binding.tvSubTitle.typeface = resources.getFont(R.font.pretendard_regular)
        binding.tvSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        binding.tvSubTitle.text = subName

        // Example: an action map of "id" to 5 encodes as {"id":5} even if url is also set; with
        // both empty the payload is the empty string, which the encoder rejects, leaving the image
        // unchanged.
        val url = if (action.isNotEmpty()) {
            JSONObject(action).toString()
        } else if (this.url.isNotEmpty()) {
            this.url
        } else {
            ""
        }

        val img = binding.ivQrCode
        createQRcode(img, url)
    }

    private fun createQRcode(img: ImageView, text: String) {
        val multiFormatWriter = MultiFormatWriter()
        try {
            // The 200 by 200 is the requested output size; the format is chosen from qrType just
            // above.
            val bitMatrix: BitMatrix = multiFormatWriter.encode(
                text,
                if (qrType == "qrCode") BarcodeFormat.QR_CODE
                else if (qrType == "code128") BarcodeFormat.CODE_128
                else BarcodeFormat.QR_CODE,
                200,
                200
            )
            val barcodeEncoder = BarcodeEncoder()
            val bitmap: Bitmap = barcodeEncoder.createBitmap(bitMatrix)
            img.setImageBitmap(bitmap)
        } catch (e: Exception) {
            // Encoding failures leave the image unchanged
        }
    }

    /**
     * The dialog's subscription is added to the activity's disposable container rather than kept
     * in a local.
     */
    private fun showAlert(msg: String) = showAlertDialogNoTitle(msg)
        .toObservable()
        .subscribe()
        .addTo(disposable)
}
