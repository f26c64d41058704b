package io.syveren.utils

import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.graphics.Color
import android.provider.ContactsContract
import android.telephony.PhoneNumberUtils
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.media3.session.MediaController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import java.util.Locale
import org.json.JSONObject

fun getColor(colorString: String, context: Context) = try {
    // A value without '#' is taken as a key into "ohmyapp.pref", with "#000000" when the key is
    // unset.
    if (colorString.contains("#")) Color.parseColor(colorString)
    else Color.parseColor(context.getSharedPreferences("ohmyapp.pref", MODE_PRIVATE).getString(colorString,"#000000"))
}catch (e:Exception){
    Color.parseColor("#000000")
    Log.e("UIUtils getColor", e.stackTraceToString())
}

fun RecyclerView.setScrollSensitivity(yBuffer: Int= 30) {
    val gestureDetector = GestureDetector(context, RecyclerViewGestureListener(this, yBuffer))
    addOnItemTouchListener(object: RecyclerView.OnItemTouchListener {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            // The detector only observes events. Returning false leaves scrolling and child
            // touches with the RecyclerView.
            gestureDetector.onTouchEvent(e)
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
    })
}

fun ViewPager2.reduceDragSensitivity(yBuffer: Int = 3) {
    try {
        // Reads private fields by name through reflection. If either name is absent, the exception
        // is rethrown to the caller.
        val mField = ViewPager2::class.java.getDeclaredField("mRecyclerView")
        mField.isAccessible = true
        val view = mField.get(this) as RecyclerView
        val touchSlopField = RecyclerView::class.java.getDeclaredField("mTouchSlop")
        touchSlopField.isAccessible = true
        touchSlopField.get(view) as Int
        // Sets the inner RecyclerView's touch slop to yBuffer pixels. A drag starts once movement
        // passes this distance.
        touchSlopField[view] = yBuffer
    } catch (throwable: Throwable) {
        throw throwable
    }
}

// ExoPlayer 제어 함수
fun startExoPlayer(exoPlayer: MediaController?) {
    // A null controller makes this and the two functions below do nothing.
    exoPlayer?.playWhenReady = true
}

fun pauseExoPlayer(exoPlayer: MediaController?) {
    exoPlayer?.playWhenReady = false
}

fun releaseExoPlayer(exoPlayer: MediaController?) {
    exoPlayer?.release()
}

fun String.getComposeColor() = ComposeColor(Color.parseColor(this))

// RecyclerView 클래스의 확장 함수 정의
fun <T : RecyclerView> T.removeItemDecorations() {
    while (itemDecorationCount > 0) {
        // Always removes index 0, because the count shrinks after each removal.
        removeItemDecorationAt(0)
    }
}

fun getPhoneBookList(context: Context) : List<Map<*, *>> {
    val contacts = mutableListOf<MutableMap<String, String?>>()
    val phones = context.contentResolver.query(
        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
        arrayOf(
            ContactsContract.Contacts.LOOKUP_KEY,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.PHOTO_URI
        ), null, null, null
    )
    // An empty cursor is already after last, so the loop body never runs.
    phones?.moveToFirst()
    if (phones != null) {
        while (!phones.isAfterLast) {
            val contactInfo = mutableMapOf<String, String?>()
            val lookupKey = phones.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY)
            if (lookupKey >= 0) {
                contactInfo["lookupKey"] = phones.getString(lookupKey)
            }
            val name = phones.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)
            if (name >= 0) {
                contactInfo["name"] = phones.getString(name)
            }
            val phone = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
            if (phone >= 0) {
                // The current locale's country is the region used for formatting. Hyphens added by
                // formatting are then removed.
                contactInfo["phone"] = PhoneNumberUtils.formatNumber(phones.getString(phone),  Locale.getDefault().country).replace("-","").trim()
            }
            val profile = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI)
            if (profile >= 0) {
                contactInfo["profile"] = phones.getString(profile)
            }
            contacts.add(contactInfo)
            phones.moveToNext()
        }
        phones.close()
    }

    // 이메일 주소 가져오기
    val emails = context.contentResolver.query(
        ContactsContract.CommonDataKinds.Email.CONTENT_URI,
        arrayOf(ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.CommonDataKinds.Email.DATA),
        null,
        null,
        null
    )

    emails?.moveToFirst()
    if (emails != null) {
        while (!emails.isAfterLast) {
            val lookupIndex = emails.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY)
            val lookupKey = if (lookupIndex >= 0) emails.getString(lookupIndex) else null
            val emailIndex = emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)
            if (emailIndex >= 0) {
                // Phone rows are one per number, so a contact can own several maps. Only the first
                // map with a matching lookup key gets the email. A later email for that key
                // overwrites the earlier one.
                contacts.find { it.containsKey("lookupKey") && it["lookupKey"] == lookupKey }?.put("email", emails.getString(emailIndex))
            }
            emails.moveToNext()
        }
        emails.close()
    }

    // 메타데이터에서 회사, 부서, 직급 가져오기
    val metas = context.contentResolver.query(
        ContactsContract.Data.CONTENT_URI,
        arrayOf(
            ContactsContract.Contacts.LOOKUP_KEY,
            ContactsContract.CommonDataKinds.Organization.COMPANY,
            ContactsContract.CommonDataKinds.Organization.DEPARTMENT,
            ContactsContract.CommonDataKinds.Organization.TITLE
        ),
        "mimetype = ?",
        arrayOf(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE),
        null
    )

    metas?.moveToFirst()
    if (metas != null) {
        while (!metas.isAfterLast) {
            val lookupIndex = metas.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY)
            val lookupKey = if (lookupIndex >= 0) metas.getString(lookupIndex) else null

            val companyIndex = metas.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY)
            if (companyIndex >= 0) {
                // Company, department and title go only to the first map sharing the lookup key,
                // the same as emails.
                contacts.find { it.containsKey("lookupKey") && it["lookupKey"] == lookupKey }?.put("company", metas.getString(companyIndex))
            }

            val departmentIndex = metas.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DEPARTMENT)
            if (departmentIndex >= 0) {
                contacts.find { it.containsKey("lookupKey") && it["lookupKey"] == lookupKey }?.put("department", metas.getString(departmentIndex))
            }

            val jobPositionIndex = metas.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE)
            if (jobPositionIndex >= 0) {
                contacts.find { it.containsKey("lookupKey") && it["lookupKey"] == lookupKey }?.put("jobPosition", metas.getString(jobPositionIndex))
            }

            metas.moveToNext()
        }
        metas.close()
    }


    return contacts
}

