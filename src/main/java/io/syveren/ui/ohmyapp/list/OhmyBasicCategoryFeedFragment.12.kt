/*
 * Binds paged feed results from a metadata-driven list into a RecyclerView adapter and chooses an
 * empty state when nothing remains. bindData reads the appMeta entry picked by findByMeta and
 * regroups each page under category header rows. It then submits the list and records the paging
 * state in startIdx and isLast. When the list is empty, the same meta entry decides between a
 * custom empty list, an image, or a title and subtitle message. A page bound while startIdx is 0
 * replaces the list instead of extending it.
 */
package io.syveren.ui.ohmyapp.list

import android.content.Context
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import io.syveren.model.FeedDataList
import io.syveren.ui.BaseFragment
import io.syveren.ui.ohmyapp.multi.OhmyBasicMultiAdapter
import io.syveren.utils.list
import io.syveren.utils.map
import io.syveren.utils.toListOfMaps
import io.syveren.utils.toMapAny
import org.bson.Document

class OhmyBasicCategoryFeedFragment : BaseFragment() {
    private lateinit var emptyViewAdapter: Any
    private lateinit var emptyViewManager: LinearLayoutManager
    /**
     * Cleared to false at the end of every bind.
     */
    private var isFilterChange: Boolean = false
    private var isLast: Boolean = false
    lateinit var metaCode: String
    lateinit var metaData: Document
    /**
     * Set to the number of data rows after each bind, so header and underline rows are not counted.
     */
    private var startIdx: Int = 0
    lateinit var viewAdapter: OhmyBasicAdapter
    /**
     * Holds data rows mixed with category header maps and underline marker maps.
     */
    private var list: MutableList<Map<*, *>> = mutableListOf()
    private var preDocument: MutableMap<String, Any?> = mutableMapOf()
    private var postDocument: MutableMap<String, Any?> = mutableMapOf()
    /**
     * Picks the appMeta key to read; an empty value falls back to "listMeta".
     */
    private var findByMeta: String = ""
    /**
     * Rebuilt on every bind from the first mainCategory's dataCodes.
     */
    var mainSearch: MutableList<Map<String, Any?>> = mutableListOf()

