/*
 * Runs a single-elimination "pick one of two" bracket inside a RecyclerView row and, from the
 * final onward, can swap in a nested list of result rows. A row map without "itemDataList" is
 * hidden while the host is asked to load it. A row map with it has its entrants shuffled once and
 * cut to a power-of-two bracket, then shown as a pair of images or texts. Each click records a
 * pick, moves to the next pair and, on the final, hands every round's picks to the host through
 * Interaction. Bracket state sits on the adapter and is shared by every holder; clicks advance it,
 * but a round rolls over only when bind runs again.
 */
package io.syveren.ui.ohmyapp.multi

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.core.view.marginBottom
import androidx.core.view.marginTop
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.view.focusChanges
import com.jakewharton.rxbinding3.widget.textChanges
import io.syveren.AppOptions
import io.syveren.R
import io.syveren.databinding.ViewRowTournamentBinding
import io.syveren.rx.AutoDisposable
import io.syveren.rx.addTo
import io.syveren.utils.Interaction
import io.syveren.utils.dataReturn
import io.syveren.utils.dpToPx
import io.syveren.utils.getImageSingle
import io.syveren.utils.parseBoolean
import io.syveren.utils.parseInt
import io.syveren.utils.setRowStyle
import io.syveren.utils.toListOfMaps
import io.syveren.utils.toMapAny
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * Adapter over row maps, and every row uses the same tournament layout. When parentPosition is
 * given, it replaces the holder's own position in onLoadTournamentData calls. It is also handed to
 * nested result adapters, so their callbacks keep pointing at the outer row.
 */