// Spells the number out in Korean digit words and units
fun convertNumberToKorean(amount:Long):String {
    val units = listOf("","일", "이", "삼", "사", "오", "육", "칠", "팔", "구")
    var output = ""
    val levels = listOf("","십", "백", "천")
    val beforeLevel = listOf("", "만", "억", "조", "경")
    // Worked example: 12345 gives "일만 이천삼백사십오", and 100000000 gives "일억" because the all-zero
    // group adds no "만". A one digit is spelled out, so 10 gives "일십", and 0 gives an empty
    // string.
    for ((c,i) in amount.toString().iterator().withIndex()) {
        val uIndex = amount.toString().length - c - 1
        val digit = i - '0'
        if(digit > 0) {
            output += units[digit] + levels[uIndex % 4]
        }
        // A group word (만, 억, …) is added only if a digit has been written since the last
        // separator. A group of four zeros adds nothing, since output then ends in a space.
        if(uIndex % 4 == 0 && output.isNotEmpty() && output.last() != ' ') {
            output += beforeLevel[uIndex / 4] + " "
        }
    }
    return output.trim()
}
/**
 * Splits into groups of four digits from the right. For example, 123456789 gives "1억 2345만 6789".
 * Groups of zero are skipped, and amounts of zero or less give an empty string.
 */
fun convertNumberWithKorean(amount: Long): String {
    val units = listOf("", "만", "억", "조", "경") //단위 리스트
    var result = StringBuilder()
    var currentNumber = amount
    var unitIndex = 0

    while (currentNumber > 0) {
        val segment = (currentNumber % 10000).toInt()
        currentNumber /= 10000

        if (segment > 0) {
            val segmentString = "$segment${units[unitIndex]} "
            result.insert(0, segmentString)
        }
        unitIndex++
    }
    return result.toString().trim()
}

fun jsonObjectToMap(jsonObject: JSONObject): Map<String, Any> {
    var map : MutableMap<String, Any> = mutableMapOf()
    jsonObject.keys().forEach {
        // The copy is shallow: nested objects and arrays stay as JSONObject and JSONArray values.
        map[it] = jsonObject.get(it)
    }
    return map
}

fun extractTags(text: String): List<String> {

    // For example, "hi #a #b_2" gives ["#a", "#b_2"].
    val tagRegex = Regex("#\\w+")
    return tagRegex.findAll(text)
        .map { it.value }
        .toList()
}

fun View.applySystemBarInsets(){
    ViewCompat.setOnApplyWindowInsetsListener(this) { v, windowInsets ->

        val systemInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        val imeInsets = windowInsets.getInsets(WindowInsetsCompat.Type.ime())
        val isImeVisible = windowInsets.isVisible(WindowInsetsCompat.Type.ime())
        // 상태바와 네비게이션 바 영역을 반영
        // IME(가상 키보드)가 보이면 그 높이를 하단 인셋으로 사용
        val imeBottom = if (isImeVisible) {
            imeInsets.bottom
        } else {
            // IME가 보이지 않을 때는 기본 시스템 바 인셋의 하단을 사용
            systemInsets.bottom
        }
        // Apply the insets as margins to the view.
        v.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            // Insets are applied as margins, so the view's own padding is left unchanged.
            topMargin = systemInsets.top
            leftMargin = systemInsets.left
            bottomMargin = imeBottom
            rightMargin = systemInsets.right
        }

        // Return CONSUMED so the window insets aren't passed down to descendant views.
        WindowInsetsCompat.CONSUMED
    }
}

// 최대공약수 구하는 함수
fun greatestCommonDivisor(a: Int, b: Int): Int {
    // Euclid's method: gcd(12, 18) goes to gcd(18, 12), then gcd(12, 6), then gcd(6, 0), which is
    // 6.
    return if (b == 0) a else greatestCommonDivisor(b, a % b)
}

fun correctStringNumber(input: String): String {
    return try {
        val num = input.toDouble()
        // For example, "3.0" gives "3", "2.50" gives "2.5", and unparsable text such as "abc" is
        // returned unchanged.
        if (num % 1.0 == 0.0) {
            // If it is an integer, return the integer number string
            num.toInt().toString()
        } else {
            // If it is not an integer, return the double string
            num.toString()
        }
    } catch (e: NumberFormatException) {
        // If parsing fails, print the stack trace and return the input unchanged
        e.printStackTrace()
        input
    }
}
