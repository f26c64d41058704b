package io.syveren.ui.ohmyapp.multi

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding4.view.clicks
import io.syveren.databinding.ViewRowTextBinding
import io.syveren.databinding.ViewRowTournamentBinding
import io.syveren.utils.Interaction
import kotlin.jvm.internal.Ref

/**
 * Adapter for rows backed by untyped maps; the tournament fields below live on the adapter rather
 * than on a holder, so pick progress carries over each time a TournamentViewHolder is rebound.
 */
@Suppress("UNCHECKED_CAST")
class OhmyBasicMultiAdapter(
    context: Activity,
    interaction: Interaction,
    parentPosition: Int?
) : RecyclerView.Adapter<BaseMultiViewHolder<Map<*, *>>>() {

    private val context: Activity = context

    /**
     * Final report passed to onCreateTournamentData: key "1" holds the winning entry and key "2"
     * the list of every round's pick.
     */
    var tournamentResult = mutableMapOf<String, Any?>()
    /**
     * Index into tournamentSelect of the left entry of the pair currently shown; each pick moves
     * it forward by 2.
     */
    var tournamentIndex = 0
    var currentRound = 1
    /**
     * Participant count of the running tournament; 0 means none is running, and the next
     * tournament bind reseeds all state from the item.
     */
    var endRound = 0
    /**
     * Entry pool: starts as the participants in order, and each pick appends its winner, so
     * winners are paired again further along the list.
     */
    var tournamentSelect = mutableListOf<Map<String, Any?>>()
    var tournamentRoundResult = mutableListOf<Map<String, Any?>>()

    /**
     * When non-null, sent to the interaction callbacks in place of the holder's adapterPosition.
     */
    var parentPosition: Int? = parentPosition

    internal val interaction: Interaction = interaction


    inner class VarTextViewHolder(context: Context, v: View) : BaseMultiViewHolder<Map<*, *>>(v) {
        private val context: Context = context
        private val binding: ViewRowTextBinding = ViewRowTextBinding.bind(itemView)
        private var view: View = v

        /**
         * Both fields must hold String values when present, since a value of any other type makes
         * the cast throw.
         */
        override fun bind(item: Map<*, *>) {
            // A missing key clears the text left from the previous bind of a recycled view.
            if (item[R._noticeTitle] != null) {
                binding.title.text = item[R._noticeTitle] as String
            } else {
                binding.title.text = ""
            }
            if (item[R._noticeDesc] != null) {
                binding.desc.text = item[R._noticeDesc] as String
            } else {
                binding.desc.text = ""
            }
        }
    }

    inner class TournamentViewHolder(view: View) : BaseMultiViewHolder<Map<*, *>>(view) {
        private val view = view

        private val binding = ViewRowTournamentBinding.bind(itemView)

        override fun bind(item: Map<*, *>) {
            // The item must carry a map under R._tournamentJoin holding a list under
            // R._participationInfo; a missing key or another type makes these casts throw.
            val tournamentJoin = item[R._tournamentJoin] as Map<String, Any?>
            val participationInfo = tournamentJoin[R._participationInfo] as List<Map<String, Any?>>

            if (endRound == 0) {
                // Fresh collections are assigned rather than cleared, so the maps already handed
                // to the interaction by a finished tournament keep their contents.
                tournamentResult = mutableMapOf()
                tournamentSelect = mutableListOf()
                tournamentRoundResult = mutableListOf()
                endRound = participationInfo.count()
                for (i in participationInfo.indices) {
                    tournamentSelect.add(participationInfo[i])
                }
            }

            // Holders let the doOnNext step record which side was picked and the subscribe step
            // read it back.
            val left = Ref.ObjectRef<Map<String, Any?>>()
            val right = Ref.ObjectRef<Map<String, Any?>>()
            // Captured per bind so that a click handler set up for an earlier pair does nothing
            // once tournamentIndex has moved past it.
            val shownIndex = tournamentIndex

            // Even count: pairs are consecutive entries of tournamentSelect, so winners appended
            // after the participants meet in later rounds.
            if (endRound % 2 == 0 && tournamentIndex + 2 <= tournamentSelect.count()) {
                val p1 = (tournamentSelect[tournamentIndex])
                val p2 = (tournamentSelect[1 + tournamentIndex])
                // Image requests for both sides' R._imgUrl are built and passed, with this row's
                // view, to OUtils.imgLoadLeftRight.
                Glide.with(app.context).load(p1[R._imgUrl])?.let {
                    Glide.with(app.context).load(p2[R._imgUrl])?.let { it1 ->
                        OUtils.imgLoadLeftRight(
                            context as Activity,
                            view,
                            it,
                            it1
                        )
                    }
                }
                // A pick advances to the next pair; picking in the final pair completes the tournament.
                binding.l1.clicks().doOnNext {
                    // Tapping l1 makes p1 the selected entry and p2 the unselected one.
                    left.element = p1
                    right.element = p2
                }.subscribe {
                    if (tournamentIndex != shownIndex) return@subscribe
                    // Counts picks only; the pairing logic never reads currentRound.
                    currentRound++
                    tournamentIndex += 2
                    // Each round is recorded as the chosen entry under "select" and the other
                    // under "unSelect".
                    val roundResult = mutableMapOf("select" to left.element, "unSelect" to right.element)
                    tournamentRoundResult.add(roundResult)
                    // Appending the winner is what gives later rounds their pairs.
                    tournamentSelect.add(left.element)
                    // endRound is not lowered by picks, so this holds only for a two-entry
                    // tournament, whose single pick decides it.
                    if (endRound == 2) {
                        tournamentResult["2"] = tournamentRoundResult
                        tournamentResult["1"] = left.element
                        interaction.onCreateTournamentData(item, "_tournamentResponse", "_tournamentResponse",
                            parentPosition ?: adapterPosition, mutableMapOf("tournamentJoin" to tournamentJoin, "result" to tournamentResult))
                    } else {
                        // Any other pick reports only this round, as a copy of roundResult.
                        interaction.onCreateTournamentItemData(item, "_tournamentItemsResponse", "_tournamentItemsResponse",
                            parentPosition ?: adapterPosition, roundResult.toMutableMap())
                    }
                }
                // Mirror of l1: tapping l2 makes p2 the selected entry.
                binding.l2.clicks().doOnNext {
                    left.element = p2
                    right.element = p1
                }.subscribe {
                    if (tournamentIndex != shownIndex) return@subscribe
                    currentRound++
                    tournamentIndex += 2
                    val roundResult = mutableMapOf("select" to left.element, "unSelect" to right.element)
                    tournamentRoundResult.add(roundResult)
                    tournamentSelect.add(left.element)
                    if (endRound == 2) {
                        tournamentResult["2"] = tournamentRoundResult
                        tournamentResult["1"] = left.element
                        interaction.onCreateTournamentData(item, "_tournamentResponse", "_tournamentResponse",
                            parentPosition ?: adapterPosition, mutableMapOf("tournamentJoin" to tournamentJoin, "result" to tournamentResult))
                    } else {
                        interaction.onCreateTournamentItemData(item, "_tournamentItemsResponse", "_tournamentItemsResponse",
                            parentPosition ?: adapterPosition, roundResult.toMutableMap())
                    }
                }
            } else if (endRound % 2 != 0 && tournamentIndex + 1 <= endRound && tournamentIndex + 1 < tournamentSelect.count()) {
                val p1 = (participationInfo[tournamentIndex])
                val p2 = (tournamentSelect[1 + tournamentIndex]) as Map<String, Any?>
                Glide.with(app.context).load(p1[R._imgUrl])?.let {
                    Glide.with(app.context).load(p2[R._imgUrl])?.let { it1 ->
                        OUtils.imgLoadLeftRight(
                            context as Activity,
                            view,
                            it,
                            it1
                        )
                    }
                }
                // Pick handling here is identical to the even branch, with the guard on shownIndex
                // and the same reports.
                binding.l1.clicks().doOnNext {
                    left.element = p1
                    right.element = p2
                }.subscribe {
                    if (tournamentIndex != shownIndex) return@subscribe
                    currentRound++
                    tournamentIndex += 2
                    val roundResult = mutableMapOf("select" to left.element, "unSelect" to right.element)
                    tournamentRoundResult.add(roundResult)
                    tournamentSelect.add(left.element)
                    if (endRound == 2) {
                        tournamentResult["2"] = tournamentRoundResult
                        tournamentResult["1"] = left.element
                        interaction.onCreateTournamentData(item, "_tournamentResponse", "_tournamentResponse",
                            parentPosition ?: adapterPosition, mutableMapOf("tournamentJoin" to tournamentJoin, "result" to tournamentResult))
                    } else {
                        interaction.onCreateTournamentItemData(item, "_tournamentItemsResponse", "_tournamentItemsResponse",
                            parentPosition ?: adapterPosition, roundResult.toMutableMap())
                    }
                }
                binding.l2.clicks().doOnNext {
                    left.element = p2
                    right.element = p1
                }.subscribe {
                    if (tournamentIndex != shownIndex) return@subscribe
                    currentRound++
                    tournamentIndex += 2
                    val roundResult = mutableMapOf("select" to left.element, "unSelect" to right.element)
                    tournamentRoundResult.add(roundResult)
                    tournamentSelect.add(left.element)
                    if (endRound == 2) {
                        tournamentResult["2"] = tournamentRoundResult
                        tournamentResult["1"] = left.element
                        interaction.onCreateTournamentData(item, "_tournamentResponse", "_tournamentResponse",
                            parentPosition ?: adapterPosition, mutableMapOf("tournamentJoin" to tournamentJoin, "result" to tournamentResult))
                    } else {
                        interaction.onCreateTournamentItemData(item, "_tournamentItemsResponse", "_tournamentItemsResponse",
                            parentPosition ?: adapterPosition, roundResult.toMutableMap())
                    }
                }
            } else {

                // Reached once no pair is left. A single entry left in tournamentSelect after
                // tournamentIndex is treated as the winner; otherwise only the round list is reported.
                val select = if (tournamentSelect.count() - tournamentIndex == 1) tournamentSelect[tournamentIndex] as Map<String, Any?> else null
                // The counters are reset before the report, so the next bind sees endRound 0 and
                // starts a new tournament.
                if (select != null) {
                    currentRound = 0
                    endRound = 0
                    tournamentIndex = 0

                    tournamentResult["1"] = select
                    tournamentResult["2"] = tournamentRoundResult

                    interaction.onCreateTournamentData(item, R._tournamentResponse, R._tournamentResponse,
                        parentPosition ?: adapterPosition, mutableMapOf("tournamentJoin" to tournamentJoin, "result" to tournamentResult))
                } else {
                    currentRound = 0
                    endRound = 0
                    tournamentIndex = 0

                    // With no single entry remaining, the report carries the round list under
                    // "result" with no winner.
                    interaction.onCreateTournamentItemData(item, R._tournamentItemsResponse, R._tournamentItemsResponse,
                        parentPosition ?: adapterPosition, mutableMapOf("tournamentJoin" to tournamentJoin, "result" to tournamentRoundResult))
                }
            }
        }
    }

}
