/*
 * Shows the device phone book in a searchable list and returns the user's choice to the calling
 * screen as an activity result. onCreate reads the request extras. initUi then styles the views,
 * loads phoneBookList once and copies it into showList, which the adapter shares and every search
 * rebuilds in place. Selection flows both ways: the adapter calls onSelectPhoneBook or
 * onSelectPhoneBookSingle, which update selectList or selectSingleItem and push them into the
 * adapter's observable fields, and the subscribers on those fields show or hide the bottom button.
 * The select button packs the choice with dataId and any action map into the result, while back
 * returns code 12000 with no extras.
 */
package io.syveren.ui.ohmyapp

import android.content.Intent
import com.jakewharton.rxbinding3.widget.textChanges
import com.jakewharton.rxbinding3.view.clicks
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.LinearLayoutManager
import io.syveren.R
import io.syveren.PHONE_BOOK_LIST_FINISH
import io.syveren.databinding.ActivityPhoneBookListEditBinding
import io.syveren.rx.addTo
import io.syveren.ui.BaseActivity
import io.syveren.utils.applySystemBarInsets
import io.syveren.utils.dpToPx
import io.syveren.utils.getPhoneBookList
import io.syveren.utils.initActivityBinding
import io.syveren.utils.toMapAny
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.Serializable

class OhmyPhoneBookActivity : BaseActivity() {

    private var mBinding: ActivityPhoneBookListEditBinding? = null
    /**
     * Non-null view of mBinding, valid only from onCreate onward; any earlier access throws on the
     * !!.
     */
    private val binding get() = mBinding!!

    /**
     * Full contact list, loaded once in initUi; searches filter from it and never change it.
     */
    private val phoneBookList = mutableListOf<Map<*, *>>()
    /**
     * This is the same list instance the adapter was built with, so it is cleared and refilled in
     * place and followed by notifyDataSetChanged rather than reassigned.
     */
    private val showList = mutableListOf<Map<*, *>>()
    /**
     * Multi-select choices, kept unique by their "phone" value; entries stay here even when a
     * later search hides them from showList.
     */
    private val selectList = mutableListOf<Map<*, *>>()

    /**
     * The choice in single mode; an empty map means nothing is chosen.
     */
    private var selectSingleItem = mapOf<String, Any?>()

    private var isSingle = false

    private lateinit var viewAdapter: OhmyPhoneBookAdapter

    /**
     * dataId and action are handed back unchanged in the result intent so the caller can match the
     * reply to its request.
     */
    private var dataId = ""
    private var action = mapOf<String, Any?>()

    init {
        // Registered in init so it is active before onCreate; it replaces the default back
        // handling with result 12000 and an empty intent.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                //기본 동작 수행 없이 실행할 코드
                val intent = Intent()
                setResult(12000, intent)
                finish()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityPhoneBookListEditBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initActivityBinding(false, true, binding.toolbar)

        binding.root.applySystemBarInsets()

        // dataId is required, and a launch without it throws here.
        dataId = intent.getStringExtra("dataId")!!
        isSingle = intent.getBooleanExtra("isSingle", false)

        // action is optional; without it the map stays empty and is left out of the result.
        if (intent.hasExtra("action")) {
            action = intent.extras?.getSerializable("action").toMapAny()
        }

        initUi()
    }

