package io.syveren.ui.ohmyapp

import android.app.Activity
import androidx.lifecycle.Lifecycle
import io.syveren.rx.AutoDisposable
import io.syveren.utils.Interaction

/**
 * Rows of a category card in a list (OhmyBasicAdapter with isCategoryItem): the column items of
 * the list meta shown for one category record, by the same row holders as OhmyBasicRowAdapter.
 */
class OhmyBasicRowCategoryAdapter(
    context: Activity,
    metaCode: String,
    metaData: Map<*, *> = mapOf<Any, Any>(),
    list: List<Map<*, *>> = emptyList(),
    parentItem: Map<*, *> = mapOf<Any, Any>(),
    disposable: AutoDisposable,
    interaction: Interaction,
    parentPosition: Int = 0,
    isRecyclable: Boolean = false,
    lifecycle: Lifecycle? = null,
    postDocument: Map<String, Any?> = mutableMapOf(),
    preDocument: Map<String, Any?> = mutableMapOf(),
    isReply: Boolean = false,
    inputData: Map<String, Any?>? = null,
    refMultiData: Map<String, Any?> = mutableMapOf()
) : OhmyBasicRowAdapter(
    context, metaCode, metaData, list, parentItem, disposable, interaction, parentPosition, isRecyclable,
    isReply = isReply, inputData = inputData, preDocument = preDocument, lifecycle = lifecycle,
    postDocument = postDocument, refMultiData = refMultiData
)
