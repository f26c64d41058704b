/*
 * Binds one editable text row whose keyboard type and behaviour come from the row's lego name.
 * Each bind first detaches the markdown watcher and subscriptions left by the previous row. It
 * then subscribes to text changes, which store the text in inputData and report it to the
 * interaction callbacks. The field is filled from saved itemData or from earlier typing, after
 * which the input type is chosen and validation limits, styling and flex width are applied from
 * the row map.
 */
package io.syveren.ui.ohmyapp.adapter.viewholder

import android.app.Activity
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding3.widget.textChanges
import io.noties.markwon.Markwon
import io.noties.markwon.editor.MarkwonEditor
import io.noties.markwon.editor.MarkwonEditorTextWatcher
import io.syveren.databinding.ViewRowCrudTextBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.ui.ohmyapp.adapter.RowViewHolder
import io.syveren.utils.Interaction
import io.syveren.utils.limitLength
import io.syveren.utils.setRowStyle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class EditTextViewHolder(
    v: View,
    context: Activity,
    rowList: List<Map<*, *>>,
    disposable: AutoDisposable,
    interaction: Interaction,
    cardIndex: Int,
    metaCode: String = "",
    metaData: Map<*, *> = mapOf<Any, Any>(),
    itemData: Map<*, *> = mapOf<Any, Any>(),
    clickable: Boolean = false,
    isFlex: Boolean = false,
    inputData: MutableMap<String, Any?> = mutableMapOf<String, Any?>(),
    preDocument : MutableMap<String, Any?> = mutableMapOf<String, Any?>(),
) : RowViewHolder<Map<*, *>>(v) {
    // 로컬 변수
    private var context: Activity
    private var rowList: List<Map<*, *>>
    private var metaCode: String
    private var disposable: AutoDisposable
    private var interaction: Interaction
    private var cardIndex: Int
    private val metaData: Map<*, *>
    private val itemData: Map<*, *>
    private val clickable: Boolean
    private val isFlex: Boolean
    private val inputData: MutableMap<String, Any?>
    private val preDocument : MutableMap<String, Any?>
    private var view: View

    init {
        this.context = context
        this.rowList = rowList
        this.disposable = disposable
        this.interaction = interaction
        this.cardIndex = cardIndex
        this.metaCode = metaCode
        this.metaData = metaData
        this.itemData = itemData
        this.clickable = clickable
        this.isFlex = isFlex
        this.inputData = inputData
        this.preDocument = preDocument
    }

    private val binding = ViewRowCrudTextBinding.bind(itemView)
    /**
     * Captured from the inflated layout before any bind changes it, so rows without a special lego
     * name get the original type back on a recycled holder.
     */
    private val defaultInputType = binding.etText.inputType
    // The subscriptions of the row bound last; the next bind releases them.
    private val bindDisposables = CompositeDisposable().also { it.addTo(disposable) }
    /**
     * Kept so the next bind can remove it; otherwise markdown watchers would pile up on the
     * recycled field.
     */
    private var markdownWatcher: TextWatcher? = null

    init {
        view = v
    }

    override fun bind(item: Map<*, *>) {
        markdownWatcher?.let { binding.etText.removeTextChangedListener(it) }
        markdownWatcher = null
        bindDisposables.clear()
        // What was typed into this row, read before the watcher below records the field's text.
        val entered = inputData[item["id"].toString()]
        // The subscription fires at once with the current text and again on the setText below, so
        // each bind writes the shown value into inputData and calls onCreateTextChange, then
        // onCrudDataChange, before any typing.
        binding.etText.textChanges()
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                inputData[item["id"].toString()] = binding.etText.text.toString()
                interaction.onCreateTextChange(binding.etText.text.toString(),item["id"].toString())
                interaction.onCrudDataChange(item["id"].toString(),binding.etText.text.toString())
            }.let { bindDisposables.add(it) }


        // A non-null saved value is shown. Otherwise the field shows what was typed into this row,
        // or nothing.
        if(itemData.containsKey(item["id"]) && itemData[item["id"]]!=null){
            // Example: itemData {"memo": 42} shows "42" for the row with id "memo".
            binding.etText.setText(itemData[item["id"]].toString())
        } else {
            binding.etText.setText(entered?.toString() ?: "")
        }

        var lego = item["lego"] as Map<*, *>

        // "longtext" and "markdown" allow several lines, "number" and "amt" give a numeric
        // keyboard accepting a decimal point and sign; a missing name becomes the string "null"
        // and takes the else branch.
        var legoName = lego["name"].toString()

        // 텍스트 에디트 뷰 키보드 컨트롤
        when (legoName) {
            "longtext" -> binding.etText.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            "number" -> binding.etText.inputType =
                InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
            "amt" -> binding.etText.inputType =
                InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED

            "markdown" -> {
                binding.etText.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                val markwon = Markwon.create(context)
                val editor = MarkwonEditor.create(markwon)
                // Markwon styles markdown syntax as the text is edited; since the watcher is
                // attached after setText above, it reacts only to later edits.
                markdownWatcher = MarkwonEditorTextWatcher.withProcess(editor)
                binding.etText.addTextChangedListener(markdownWatcher)
            }
            else -> binding.etText.inputType = defaultInputType
        }

        if (item.containsKey("validation")) {
            interaction.onAddValidation(item["id"].toString(), item)
            var validation = item["validation"] as Map<*, *>
            validation.mapKeys {
                when(it.key){
                    "textMaxCount" -> {
                        binding.etText.limitLength(it.value.toString().toDouble().toInt())
                    }
                    "maxCount" -> {
                        binding.etText.limitLength(it.value.toString().toDouble().toInt())
                    }
                }
            }
        }

        if (item.containsKey("style")) {
            setRowStyle(item, view, "ViewRowCrudTextBinding", context)
        }


        if(isFlex){
            var cp : ViewGroup.LayoutParams = binding.lyConstraint.layoutParams
            // Changed in place, so requestLayout is needed for the wrap-content width to take
            // effect.
            cp.width = (ViewGroup.LayoutParams.WRAP_CONTENT)
            binding.lyConstraint.requestLayout()
        }

    }
}