    private fun initUi() {
        binding.textView60.text = resources.getString(R.string.str_phone_book_title)
        binding.etPhoneSearch.hint = resources.getString(R.string.hint_phone_book)

        // Single mode has no select-all, but INVISIBLE keeps the view's space in the layout.
        if (isSingle) {
            binding.tvSelectAll.visibility = View.INVISIBLE
        }

        // Colors come as strings from getAppOption, and Color.parseColor throws if one does not
        // parse.
        binding.run {
            textView60.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            textView60.setTextColor(Color.parseColor(getAppOption().base0))
            textView60.typeface = resources.getFont(R.font.pretendard_bold)

            tvPhoneCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
            tvPhoneCount.setTextColor(Color.parseColor(getAppOption().baseM1))
            tvPhoneCount.typeface = resources.getFont(R.font.pretendard_medium)

            tvSelectAll.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            tvSelectAll.setTextColor(Color.parseColor(getAppOption().baseM1))
            tvSelectAll.typeface = resources.getFont(R.font.pretendard_medium)
            tvSelectAll.text = resources.getText(R.string.str_selest_all)

            val shape = GradientDrawable()
            shape.setColor(Color.parseColor(getAppOption().textField))
            shape.cornerRadius = dpToPx(10)
            etPhoneSearch.background = shape
            etPhoneSearch.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            etPhoneSearch.setTextColor(Color.parseColor(getAppOption().base0))
            etPhoneSearch.typeface = resources.getFont(R.font.pretendard_regular)

            val shape2 = GradientDrawable()
            shape2.setColor(Color.parseColor(getAppOption().main))
            shape2.cornerRadius = dpToPx(16)
            btnSelect.background = shape2
            btnSelect.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            btnSelect.setTextColor(Color.parseColor(getAppOption().baseM3))
            btnSelect.typeface = resources.getFont(R.font.pretendard_medium)
            btnSelect.gravity = Gravity.CENTER
        }

        phoneBookList.addAll(getPhoneBookList(this))
        showList.addAll(phoneBookList)
        // The count starts at the full list size; each search rewrites it with the filtered size.
        binding.tvPhoneCount.text = String.format(resources.getString(R.string.str_phone_book_count), phoneBookList.size)

        binding.rvList.clipToPadding = false
        viewAdapter = OhmyPhoneBookAdapter(this, getDisposable(), showList, this, isSingle)
        binding.rvList.apply {
            adapter = viewAdapter
            layoutManager = LinearLayoutManager(this@OhmyPhoneBookActivity)
        }

        // textChanges emits the current text once on subscribe, so this filter also runs at once;
        // with empty text the pattern matches every entry and the whole list is shown.
        binding.etPhoneSearch.textChanges()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                showList.clear()
                // 정규식을 이용한 검색
                val regex = Regex("^.*" + Regex.escape(binding.etPhoneSearch.text.toString()) + ".*$")
                showList.addAll(phoneBookList.filter { it["phone"].toString().contains(regex) || it["name"].toString().contains(regex) })
                binding.tvPhoneCount.text = String.format(resources.getString(R.string.str_phone_book_count), showList.size)
                viewAdapter.notifyDataSetChanged()
            }.addTo(getDisposable())