class OhmyBasicMultiAdapter(
    val context: Activity,
    private val metaCode:String = "",
    private val list: List<Map<*, *>>,
    private val disposable: AutoDisposable,
    private val interaction: Interaction,
    private val preDocument: MutableMap<String, Any> = mutableMapOf(),
    private val isFlex: Boolean = false,
    private var parentPosition: Int? = null,
    private val aggregateData:Map<String, Any> = mutableMapOf(),
    private var inputData:MutableMap<String, Any> = mutableMapOf(),
    private var shuffledInit: MutableList<MutableMap<String, Any>>? = null,
    private var isFloating: Boolean = false,
    private val lifecyle: Lifecycle,
    private val isSingle:Boolean = false,
    private val postDocument:Map<String, Any> = mutableMapOf(),

    private val extra: MutableMap<String, Any>? = null,
    private val isHidden:Boolean = false
) : RecyclerView.Adapter<BaseMultiViewHolder<Map<*, *>>>() {

    /**
     * Supplies defaultUserImage as the fallback image and ohmyServiceUrl as the host put in front
     * of image paths that lack "http".
     */
    private val appOption = AppOptions(context)

    /**
     * Entrants of the current round in play order, and the match on screen is the pair at
     * tournamentIndex and tournamentIndex + 1. It is set on the first bind that has itemDataList
     * and refilled from tournamentSelect at each rollover.
     */
    lateinit var shuffled : MutableList<MutableMap<String, Any?>>
    /**
     * Entrants picked so far in the current round; at rollover they are shuffled into the next
     * round's list.
     */
    val tournamentSelect :MutableList<MutableMap<String, Any?>> = mutableListOf()
    /**
     * Picks of the current round in click order, copied into tournamentResult under the round's
     * size when the round closes.
     */
    val tournamentRoundResult :MutableList<Map<String, Any?>> = mutableListOf()
    /**
     * Closed rounds keyed by their entrant count as a string, e.g. "8", "4", "2", each holding
     * that round's picks; the whole map goes to onComplete.
     */
    val tournamentResult :MutableMap<String, Any> = mutableMapOf()
    /**
     * Pick history. Each click appends a map from the row's "id" to a map of adapter position to
     * pick, built from a copy of the previous entry. The newest entry therefore holds the latest
     * pick for each row position.
     */
    private val tournametData :MutableList<MutableMap<String, MutableMap<Int, Any>>> = mutableListOf()
    private var isTournamentEnd :Boolean = false
    /**
     * Bracket size fixed on the first bind with data: a power of two no larger than the entrant
     * count.
     */
    var totalRound :Int = 0
    /**
     * One-based number of the next match in the round. Each pick increments it and a rollover
     * resets it to 1.
     */
    var currentRound :Int = 1
    /**
     * Entrant count of the round in play. It starts at totalRound, halves at each rollover, and 2
     * means the final.
     */
    var endRound :Int = 0
    /**
     * Index in shuffled of the left entrant. It steps by 2 per match and returns to 0 at each
     * rollover.
     */
    var tournamentIndex :Int = 0
    private var isTailOfList :Boolean = false
    private var preScroll :Boolean = false
    private var isTournamentWinner :Boolean = false


    /**
     * Holder for one tournament row. It reads and writes the adapter's bracket fields directly, so
     * a click in any holder changes what every later bind shows.
     */
    inner class TournamentViewHolder(
        private val context: Activity,
        private var view : View, private val binding: ViewRowTournamentBinding
    ) : BaseMultiViewHolder<Map<*,*>>(binding.root) {
        /**
         * Holds only the text-change subscriptions, so each bind can dispose the previous bind's
         * ones.
         */
        private val textChangeDisposables = CompositeDisposable()
        @SuppressLint("CheckResult")
        override fun bind(item: Map<*, *>) {

            // endRound is 2 from the final onward. From then on, a row carrying "resultItems"
            // hides the match and shows those items in a nested adapter. That adapter gets the
            // same callbacks and documents, and takes this row's parentPosition or its own
            // position.
            if(endRound == 2 && item.contains("resultItems")) {
                binding.lyTournament1.visibility = View.GONE
                binding.lyTournament2.visibility = View.GONE
                binding.ivVS.visibility = View.GONE

                binding.lyResult.visibility = View.VISIBLE

                val linearLayoutManager  =  LinearLayoutManager(context)
                val adapter = OhmyBasicMultiAdapter(
                    context,
                    metaCode,
                    item["resultItems"].toListOfMaps(),
                    disposable,
                    interaction,
                    preDocument,
                    isFlex,
                    parentPosition ?: adapterPosition,
                    aggregateData,
                    inputData,
                    isFloating = isFloating,
                    lifecyle = lifecyle,
                    postDocument = postDocument,
                )
                binding.rvResult!!.adapter = adapter
                binding.rvResult!!.layoutManager = linearLayoutManager

                return
            }

            // Without itemDataList the row has no entrants yet. It is hidden and the host is asked
            // to load data for this position, with 0 as the last argument. The row becomes visible
            // again on a later bind whose item carries the list.
            if(!item.containsKey("itemDataList")) {
                binding.root.visibility = View.GONE
                interaction.onLoadTournamentData(item,parentPosition?:adapterPosition, 0)
                return
            }else{
                binding.root.visibility = View.VISIBLE
            }

            // lego must be a map, or the cast throws; it holds the round, options and
            // defaultImageUrl. items lists the parts drawn for each entrant, and
            // itemDataList["items"] holds the entrants themselves.
            val lego = (item["lego"] as Map<*, *>)
            var items = item["items"].toListOfMaps()
            val options = if(lego.containsKey("options")) (lego["options"] as Map<*, *>) else emptyMap<String,Any>()
            var itemDataList = (item["itemDataList"] as MutableMap<String, Any>)

            // Runs once per adapter. Later binds, including those after a rollover, keep the
            // current shuffled list and bracket size.
            if(!::shuffled.isInitialized){

                shuffled = (itemDataList["items"] as List<*>).shuffled() as MutableList<MutableMap<String, Any?>>

                // Requested size: a lego "round" that contains a dot is resolved as a path by
                // dataReturn. Otherwise it names a key of itemDataList, or is the number itself.
                // Without lego "round", itemDataList "round" is used, and failing that the entrant
                // count.
                var totalRoundByData = 0
                if(lego.containsKey("round")) {
                    if("${lego["round"]}".contains("."))
                        totalRoundByData = dataReturn(itemDataList,"${lego["round"]}".toString(),preDocument = preDocument,inputData = inputData,aggregateData = postDocument).parseInt()
                    else
                        totalRoundByData = if(itemDataList.containsKey(lego["round"])) itemDataList["${lego["round"]}"].parseInt() else (lego["round"]).parseInt()
                }else if(itemDataList.containsKey("round"))
                    totalRoundByData = itemDataList["round"].parseInt()
                else
                    totalRoundByData = shuffled.size

                // Bracket size: the requested round if it is a power of two within the item count, else the largest power of two that fits
                var roundForVerifying = 2
                // Worked example with 10 entrants. Asking for 8 matches at 8, so totalRound is 8.
                // Asking for 6 never matches; the loop stops with roundForVerifying at 16, and the
                // fallback below gives 8. Asking for 32 also stops at 16 and gives 8.
                while (shuffled.size >= roundForVerifying) {
                    if(totalRoundByData == roundForVerifying){
                        totalRound = roundForVerifying
                        break
                    }
                    roundForVerifying *= 2
                }
                // More was asked for than there are entrants, so the largest fitting power of two
                // is used.
                if(totalRoundByData > shuffled.size){
                    totalRound = roundForVerifying/2
                }

                // The request fit but was not a power of two from 2 up, so the same fallback
                // applies.
                if(totalRound == 0)
                    totalRound = roundForVerifying/2

                // The first round plays all totalRound entrants.
                endRound = totalRound
            }

            // Options are applied on every bind, so the layout holds after each rollover. Keys
            // other than "type" and "isVS" are ignored here.
            for ((key, value) in options) {
                when (key) {
                    "type" -> {
                        // "vertical" chains lyTournament1 above lyTournament2 inside lyConstraint
                        // and centres ivVS vertically on lyConstraint. Any other value keeps the
                        // XML constraints.
                        if(value == "vertical") {
                            val constraintSet = ConstraintSet()
                            constraintSet.clone(binding.root)

                            constraintSet.connect(binding.lyTournament1.id, TOP, binding.lyConstraint.id, TOP);
                            constraintSet.connect(binding.lyTournament1.id, END, binding.lyConstraint.id, END);
                            constraintSet.connect(binding.lyTournament1.id, START, binding.lyConstraint.id, START);
                            constraintSet.connect(binding.lyTournament1.id, BOTTOM, binding.lyTournament2.id, TOP);
                            constraintSet.connect(binding.lyTournament2.id, TOP, binding.lyTournament1.id, BOTTOM);
                            constraintSet.connect(binding.lyTournament2.id, END, binding.lyConstraint.id, END);
                            constraintSet.connect(binding.lyTournament2.id, START, binding.lyConstraint.id, START);
                            constraintSet.connect(binding.lyTournament2.id, BOTTOM, binding.lyConstraint.id, BOTTOM);

                            constraintSet.connect(binding.ivVS.id, TOP, binding.lyConstraint.id, TOP);
                            constraintSet.connect(binding.ivVS.id, BOTTOM, binding.lyConstraint.id, BOTTOM);

                            constraintSet.applyTo(binding.root)
                        }
                    }
                    "isVS" -> {
                        // isVS must be a Boolean, or the cast throws. false leaves ivVS as the
                        // layout set it, while true shows it and raises it above its siblings.
                        val isVS = value as Boolean
                        if(isVS) {
                            binding.ivVS.visibility = View.VISIBLE
                            binding.ivVS.bringToFront()
                        }
                    }
                }
            }

            // The round rolls over only here, during bind, never inside a click handler. With
            // endRound 8 there are four matches. After the fourth pick currentRound is 5, and 8/2
            // < 5 starts the round of 4. The final's single pick is the winner and starts no round.
            if(endRound/2 < currentRound && tournamentSelect.size > 1) {
                shuffled.clear()
                shuffled.addAll(tournamentSelect.shuffled())
                tournamentSelect.clear()
                tournamentResult[endRound.toString()] = tournamentRoundResult.toList()

                tournamentRoundResult.clear()

                currentRound = 1
                endRound /= 2
                tournamentIndex = 0
            }

            // Takes the current pair and strips entries in place: values that are null, the text
            // "null" or blank, and keys containing an underscore other than "_id". These maps are
            // the same objects held in shuffled and tournamentSelect, so the stripped entries stay
            // gone.
            var itemLeft = shuffled[tournamentIndex]
            itemLeft.entries.removeIf { it.value == null || it.value.toString() == "null" || it.value.toString().isBlank() || (it.key.contains("_") && it.key != "_id") }
            var itemRight = shuffled[tournamentIndex+1]
            itemRight.entries.removeIf { it.value == null || it.value.toString() == "null" || it.value.toString().isBlank() || (it.key.contains("_") && it.key != "_id") }

            // Disposes the previous bind's text subscriptions before new ones are made.
            textChangeDisposables.clear()
            items.forEach {

                // Each part is drawn for both entrants. A part whose lego name is neither "image"
                // nor "text" draws nothing.
                when (it["lego"].toMapAny()["name"]) {
                    "image"->{
                        binding.ivTournament1.visibility = View.VISIBLE
                        binding.ivTournament2.visibility = View.VISIBLE
                        // The key is chosen from the left entrant only and reused for the right:
                        // the part's id if the left map has it, else "image".
                        val key = if(itemLeft.containsKey("${it["id"]}")) "${it["id"]}" else "image"
                        // lego defaultImageUrl, or else the app's default user image, is handed to
                        // getImageSingle as the fallback.
                        val defaultImageUrl = "${if(lego.containsKey("defaultImageUrl")) lego["defaultImageUrl"] else appOption.defaultUserImage}"
                        var imageLeft = getImageSingle(defaultImageUrl, key, itemLeft, preDocument, inputData, postDocument)
                        var imageRight = getImageSingle(defaultImageUrl, key, itemRight, preDocument, inputData, postDocument)
                        val options = if(it.containsKey("options")) it["options"].toMapAny() else mapOf<String, Any>()

                        var isImageInCenter = false
                        try {

                            if(!imageLeft.contains("http"))
                                imageLeft = "https://${if(appOption.ohmyServiceUrl!!.isNotBlank()) "${appOption.ohmyServiceUrl}/" else "service.app.example/"}${imageLeft}"

                            // A true "origin" loads the image as is. Otherwise it is
                            // centre-cropped, and the WebP transformation applies the same crop to
                            // animated WebP frames.
                            if(options["origin"].parseBoolean())
                            Glide.with(binding.ivTournament1).load(imageLeft).into(binding.ivTournament1)
                            else
                            Glide.with(binding.ivTournament1)
                                .load(imageLeft)
                                .centerCrop()
                                .optionalTransform(
                                    WebpDrawable::class.java, WebpDrawableTransformation(
                                        CenterCrop()
                                    ))
                                .into(binding.ivTournament1)

                            // Reached only if building the request threw nothing. Load failures
                            // happen later inside Glide and do not hide the view.
                            isImageInCenter = true

                        } catch (e: Exception) {

                        }
                        // Hides the left image when building its URL or request threw, e.g. when
                        // ohmyServiceUrl is null.
                        if(!isImageInCenter) binding.ivTournament1.visibility = View.GONE

                        try {
                            if(!imageRight.contains("http"))
                                imageRight = "https://${if(appOption.ohmyServiceUrl!!.isNotBlank()) "${appOption.ohmyServiceUrl}/" else "service.app.example/"}${imageRight}"

                            if(options["origin"].parseBoolean())
                            Glide.with(binding.ivTournament2).load(imageRight).into(binding.ivTournament2)
                            else
                            Glide.with(binding.ivTournament2)
                                .load(imageRight)
                                .centerCrop()
                                .optionalTransform(
                                    WebpDrawable::class.java, WebpDrawableTransformation(
                                        CenterCrop()
                                    ))
                                .into(binding.ivTournament2)

                        } catch (e: Exception) {
                            // Same rule for the right image: it is hidden when building its URL or
                            // request threw.
                            binding.ivTournament2.visibility = View.GONE
                        }

                        // Applies the image style tag only when the part carries a style.
                        if(it.containsKey("style"))
                            setRowStyle(it,view,"ViewRowTournamentBindingForImage", context, isFlex )

                        // focusChanges emits the current focus state as soon as it is subscribed.
                        // This block therefore runs once during bind and again on every focus
                        // change of the left image. Each run reports endRound and currentRound
                        // under the row id plus "Round" and "CurrentRound", fires the chain "send"
                        // entries and subscribes the click handlers.
                        binding.ivTournament1.focusChanges().observeOn(AndroidSchedulers.mainThread())
                            .subscribe {

                                interaction.onCrudDataChange("${item["id"]}Round",endRound)
                                interaction.onCrudDataChange("${item["id"]}CurrentRound",currentRound)

                                // "chain" must be a map and its "send" a list of maps. Each entry
                                // goes to onChain with this holder's position.
                                if(item.containsKey("chain")){
                                    if((item["chain"] as Map<*, *>).containsKey("send")){
                                        (item["chain"] as Map<*, *>)["send"].let { chains ->
                                            (chains as List<Map<*, *>>).forEach { map ->
                                                interaction.onChain(item, map, adapterPosition)
                                            }
                                        }
                                    }
                                }

                                // Left pick. The handler changes only state and the captured
                                // itemLeft and itemRight, so the views show the next pair only
                                // when bind runs again. Because those variables are reassigned
                                // here, a later click already records from the new pair.
                                binding.ivTournament1.clicks()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe {

                                        tournamentRoundResult.add(itemLeft)

                                        // Appends a history entry. The first pick starts a fresh
                                        // position-to-pick map; later picks copy the previous
                                        // entry's map and set this position.
                                        tournametData.add(
                                            mutableMapOf(
                                                item["id"] as String to if (tournametData.size <= 0 || tournametData.last()[item["id"]]!!.isEmpty()) mutableMapOf<Int, Any>(adapterPosition to itemLeft) else tournametData.last()[item["id"]]!!.toMutableMap().also { map->
                                                    map[adapterPosition]=itemLeft
                                                }))

                                        // Counts this match as played. The rollover check in bind
                                        // compares this count with endRound / 2.
                                        currentRound++

                                        tournamentSelect.add(itemLeft)

                                        // Advances while another pair remains. With endRound 8 the
                                        // index steps 0, 2, 4, 6, and the pick at 6 leaves it
                                        // there until rollover. With endRound 2 the only pair sits
                                        // at 0, so the final branch runs instead.
                                        if(tournamentIndex + 2 < endRound){
                                            tournamentIndex+=2
                                            itemLeft = shuffled[tournamentIndex]
                                            itemLeft.entries.removeIf { it.value == null || it.value.toString() == "null" || it.value.toString().isBlank() || (it.key.contains("_") && it.key != "_id") }
                                            itemRight = shuffled[tournamentIndex+1]
                                            itemRight.entries.removeIf { it.value == null || it.value.toString() == "null" || it.value.toString().isBlank() || (it.key.contains("_") && it.key != "_id") }

                                            if(currentRound == 1)
                                                interaction.onWinner(item,tournametData.last())
                                        }else if(endRound == 2){
                                            tournamentResult[endRound.toString()] = tournamentRoundResult.toList()
                                            interaction.onComplete(item, tournamentResult)
                                        }
                                    } .addTo(disposable)

                                // Right pick, taking the same steps as the left one with
                                // itemRight.
                                binding.ivTournament2.clicks()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe {

                                        tournamentRoundResult.add(itemRight)

                                        tournametData.add(
                                            mutableMapOf(
                                                item["id"] as String to if (tournametData.size <= 0 || tournametData.last()[item["id"]]!!.isEmpty()) mutableMapOf<Int, Any>(adapterPosition to itemRight) else tournametData.last()[item["id"]]!!.toMutableMap().also { map->
                                                    map[adapterPosition] = itemRight
                                                }))

                                        currentRound++

                                        tournamentSelect.add(itemRight)

                                        if(tournamentIndex + 2 < endRound){
                                            tournamentIndex+=2
                                            itemLeft = shuffled[tournamentIndex]
                                            itemLeft.entries.removeIf { it.value == null || it.value.toString() == "null" || it.value.toString().isBlank() || (it.key.contains("_") && it.key != "_id") }
                                            itemRight = shuffled[tournamentIndex+1]
                                            itemRight.entries.removeIf { it.value == null || it.value.toString() == "null" || it.value.toString().isBlank() || (it.key.contains("_") && it.key != "_id") }

                                            if(currentRound == 1)
                                                interaction.onWinner(item,tournametData.last())

                                        }else if(endRound == 2){
                                            tournamentResult[endRound.toString()] = tournamentRoundResult.toList()
                                            interaction.onComplete(item, tournamentResult)
                                        }
                                    } .addTo(disposable)
                            }
                            .addTo(disposable)
                    }
                    "text"->{
                        binding.tvTournament1.visibility = View.VISIBLE
                        binding.tvTournament2.visibility = View.VISIBLE
                        // Label for each entrant: an id containing a dot is a path resolved by
                        // dataReturn. Otherwise the label is the entrant's value under id, then
                        // its non-empty "name", then the str_select string.
                        binding.tvTournament1.text = if("${it["id"]}".contains(".")) dataReturn(itemLeft,"${it["id"]}",preDocument = preDocument,inputData = inputData,aggregateData = postDocument).toString() else if(itemLeft.containsKey("${it["id"]}")) itemLeft["${it["id"]}"].toString() else if(itemLeft.containsKey("name") && itemLeft["name"].toString().isNotEmpty()) itemLeft["name"].toString() else context.resources.getString(R.string.str_select)
                        binding.tvTournament2.text = if("${it["id"]}".contains(".")) dataReturn(itemRight,"${it["id"]}",preDocument = preDocument,inputData = inputData,aggregateData = postDocument).toString() else if(itemRight.containsKey("${it["id"]}")) itemRight["${it["id"]}"].toString() else if(itemRight.containsKey("name") && itemRight["name"].toString().isNotEmpty()) itemRight["name"].toString() else context.resources.getString(R.string.str_select)

                        if(it.containsKey("style"))
                            // Applies the text style tag only when the part carries a style.
                            setRowStyle(it,view,"ViewRowTournamentBindingForText", context, isFlex)

                        // textChanges also emits the current text when subscribed, so this runs
                        // during bind and on each change of the left label. Besides the reporting
                        // and click wiring of the image branch, it moves ivVS. Unlike the image
                        // subscription, it is also kept in textChangeDisposables, so the next bind
                        // disposes it.
                        binding.tvTournament1.textChanges()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {

                                // Side by side with ivVS shown, ivVS gets a bottom margin equal to
                                // the taller label's measured height. Measured heights may still
                                // be 0 if the labels have not been laid out yet.
                                if(binding.ivVS.visibility == View.VISIBLE && (if(options.containsKey("type")) options["type"].toString() != "vertical" else true)){
                                    val bottomMargin = if(binding.tvTournament1.measuredHeight >= binding.tvTournament2.measuredHeight) binding.tvTournament1 else binding.tvTournament2

                                    binding.ivVS.updateLayoutParams<ViewGroup.MarginLayoutParams> { setMargins(0,0,0,bottomMargin.measuredHeight) }
                                }

                                interaction.onCrudDataChange("${item["id"]}Round",endRound)
                                interaction.onCrudDataChange("${item["id"]}CurrentRound",currentRound)

                                if(item.containsKey("chain")){
                                    if((item["chain"] as Map<*, *>).containsKey("send")){
                                        (item["chain"] as Map<*, *>)["send"].let { chains ->
                                            (chains as List<Map<*, *>>).forEach { map ->
                                                interaction.onChain(item, map, adapterPosition)
                                            }
                                        }
                                    }
                                }

                                // Left text pick, taking the same steps as the left image pick.
                                binding.tvTournament1.clicks()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe {

                                        tournamentRoundResult.add(itemLeft)

                                        tournametData.add(
                                            mutableMapOf(
                                                item["id"] as String to if (tournametData.size <= 0 || tournametData.last()[item["id"]]!!.isEmpty()) mutableMapOf<Int, Any>(adapterPosition to itemLeft) else tournametData.last()[item["id"]]!!.toMutableMap().also { map->
                                                    map[adapterPosition]=itemLeft
                                                }))

                                        currentRound++

                                        tournamentSelect.add(itemLeft)

                                        if(tournamentIndex + 2 < endRound){
                                            tournamentIndex+=2
                                            itemLeft = shuffled[tournamentIndex]
                                            itemLeft.entries.removeIf { it.value == null || it.value.toString() == "null" || it.value.toString().isBlank() || (it.key.contains("_") && it.key != "_id") }
                                            itemRight = shuffled[tournamentIndex+1]
                                            itemRight.entries.removeIf { it.value == null || it.value.toString() == "null" || it.value.toString().isBlank() || (it.key.contains("_") && it.key != "_id") }

                                            if(currentRound == 1)
                                                interaction.onWinner(item,tournametData.last())

                                        }else if(endRound == 2){
                                            tournamentResult[endRound.toString()] = tournamentRoundResult.toList()
                                            interaction.onComplete(item, tournamentResult)
                                        }
                                    } .addTo(disposable)

                                // Right text pick, taking the same steps as the right image pick.
                                binding.tvTournament2.clicks()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe {

                                        tournamentRoundResult.add(itemRight)

                                        tournametData.add(
                                            mutableMapOf(
                                                item["id"] as String to if (tournametData.size <= 0 || tournametData.last()[item["id"]]!!.isEmpty()) mutableMapOf<Int, Any>(adapterPosition to itemRight) else tournametData.last()[item["id"]]!!.toMutableMap().also { map->
                                                    map[adapterPosition] = itemRight
                                                }))

                                        currentRound++

                                        tournamentSelect.add(itemRight)

                                        if(tournamentIndex + 2 < endRound){
                                            tournamentIndex+=2
                                            itemLeft = shuffled[tournamentIndex]
                                            itemLeft.entries.removeIf { it.value == null || it.value.toString() == "null" || it.value.toString().isBlank() || (it.key.contains("_") && it.key != "_id") }
                                            itemRight = shuffled[tournamentIndex+1]
                                            itemRight.entries.removeIf { it.value == null || it.value.toString() == "null" || it.value.toString().isBlank() || (it.key.contains("_") && it.key != "_id") }

                                            if(currentRound == 1)
                                                interaction.onWinner(item,tournametData.last())

                                        }else if(endRound == 2){
                                            tournamentResult[endRound.toString()] = tournamentRoundResult.toList()
                                            interaction.onComplete(item, tournamentResult)
                                        }
                                    }.addTo(disposable)
                            }
                            .also { textChangeDisposables.add(it) }
                            .addTo(disposable)
                    }
                }
            }

            // Row-level style from the item itself, applied after the parts so it can override
            // their styling.
            if(item.containsKey("style")) {
                setRowStyle(item,view,"ViewRowTournamentBinding", context, isFlex)

                if(item["style"].toMapAny().containsKey("contentSpacing")) {
                    // contentSpacing is read as a number of dp and truncated, so "12.5" gives 12.
                    // A non-numeric value throws.
                    val contentSpace = (item["style"].toMapAny()["contentSpacing"].toString()).toDouble().toInt()
                    // Stacked, the full spacing goes below the upper entrant. Side by side, it is
                    // split with integer halving into the left entrant's right margin and the
                    // right entrant's left margin, so 9 gives 4 dp each. Other margins are kept.
                    if(options.containsKey("type") && options["type"].toString() == "vertical" )
                        binding.lyTournament1.updateLayoutParams<ViewGroup.MarginLayoutParams> { setMargins(marginStart, topMargin, marginEnd, dpToPx(contentSpace).toInt()) }
                    else {
                        binding.lyTournament1.updateLayoutParams<ViewGroup.MarginLayoutParams> { setMargins(marginStart, topMargin, dpToPx(contentSpace/2).toInt(), binding.lyTournament1.marginBottom) }
                        binding.lyTournament2.updateLayoutParams<ViewGroup.MarginLayoutParams> { setMargins(dpToPx(contentSpace/2).toInt(), binding.lyTournament2.marginTop, marginEnd, binding.lyTournament2.marginBottom) }
                    }
                }
            }
        }

    }

    /**
     * Every row uses the tournament layout, inflated unattached because RecyclerView attaches it.
     * The root is passed as view for setRowStyle.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseMultiViewHolder<Map<*, *>> {
        val binding = ViewRowTournamentBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TournamentViewHolder(context, binding.root, binding)
    }

    /**
     * Passes the raw row map. Bracket progress comes from the adapter's fields, not from the map
     * or the position.
     */
    override fun onBindViewHolder(holder: BaseMultiViewHolder<Map<*, *>>, position: Int) {
        holder.bind(list[position])
    }

    /**
     * One row per map in list. The adapter itself never signals changes, so nothing here triggers
     * the rebind that a rollover needs.
     */
    override fun getItemCount(): Int = list.size
}