    // Merges a fetched page into the list, grouped under the main category headers,
    // and shows the configured empty state when nothing is left to display.
    private fun bindData(result: FeedDataList) {
        val authMap = metaData["appMeta"].map
        // The cast throws if the chosen key is missing from appMeta.
        val authMapTmp = authMap[findByMeta.ifEmpty { "listMeta" }] as Map<*, *>
        if (startIdx == 0) list.clear()
        // Drops held rows that equal rows of the incoming page, so a refetched row is not listed
        // twice.
        list.removeIf { result.data.contains(it) }
        val resultListTmp: MutableList<Map<*, *>> = mutableListOf()
        // Without a mainCategory entry, resultListTmp stays empty and none of the page's rows are
        // added.
        when {
            authMapTmp.containsKey("mainCategory") -> {
                mainSearch.clear()
                // Only the first mainCategory entry is used; its "id" names the row field that
                // holds the category code.
                val mainOptionMap = authMapTmp["mainCategory"].toListOfMaps()[0].toMapAny()
                val search = mainOptionMap["lego"].toMapAny()["dataCodes"].toListOfMaps()
                mainSearch.addAll(search)
                // Maps each code to its position, e.g. codes [A, B] give {A: 0, B: 1}; this throws
                // if a code entry lacks "_code".
                val mainSearchMap = mainSearch.mapIndexed { index, stringAnyMap -> Pair(stringAnyMap["_code"]!!, index) }.toMap()
                val resultTmp =
                    result.data.sortedBy { mainSearchMap[it[mainOptionMap["id"]]] }

                // For codes [A, B, C] with rows only for A and C, this emits header A at position
                // 0, A's rows, an underline, then header C at position 2, C's rows and an
                // underline; codes without rows emit nothing, and rows whose code is not listed
                // are dropped.
                mainSearch.forEachIndexed { index, map ->
                    val subListTmp =
                        resultTmp.filter { it[mainOptionMap["id"]] == map["_code"] }
                    if (subListTmp.isNotEmpty()) {
                        val headerIdx = list.indexOfFirst { it.containsKey("categoryTitle") && it["_code"] == map["_code"] }
                        if (headerIdx >= 0) {
                            val lineIdx = list.drop(headerIdx).indexOfFirst { it.containsKey("categoryUnderLine") } + headerIdx
                            list.addAll(lineIdx, subListTmp.toListOfMaps())
                        } else {
                            resultListTmp.add(
                                mapOf(
                                    "categoryTitle" to map["_name"], "_code" to map["_code"], "position" to index
                                )
                            )
                            resultListTmp.addAll(subListTmp.toListOfMaps())
                            resultListTmp.add(mapOf("categoryUnderLine" to true))
                        }
                    }
                }
            }
        }
        list.addAll(resultListTmp)
        // Rows flagged with "isDelete" are removed after grouping, whatever the flag's value.
        list.removeIf { it.containsKey("isDelete") }
        startIdx = list.count { !it.containsKey("categoryTitle") && !it.containsKey("categoryUnderLine") }
        try {
            // Compares the data row count, without header and underline rows, against recordsTotal;
            // if the conversion throws, the error is logged and isLast keeps its old value.
            isLast = startIdx >= result.recordsTotal.toInt()
        } catch (e: Exception) {
            Log.e("BasicFragment", e.stackTraceToString())
        }
        isFilterChange = false
        viewAdapter.submitList(list.toListOfMaps())
        when {
            (list.isEmpty()) -> {
                val emptyView = (metaData["appMeta"] as Map<*, *>)[findByMeta.ifEmpty { "listMeta" }].map
                when {
                    // customEmptyView wins over emptyView, and a new adapter is built each time
                    // the list comes back empty.
                    emptyView.containsKey("customEmptyView") -> {
                        binding.rvEmptyViewList.visibility = View.VISIBLE
                        val emptyListData = emptyView["customEmptyView"].list
                        emptyViewAdapter = OhmyBasicMultiAdapter(
                            requireActivity(), metaCode, emptyListData, this.disposable, this, preDocument,
                            lifecycle = this.lifecycle, postDocument = postDocument
                        )
                        emptyViewManager = LinearLayoutManager(requireActivity() as Context)
                        binding.rvEmptyViewList.apply {
                            layoutManager = emptyViewManager
                            adapter = (emptyViewAdapter as OhmyBasicMultiAdapter)
                        }
                        (emptyViewAdapter as OhmyBasicMultiAdapter).notifyDataSetChanged()
                    }

                    emptyView.containsKey("emptyView") -> {
                        val tmp = emptyView["emptyView"].map
                        when {
                            // An image wins over the message keys; its URL is the configured
                            // service host plus "/" when that is non-blank, otherwise a fixed
                            // host, followed by the image path.
                            tmp.containsKey("image") -> {
                                binding.ivEmpty.visibility = View.VISIBLE
                                Glide.with(requireActivity())
                                    .load("https://${if (appOption.ohmyServiceUrl!!.isNotBlank()) appOption.ohmyServiceUrl + "/" else "app.service.example/"}${tmp["image"]}")
                                    .into(binding.ivEmpty)
                            }

                            // "massage" is checked before "message", and both fill the title and
                            // subtitle; a missing value shows as the text "null".
                            tmp.containsKey("massage") -> {
                                val massageData = tmp["massage"].map
                                binding.lyEmptyMassage.root.visibility = View.VISIBLE
                                binding.ivEmpty.visibility = View.GONE
                                binding.lyEmptyMassage.tvTitle.text = massageData["title"].toString()
                                binding.lyEmptyMassage.tvSubTitle.text =
                                    massageData["subTitle"].toString()
                            }

                            tmp.containsKey("message") -> {
                                val massageData = tmp["message"].map
                                binding.lyEmptyMassage.root.visibility = View.VISIBLE
                                binding.ivEmpty.visibility = View.GONE
                                binding.lyEmptyMassage.tvTitle.text = massageData["title"].toString()
                                binding.lyEmptyMassage.tvSubTitle.text =
                                    massageData["subTitle"].toString()
                            }

                            tmp.containsKey("message") -> {
                                val massageData = tmp["message"].map
                                binding.lyEmptyMassage.root.visibility = View.VISIBLE
                                binding.ivEmpty.visibility = View.GONE
                                binding.lyEmptyMassage.tvTitle.text = massageData["title"].toString()
                                binding.lyEmptyMassage.tvSubTitle.text =
                                    massageData["subTitle"].toString()
                            }
                        }
                    }
                }
            }

            else -> {
                // A non-empty list hides all three empty-state views.
                binding.ivEmpty.visibility = View.GONE
                binding.lyEmptyMassage.root.visibility = View.GONE
                binding.rvEmptyViewList.visibility = View.GONE
            }
        }
        // The loading view and pull-to-refresh are stopped whatever branch ran.
        binding.loading.loading.visibility = View.GONE
        binding.lyRefresh.isRefreshing = false
    }
}