        // The keyboard search key runs the same filter as live typing; returning true consumes it,
        // and other editor actions are left to default handling.
        binding.etPhoneSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    showList.clear()
                    // 정규식을 이용한 검색
                    val regex = Regex("^.*" + Regex.escape(binding.etPhoneSearch.text.toString()) + ".*$")
                    showList.addAll(phoneBookList.filter { it["phone"].toString().contains(regex) || it["name"].toString().contains(regex) })
                    binding.tvPhoneCount.text = String.format(resources.getString(R.string.str_phone_book_count), showList.size)
                    viewAdapter.notifyDataSetChanged()
                    return true
                }
                return false
            }
        })


        // Tapping the search icon reruns the same filter on the current text.
        binding.ivSearch.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                showList.clear()
                // 정규식을 이용한 검색
                val regex = Regex("^.*" + Regex.escape(binding.etPhoneSearch.text.toString()) + ".*$")
                showList.addAll(phoneBookList.filter { it["phone"].toString().contains(regex) || it["name"].toString().contains(regex) })
                binding.tvPhoneCount.text = String.format(resources.getString(R.string.str_phone_book_count), showList.size)
                viewAdapter.notifyDataSetChanged()
            }.addTo(getDisposable())


        binding.tvSelectAll.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The flag is flipped first, and the branches below read the new value; the !!
                // relies on the adapter giving isAll an initial value.
                viewAdapter.isAll.set(!viewAdapter.isAll.value!!)

                if (viewAdapter.isAll.value!!) {
                    binding.btnSelect.visibility = View.VISIBLE
                    binding.lyBtn.visibility = View.VISIBLE
                    binding.viewBottomShadow.visibility = View.VISIBLE

                    // Visible entries are merged into selectList without duplicates by phone: with
                    // showList [A, B] and selectList [B], only A is added, giving [B, A].
                    val itemList = mutableListOf<Map<*, *>>()
                    for (i in showList) {
                        var hasItem = false
                        for (j in selectList) {
                            if (i["phone"] == j["phone"]) {
                                hasItem = true
                                break
                            }
                        }
                        if (!hasItem) {
                            itemList.add(i)
                        }
                    }
                    selectList.addAll(itemList)

                    binding.btnSelect.text =
                        String.format(resources.getString(R.string.str_selest_phones), showList.size)
                    // Assigning the list pushes it to the adapter and fires the selectedItems
                    // subscriber below.
                    viewAdapter.selectedItems.value = selectList
                } else {
                    binding.btnSelect.visibility = View.GONE
                    binding.lyBtn.visibility = View.GONE
                    binding.viewBottomShadow.visibility = View.GONE
                    // Deselect-all clears every choice, including entries hidden by the current
                    // search.
                    selectList.clear()
                    viewAdapter.selectedItems.value = selectList
                }
            }.addTo(getDisposable())

        // Keeps the select-all label in step with isAll, whether the flag was flipped by the tap
        // above or reset by the selectedItems subscriber.
        viewAdapter.isAll.asObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (it) {
                    binding.tvSelectAll.text = resources.getString(R.string.str_selest_all_dismiss)

                } else {
                    binding.tvSelectAll.text = resources.getString(R.string.str_selest_all)
                }
            }.addTo(getDisposable())

        viewAdapter.selectedItems.asObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // An empty selection turns select-all off and hides the bottom button; otherwise
                // the label counts selectList itself rather than the emitted list.
                if (it.size == 0) {
                    viewAdapter.isAll.value = false
                    binding.tvSelectAll.text = resources.getString(R.string.str_selest_all)
                    binding.btnSelect.visibility = View.GONE
                    binding.lyBtn.visibility = View.GONE
                    binding.viewBottomShadow.visibility = View.GONE
                } else {
                    binding.btnSelect.text =
                        String.format(resources.getString(R.string.str_selest_phones), selectList.count())
                    binding.btnSelect.visibility = View.VISIBLE
                    binding.lyBtn.visibility = View.VISIBLE
                    binding.viewBottomShadow.visibility = View.VISIBLE
                }
            }.addTo(getDisposable())

        viewAdapter.selectedSingleItem.asObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // In single mode the button either shows a count of 1 or hides when the map is
                // empty.
                if (it.isEmpty() == true) {
                    binding.btnSelect.visibility = View.GONE
                    binding.lyBtn.visibility = View.GONE
                    binding.viewBottomShadow.visibility = View.GONE
                } else {
                    binding.btnSelect.text =
                        String.format(resources.getString(R.string.str_selest_phones), 1)
                    binding.btnSelect.visibility = View.VISIBLE
                    binding.lyBtn.visibility = View.VISIBLE
                    binding.viewBottomShadow.visibility = View.VISIBLE
                }
            }.addTo(getDisposable())

        binding.btnSelect.clicks()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                selectList.forEach {
                    Log.e(TAG, it.toString())
                }
                val intent = Intent()
                intent.putExtra("dataId", dataId)
                // The mode decides the payload: the single map under "phoneBookSingle" or the
                // whole list under "phoneBookList", never both.
                if (isSingle) {
                    intent.putExtra("phoneBookSingle", selectSingleItem as Serializable)
                } else {
                    intent.putExtra("phoneBookList", selectList as Serializable)
                }
                if (action.isNotEmpty()) {
                    intent.putExtra("action", action as Serializable)
                }


                // PHONE_BOOK_LIST_FINISH marks a completed choice, as opposed to 12000 from back.
                setResult(PHONE_BOOK_LIST_FINISH, intent)
                finish()
            }.addTo(getDisposable())
    }

    override fun onPause() {

        super.onPause()
    }

    override fun onDestroy() {

        super.onDestroy()
    }

    override fun onSelectPhoneBook(item: Map<*, *>, isChecked: Boolean) {
        super.onSelectPhoneBook(item, isChecked)
        // Entries are matched by their "phone" value, so checking a number already listed adds
        // nothing, and unchecking removes every entry with that number.
        val hasItem = selectList.any { it["phone"] == item["phone"] }
        if (hasItem) {
            if (!isChecked) {
                selectList.removeIf { it["phone"] == item["phone"] }
            }
        } else {
            if (isChecked) {
                selectList.add(item)
            }
        }
        // Pushing the list drives button visibility through the selectedItems subscriber, and the
        // label is also set here.
        viewAdapter.selectedItems.value = selectList
        binding.btnSelect.text = String.format(resources.getString(R.string.str_selest_phones), selectList.count())

    }

    override fun onSelectPhoneBookSingle(item: Map<*, *>, isChecked: Boolean) {
        super.onSelectPhoneBook(item, isChecked)
        // Unchecking resets the choice to an empty map, which the selectedSingleItem subscriber
        // reads as no selection.
        selectSingleItem = if (isChecked) item.toMapAny() else mapOf()
        viewAdapter.selectedSingleItem.value = selectSingleItem
        binding.btnSelect.text = String.format(resources.getString(R.string.str_selest_phones), 1)
    }

    companion object {
        const val TAG = "OhmyPhoneBookActivity"
    }
}
