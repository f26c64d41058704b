/*
 * Sets the height of one or more child views inside an inflated layout, chosen by a string key
 * that usually names the layout's generated ViewBinding class. styleHeight binds the given root
 * view with the matching binding and picks the target children for that key. It writes "fill" as
 * MATCH_PARENT, "fit" as WRAP_CONTENT, and any other value as a pixel height: the value is parsed
 * as a number of dp and passed through dpToPx. Each target's LayoutParams object is read, its
 * height is changed, and it is assigned back to the view. Any exception is caught and logged, and
 * the function returns normally without telling the caller whether anything changed.
 */
package io.syveren.utils.styles

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView
import io.syveren.databinding.ViewCrudSimpleImageBinding
import io.syveren.databinding.ViewGoogleMapViewBinding
import io.syveren.databinding.ViewKakaoMapViewBinding
import io.syveren.databinding.ViewRecylerviewBinding
import io.syveren.databinding.ViewRecylerviewMultiBinding
import io.syveren.databinding.ViewRowButtonBinding
import io.syveren.databinding.ViewRowChartBinding
import io.syveren.databinding.ViewRowCheckBoxBinding
import io.syveren.databinding.ViewRowCheckBoxGroupBinding
import io.syveren.databinding.ViewRowCheckBoxGroupItemBinding
import io.syveren.databinding.ViewRowCrudAddressBinding
import io.syveren.databinding.ViewRowCrudCheckBoxBinding
import io.syveren.databinding.ViewRowCrudCheckBoxGroupItemBinding
import io.syveren.databinding.ViewRowCrudComboBinding
import io.syveren.databinding.ViewRowCrudDateBinding
import io.syveren.databinding.ViewRowCrudRadioBinding
import io.syveren.databinding.ViewRowCrudRadioGroupBinding
import io.syveren.databinding.ViewRowCrudRangeSliderBinding
import io.syveren.databinding.ViewRowCrudRefBinding
import io.syveren.databinding.ViewRowCrudSliderBinding
import io.syveren.databinding.ViewRowCrudTextBinding
import io.syveren.databinding.ViewRowExoPlayerBinding
import io.syveren.databinding.ViewRowGoogleAdMobBinding
import io.syveren.databinding.ViewRowGridBinding
import io.syveren.databinding.ViewRowIconBinding
import io.syveren.databinding.ViewRowImageSetBinding
import io.syveren.databinding.ViewRowLikeButtonBinding
import io.syveren.databinding.ViewRowMarginBinding
import io.syveren.databinding.ViewRowNaverMapBinding
import io.syveren.databinding.ViewRowNumberPickerBinding
import io.syveren.databinding.ViewRowPagerBinding
import io.syveren.databinding.ViewRowProgressBarBinding
import io.syveren.databinding.ViewRowRichTextBinding
import io.syveren.databinding.ViewRowSimpleImageBinding
import io.syveren.databinding.ViewRowSimpleImageThumbnailBinding
import io.syveren.databinding.ViewRowTableBinding
import io.syveren.databinding.ViewRowTextBinding
import io.syveren.databinding.ViewRowTournamentBinding
import io.syveren.databinding.ViewRowVideoBinding
import io.syveren.databinding.ViewSearchTextBinding
import io.syveren.databinding.ViewSimpleCardRowBinding
import io.syveren.databinding.ViewSingleFilterBinding
import io.syveren.utils.dpToPx

/**
 * Applies a height to the view(s) of the given binding type.
 * [value] is "fill" (match parent), "fit" (wrap content) or a number in dp.
 */
fun styleHeight(item: Map<*,*>, view: View, viewBinding: String, context: Context, isFlex: Boolean = false, value: Any, shape: GradientDrawable) : Unit{
    // Wraps the whole dispatch so that these failures become a log entry instead of an exception
    // reaching the caller: a generated bind that throws because a required child id is missing
    // from the view, a failed cast, or a value that cannot be parsed as a number.
    try{
        // Matches the key exactly and case-sensitively. A key with no branch, such as
        // "ViewRowTextBindingForText", falls through, and the function returns without changing
        // anything or logging. Some keys end in ForText, ForImage or TextSearch to aim at a
        // different child of the same layout. Some keys differ from the binding class they bind.
        // Callers must therefore pass the key listed here, not simply the class name.
        when(viewBinding) {
            "ViewRowChartBinding" -> {
                val bind = ViewRowChartBinding.bind(view)
                val lp = bind.lyConstraint.layoutParams
                lp.height = when(value){
                    "fill" -> MATCH_PARENT
                    "fit" -> WRAP_CONTENT
                    else -> dpToPx(value.toString().toDouble().toInt()).toInt()
                }
                // Assigning the edited params back through the setter asks the view to lay itself
                // out again. Changing the height field alone would leave the old size on screen
                // until some other layout pass happened.
                bind.lyConstraint.layoutParams = lp
            }
            "ViewKakaoMapViewBinding" -> {
                // This key resizes the outer lyConstraint of the KakaoMap layout. The
                // "ViewKakaoMapViewBindingForText" key below resizes only tvText. Neither key
                // touches the other's view.
                val bind = ViewKakaoMapViewBinding.bind(view)
                val lp = bind.lyConstraint.layoutParams
                lp.height = when(value){
                    "fill" -> MATCH_PARENT
                    "fit" -> WRAP_CONTENT
                    else -> dpToPx(value.toString().toDouble().toInt()).toInt()
                }
                bind.lyConstraint.layoutParams = lp
            }
            "ViewKakaoMapViewBindingForText" -> {
                // Binds the same KakaoMap layout as the previous branch but sizes only the tvText
                // child. The map container keeps whatever height it already has.
                val bind = ViewKakaoMapViewBinding.bind(view)
                val lp = bind.tvText.layoutParams
                lp.height = when(value){
                    "fill" -> MATCH_PARENT
                    "fit" -> WRAP_CONTENT
                    else -> dpToPx(value.toString().toDouble().toInt()).toInt()
                }
                bind.tvText.layoutParams = lp
            }
            "ViewRowTournamentBinding" -> {
                // Resizes only the tournament row's outer lyConstraint. The two text children and
                // the two image children keep their own heights, which the ForText and ForImage
                // keys set separately.
                val bind = ViewRowTournamentBinding.bind(view)
                val lp = bind.lyConstraint.layoutParams
                lp.height = when(value){
                    "fill" -> MATCH_PARENT
                    "fit" -> WRAP_CONTENT
                    else -> dpToPx(value.toString().toDouble().toInt()).toInt()
                }
                bind.lyConstraint.layoutParams = lp
            }
            "ViewRowTournamentBindingForText" -> {
                // Both text slots always receive the same height, so the two sides of the row stay
                // equal. With a value of 30, each gets dpToPx(30).toInt().
                val bind = ViewRowTournamentBinding.bind(view)
                // The value parameter is typed Any, so this comparison uses equals: only a String
                // equal to "fill" matches. A non-String value, such as the Int 30, always goes to
                // the numeric branch.
                if(value == "fill"){
                    val lp = bind.tvTournament1.layoutParams
                    lp.height = MATCH_PARENT
                    bind.tvTournament1.layoutParams = lp
                    val lp2 = bind.tvTournament2.layoutParams
                    lp2.height = MATCH_PARENT
                    bind.tvTournament2.layoutParams = lp2
                }else if(value == "fit"){
                    val lp = bind.tvTournament1.layoutParams
                    lp.height = WRAP_CONTENT
                    bind.tvTournament1.layoutParams = lp
                    val lp2 = bind.tvTournament2.layoutParams
                    lp2.height = WRAP_CONTENT
                    bind.tvTournament2.layoutParams = lp2
                }else{
                    val lp = bind.tvTournament1.layoutParams
                    // The number is parsed before the first assignment. A non-numeric value
                    // therefore throws here, and neither tvTournament1 nor tvTournament2 is
                    // changed. The conversion is repeated for the second view and gives the same
                    // result.
                    lp.height = dpToPx(value.toString().toDouble().toInt()).toInt()
                    bind.tvTournament1.layoutParams = lp
                    val lp2 = bind.tvTournament2.layoutParams
                    lp2.height = dpToPx(value.toString().toDouble().toInt()).toInt()
                    bind.tvTournament2.layoutParams = lp2
                }
            }
            "ViewRowTournamentBindingForImage" -> {
                // Mirrors the ForText case for the two image views, ivTournament1 and
                // ivTournament2. It uses the same three cases and always gives both images an
                // equal height.
                val bind = ViewRowTournamentBinding.bind(view)
                if(value == "fill"){
                    val lp = bind.ivTournament1.layoutParams
                    lp.height = MATCH_PARENT
                    bind.ivTournament1.layoutParams = lp
                    val lp2 = bind.ivTournament2.layoutParams
                    lp2.height = MATCH_PARENT
                    bind.ivTournament2.layoutParams = lp2
                }else if(value == "fit"){
                    val lp = bind.ivTournament1.layoutParams
                    lp.height = WRAP_CONTENT
                    bind.ivTournament1.layoutParams = lp
                    val lp2 = bind.ivTournament2.layoutParams
                    lp2.height = WRAP_CONTENT
                    bind.ivTournament2.layoutParams = lp2
                }else{
                    val lp = bind.ivTournament1.layoutParams
                    lp.height = dpToPx(value.toString().toDouble().toInt()).toInt()
                    bind.ivTournament1.layoutParams = lp
                    val lp2 = bind.ivTournament2.layoutParams
                    lp2.height = dpToPx(value.toString().toDouble().toInt()).toInt()
                    bind.ivTournament2.layoutParams = lp2
                }
            }
            "ViewRowListVideoBinding" -> {
                // The key "ViewRowListVideoBinding" binds ViewRowExoPlayerBinding and resizes only
                // its videoView. A caller passing "ViewRowExoPlayerBinding" reaches no branch at
                // all.
                val bind = ViewRowExoPlayerBinding.bind(view)
                val lp = bind.videoView.layoutParams
                lp.height = when(value){
                    "fill" -> MATCH_PARENT
                    "fit" -> WRAP_CONTENT
                    else -> dpToPx(value.toString().toDouble().toInt()).toInt()
                }
                bind.videoView.layoutParams = lp
            }
            "ViewGoogleMapViewBinding" -> {
                // "fill" and "fit" act only on the outer lyConstraint, while a number acts only on
                // the inner container and map, so the two paths touch different views. After a
                // numeric call followed by "fit", container and map keep their pixel height and
                // only lyConstraint changes to wrap content.
                val bind = ViewGoogleMapViewBinding.bind(view)
                if(value == "fill"){
                    val lp = bind.lyConstraint.layoutParams
                    lp.height = MATCH_PARENT
                    bind.lyConstraint.layoutParams = lp
                }else if(value == "fit"){
                    val lp = bind.lyConstraint.layoutParams
                    lp.height = WRAP_CONTENT
                    bind.lyConstraint.layoutParams = lp

                }else{
                    // Container and map both get the same pixel height. With a value of 200, each
                    // gets dpToPx(200).toInt(), computed separately for each view but with an
                    // identical result.
                    val lp = bind.container.layoutParams
                    lp.height = dpToPx(value.toString().toDouble().toInt()).toInt()
                    bind.container.layoutParams = lp
                    val lp2 = bind.map.layoutParams
                    lp2.height = dpToPx(value.toString().toDouble().toInt()).toInt()
                    bind.map.layoutParams = lp2
                }
            }
            "ViewRowNaverMapBinding" -> {
                // Uses the same split as the Google map case: "fill" and "fit" resize
                // lyConstraint, and a number resizes container and map. The state left by one kind
                // of call is kept by the other.
                val bind = ViewRowNaverMapBinding.bind(view)
                if(value == "fill"){
                    val lp = bind.lyConstraint.layoutParams
                    lp.height = MATCH_PARENT
                    bind.lyConstraint.layoutParams = lp
                }else if(value == "fit"){
                    val lp = bind.lyConstraint.layoutParams
                    lp.height = WRAP_CONTENT
                    bind.lyConstraint.layoutParams = lp
                }else{
                    val lp = bind.container.layoutParams
                    lp.height = dpToPx(value.toString().toDouble().toInt()).toInt()
                    bind.container.layoutParams = lp
                    val lp2 = bind.map.layoutParams
                    lp2.height = dpToPx(value.toString().toDouble().toInt()).toInt()
                    bind.map.layoutParams = lp2
                }
            }
            "ViewRowTableRowBinding" -> {
                // No binding class is used here. The key expects the passed view itself to be a
                // TextView and resizes it directly. Any other view type makes the cast throw
                // ClassCastException, which the catch logs before any height is changed.
                val bind = (view as TextView)
                if(value == "fill"){
                    val lp = bind.layoutParams
                    lp.height = MATCH_PARENT
                    bind.layoutParams = lp
                }else if(value == "fit"){
                    val lp = bind.layoutParams
                    lp.height = WRAP_CONTENT
                    bind.layoutParams = lp

                }else{
                    val lp = bind.layoutParams
                    // Parsing through Double gives a few edge results. A huge number such as 1e12
                    // becomes Int.MAX_VALUE after toInt, because Kotlin clamps out-of-range
                    // doubles. The text "NaN" parses successfully and becomes 0. A fraction such
                    // as 0.9 also becomes 0 before dpToPx is called.
                    lp.height = dpToPx(value.toString().toDouble().toInt()).toInt()
                    bind.layoutParams = lp
                }
            }
            "ViewRowCrudTextBinding" -> {
                // Resizes only the etText input field, not the row layout that holds it.
                val bind = ViewRowCrudTextBinding.bind(view)
                val lp = bind.etText.layoutParams
                lp.height = when(value){
                    "fill" -> MATCH_PARENT
                    "fit" -> WRAP_CONTENT
                    else -> dpToPx(value.toString().toDouble().toInt()).toInt()
                }
                bind.etText.layoutParams = lp
            }
            "ViewRowCrudAddressBinding" -> {
                // Resizes only tvAddress. Any other children of the address row are left alone.
                val bind = ViewRowCrudAddressBinding.bind(view)
                val lp = bind.tvAddress.layoutParams
                lp.height = when(value){
                    "fill" -> MATCH_PARENT
                    "fit" -> WRAP_CONTENT
                    else -> dpToPx(value.toString().toDouble().toInt()).toInt()
                }
                bind.tvAddress.layoutParams = lp
            }
            "ViewRowCrudRadioGroupBinding" -> {
                // Resizes the lyRadioBox container that holds the radio options, rather than the
                // individual radio buttons.
                val bind = ViewRowCrudRadioGroupBinding.bind(view)
                val lp = bind.lyRadioBox.layoutParams
                lp.height = when(value){
                    "fill" -> MATCH_PARENT
                    "fit" -> WRAP_CONTENT
                    else -> dpToPx(value.toString().toDouble().toInt()).toInt()
                }
                bind.lyRadioBox.layoutParams = lp
            }
            "ViewRowGridBinding" -> {
                // Only "fill" also resizes rvGridList. "fit" and a number change lyConstraint
                // alone, so rvGridList keeps whatever height it had before, including a
                // MATCH_PARENT left by an earlier "fill" call. The final layout of a grid
                // therefore depends on the order of calls made on the same view.
                val bind = ViewRowGridBinding.bind(view)
                if(value == "fill"){
                    val lp = bind.lyConstraint.layoutParams
                    lp.height = MATCH_PARENT
                    bind.lyConstraint.layoutParams = lp
                    val lp2 = bind.rvGridList.layoutParams
                    lp2.height = MATCH_PARENT
                    bind.rvGridList.layoutParams = lp2
                }else if(value == "fit"){
                    val lp = bind.lyConstraint.layoutParams
                    lp.height = WRAP_CONTENT
                    bind.lyConstraint.layoutParams = lp
                }else{
                    val lp = bind.lyConstraint.layoutParams
                    lp.height = dpToPx(value.toString().toDouble().toInt()).toInt()
                    bind.lyConstraint.layoutParams = lp
                }
            }
            "ViewRowCrudDateBinding" -> {
                // Resizes only the tvDateTime display of the date row.
                val bind = ViewRowCrudDateBinding.bind(view)
                val lp = bind.tvDateTime.layoutParams
                lp.height = when(value){
                    "fill" -> MATCH_PARENT
                    "fit" -> WRAP_CONTENT
                    else -> dpToPx(value.toString().toDouble().toInt()).toInt()
                }
                bind.tvDateTime.layoutParams = lp
            }
            "ViewRowVideoBinding" -> {
                // "fill" and "fit" set all three views: youtubePlayerView, youtubePlayerWebView
                // and lyConstraint. A number sets only the two player views, and lyConstraint
                // keeps its previous height. With a value of 180, both players get
                // dpToPx(180).toInt().
                val bind = ViewRowVideoBinding.bind(view)
                if(value == "fill"){
                    val lp = bind.youtubePlayerView.layoutParams
                    lp.height = MATCH_PARENT
                    bind.youtubePlayerView.layoutParams = lp
                    val lp2 = bind.youtubePlayerWebView.layoutParams
                    lp2.height = MATCH_PARENT
                    bind.youtubePlayerWebView.layoutParams = lp2
                    val lp3 = bind.lyConstraint.layoutParams
                    lp3.height = MATCH_PARENT
                    bind.lyConstraint.layoutParams = lp3
                }else if(value == "fit"){
                    val lp = bind.youtubePlayerView.layoutParams
                    lp.height = WRAP_CONTENT
                    bind.youtubePlayerView.layoutParams = lp
                    val lp2 = bind.youtubePlayerWebView.layoutParams
                    lp2.height = WRAP_CONTENT
                    bind.youtubePlayerWebView.layoutParams = lp2
                    val lp3 = bind.lyConstraint.layoutParams
                    lp3.height = WRAP_CONTENT
                    bind.lyConstraint.layoutParams = lp3
                }else{
                    val lp = bind.youtubePlayerView.layoutParams
                    lp.height = dpToPx(value.toString().toDouble().toInt()).toInt()
                    bind.youtubePlayerView.layoutParams = lp
                    val lp2 = bind.youtubePlayerWebView.layoutParams
                    lp2.height = dpToPx(value.toString().toDouble().toInt()).toInt()
                    bind.youtubePlayerWebView.layoutParams = lp2

                }
            }
            "ViewRowLikeButtonBinding" -> {
                // Resizes the cbLikeButton view itself, not a wrapper around it.
                val bind = ViewRowLikeButtonBinding.bind(view)
                val lp = bind.cbLikeButton.layoutParams
                lp.height = when(value){
                    "fill" -> MATCH_PARENT
                    "fit" -> WRAP_CONTENT
                    else -> dpToPx(value.toString().toDouble().toInt()).toInt()
                }
                bind.cbLikeButton.layoutParams = lp
            }
            "ViewRecylerviewBinding" -> {
                // Resizes lyConstraint of the plain list layout for all three cases.
                val bind = ViewRecylerviewBinding.bind(view)
                val lp = bind.lyConstraint.layoutParams
                lp.height = when(value){
                    "fill" -> MATCH_PARENT
                    "fit" -> WRAP_CONTENT
                    else -> dpToPx(value.toString().toDouble().toInt()).toInt()
                }
                bind.lyConstraint.layoutParams = lp
            }
            "ViewRecylerviewMultiBinding" -> {
                // Resizes lyConstraint of the multi list layout. Its search field is reached
                // separately through the TextSearch key below.
                val bind = ViewRecylerviewMultiBinding.bind(view)
                val lp = bind.lyConstraint.layoutParams
                lp.height = when(value){
                    "fill" -> MATCH_PARENT
                    "fit" -> WRAP_CONTENT
                    else -> dpToPx(value.toString().toDouble().toInt()).toInt()
                }
                bind.lyConstraint.layoutParams = lp
            }
            "ViewRecylerviewMultiBindingTextSearch" -> {
                // Binds the same multi list layout as the previous key but sizes only
                // etTextSearch, so the list and its search box can be given different heights by
                // two calls.
                val bind = ViewRecylerviewMultiBinding.bind(view)
                val lp = bind.etTextSearch.layoutParams
                lp.height = when(value){
                    "fill" -> MATCH_PARENT
                    "fit" -> WRAP_CONTENT
                    else -> dpToPx(value.toString().toDouble().toInt()).toInt()

                }
                bind.etTextSearch.layoutParams = lp
            }
            "ViewRowProgressBarBinding" -> {
                // Resizes the progressBar view directly. A numeric height sets its box, not its
                // progress value.
                val bind = ViewRowProgressBarBinding.bind(view)
                val lp = bind.progressBar.layoutParams
                lp.height = when(value){
                    "fill" -> MATCH_PARENT
                    "fit" -> WRAP_CONTENT
                    else -> dpToPx(value.toString().toDouble().toInt()).toInt()

                }
                bind.progressBar.layoutParams = lp
            }
            "ViewRowNumberPickerBinding" -> {
                // Resizes the number picker row's lyConstraint for all three cases.
                val bind = ViewRowNumberPickerBinding.bind(view)
                val lp = bind.lyConstraint.layoutParams
                lp.height = when(value){
                    "fill" -> MATCH_PARENT
                    "fit" -> WRAP_CONTENT
                    else -> dpToPx(value.toString().toDouble().toInt()).toInt()
                }
                bind.lyConstraint.layoutParams = lp
            }
            "ViewRowPagerBinding" -> {
                // Resizes the pager row's lyConstraint for all three cases.
                val bind = ViewRowPagerBinding.bind(view)
                val lp = bind.lyConstraint.layoutParams
                lp.height = when(value){
                    "fill" -> MATCH_PARENT
                    "fit" -> WRAP_CONTENT
                    else -> dpToPx(value.toString().toDouble().toInt()).toInt()
                }
                bind.lyConstraint.layoutParams = lp
            }
            "ViewRowMarginBinding" -> {
                // "fill" resizes both lyConstraint and viewMargin. "fit" and a number resize only
                // viewMargin. With a value of 16, viewMargin becomes dpToPx(16).toInt() tall, and
                // lyConstraint keeps its existing params, including MATCH_PARENT from an earlier
                // "fill".
                val bind = ViewRowMarginBinding.bind(view)
                if(value == "fill"){
                    val lp = bind.lyConstraint.layoutParams
                    lp.height = MATCH_PARENT
                    bind.lyConstraint.layoutParams = lp
                    val lp2 = bind.viewMargin.layoutParams
                    lp2.height = MATCH_PARENT
                    bind.viewMargin.layoutParams = lp2
                }else if(value == "fit"){
                    val lp = bind.viewMargin.layoutParams
                    lp.height = WRAP_CONTENT
                    bind.viewMargin.layoutParams = lp
                }else{
                    val lp = bind.viewMargin.layoutParams
                    lp.height = dpToPx(value.toString().toDouble().toInt()).toInt()
                    bind.viewMargin.layoutParams = lp
                }
            }
            "ViewRowGoogleAdMobBinding" -> {
                // Resizes only the lyAdmob container of the ad row.
                val bind = ViewRowGoogleAdMobBinding.bind(view)
                val lp = bind.lyAdmob.layoutParams
                lp.height = when(value){
                    "fill" -> MATCH_PARENT
                    "fit" -> WRAP_CONTENT
                    else -> dpToPx(value.toString().toDouble().toInt()).toInt()
                }
                bind.lyAdmob.layoutParams = lp
            }

            "ViewRowCheckBoxBinding" -> {
                // Resizes the tvLabel text next to the check box, not the check box view.
                val bind = ViewRowCheckBoxBinding.bind(view)
                val lp = bind.tvLabel.layoutParams
                lp.height = when(value){
                    "fill" -> MATCH_PARENT
                    "fit" -> WRAP_CONTENT
                    else -> dpToPx(value.toString().toDouble().toInt()).toInt()
                }
                bind.tvLabel.layoutParams = lp
            }
            "ViewRowCheckBoxGroupBinding" -> {
                // Behaves like the grid case: "fill" sets lyConstraint and rvList, while "fit" and
                // a number set lyConstraint alone. rvList then keeps its earlier height.
                val bind = ViewRowCheckBoxGroupBinding.bind(view)
                if(value == "fill"){
                    val lp = bind.lyConstraint.layoutParams
                    lp.height = MATCH_PARENT
                    bind.lyConstraint.layoutParams = lp
                    val lp2 = bind.rvList.layoutParams
                    lp2.height = MATCH_PARENT
                    bind.rvList.layoutParams = lp2

                }else if(value == "fit"){
                    val lp = bind.lyConstraint.layoutParams
                    lp.height = WRAP_CONTENT
                    bind.lyConstraint.layoutParams = lp
                }else {
                    val lp = bind.lyConstraint.layoutParams
                    lp.height = dpToPx(value.toString().toDouble().toInt()).toInt()
                    bind.lyConstraint.layoutParams = lp
                }
            }
            "ViewRowCheckBoxGroupItemBinding" -> {
                // Resizes only the tvItem text of a single check box group item.
                val bind = ViewRowCheckBoxGroupItemBinding.bind(view)
                val lp = bind.tvItem.layoutParams
                lp.height = when(value){
                    "fill" -> MATCH_PARENT
                    "fit" -> WRAP_CONTENT
                    else -> dpToPx(value.toString().toDouble().toInt()).toInt()
                }
                bind.tvItem.layoutParams = lp
            }
            "ViewRowMultipleCheckGroupBinding" -> {
                // A second key for the same layout class. It binds ViewRowCheckBoxGroupBinding and
                // applies exactly the same rules as "ViewRowCheckBoxGroupBinding", so either key
                // gives the same result.
                val bind = ViewRowCheckBoxGroupBinding.bind(view)
                if(value == "fill"){
                    val lp = bind.lyConstraint.layoutParams
                    lp.height = MATCH_PARENT
                    bind.lyConstraint.layoutParams = lp
                    val lp2 = bind.rvList.layoutParams
                    lp2.height = MATCH_PARENT
                    bind.rvList.layoutParams = lp2
                }else if(value == "fit"){
                    val lp = bind.lyConstraint.layoutParams
                    lp.height = WRAP_CONTENT
                    bind.lyConstraint.layoutParams = lp
                }else{
                    val lp = bind.lyConstraint.layoutParams
                    lp.height = dpToPx(value.toString().toDouble().toInt()).toInt()
                    bind.lyConstraint.layoutParams = lp
                }
            }
            "ViewRowImageSetBinding" -> {
                // Works in two steps on the same value. First the if-chain sizes lyConstraint,
                // then the when below sizes lyImageSetViewPager, so both views always end with the
                // same height. A bad number throws in the first step, before either view changes.
                val bind = ViewRowImageSetBinding.bind(view)
                if(value == "fill"){
                    val lp = bind.lyConstraint.layoutParams
                    lp.height = MATCH_PARENT
                    bind.lyConstraint.layoutParams = lp
                }else if(value == "fit"){
                    val lp = bind.lyConstraint.layoutParams
                    lp.height = WRAP_CONTENT
                    bind.lyConstraint.layoutParams = lp
                }else{
                    val lp = bind.lyConstraint.layoutParams
                    lp.height = dpToPx(value.toString().toDouble().toInt()).toInt()
                    bind.lyConstraint.layoutParams = lp
                }
                // This lp is a new local in the branch scope. The lp names inside the if-chain
                // blocks above are scoped to those blocks and do not clash with it.
                val lp = bind.lyImageSetViewPager.layoutParams
                lp.height = when(value){
                    "fill" -> MATCH_PARENT
                    "fit" -> WRAP_CONTENT
                    else -> dpToPx(value.toString().toDouble().toInt()).toInt()
                }
                bind.lyImageSetViewPager.layoutParams = lp
            }

            "ViewRowButtonBinding" -> {
                // "fill" sets both lyConstraint and button to MATCH_PARENT. "fit" and a number
                // change only button, so the outer layout keeps whatever height it had.
                val bind = ViewRowButtonBinding.bind(view)
                if(value == "fill"){
                    val lp = bind.lyConstraint.layoutParams
                    lp.height = MATCH_PARENT
                    bind.lyConstraint.layoutParams = lp

                    val lp2 = bind.button.layoutParams
                    lp2.height = MATCH_PARENT
                    bind.button.layoutParams = lp2
                }else if(value == "fit"){
                    val lp = bind.button.layoutParams
                    lp.height = WRAP_CONTENT
                    bind.button.layoutParams = lp

                }else{
                    val lp = bind.button.layoutParams
                    lp.height = dpToPx(value.toString().toDouble().toInt()).toInt()
                    bind.button.layoutParams = lp

                }
            }
            "ViewRowCrudSliderBinding" -> {
                // Resizes the slider row's lyConstraint for all three cases.
                val bind = ViewRowCrudSliderBinding.bind(view)
                val lp = bind.lyConstraint.layoutParams
                lp.height = when(value){
                    "fill" -> MATCH_PARENT
                    "fit" -> WRAP_CONTENT
                    else -> dpToPx(value.toString().toDouble().toInt()).toInt()
                }
                bind.lyConstraint.layoutParams = lp
            }
            "ViewRowTableBinding" -> {
                // All three cases act on lyConstraint only. The table's own rows are handled per
                // cell by the "ViewRowTableRowBinding" key above.
                val bind = ViewRowTableBinding.bind(view)
                if(value == "fill"){
                    val lp = bind.lyConstraint.layoutParams
                    lp.height = MATCH_PARENT
                    bind.lyConstraint.layoutParams = lp
                }else if(value == "fit"){
                    val lp = bind.lyConstraint.layoutParams
                    lp.height = WRAP_CONTENT
                    bind.lyConstraint.layoutParams = lp
                }else{
                    val lp = bind.lyConstraint.layoutParams
                    lp.height = dpToPx(value.toString().toDouble().toInt()).toInt()
                    bind.lyConstraint.layoutParams = lp
                }
            }
            "ViewRowTextBinding" -> {
                // "fill" sets both lyText and tvText. "fit" and a number change only tvText, so a
                // text of value 24 becomes dpToPx(24).toInt() tall inside an lyText that keeps its
                // previous params.
                val bind = ViewRowTextBinding.bind(view)
                if(value == "fill"){
                    val lp = bind.lyText.layoutParams
                    lp.height = MATCH_PARENT
                    bind.lyText.layoutParams = lp

                    val lp2 = bind.tvText.layoutParams
                    lp2.height = MATCH_PARENT
                    bind.tvText.layoutParams = lp2

                }else if(value == "fit"){
                    val lp = bind.tvText.layoutParams
                    lp.height = WRAP_CONTENT
                    bind.tvText.layoutParams = lp

                }else{
                    val lp = bind.tvText.layoutParams
                    lp.height = dpToPx(value.toString().toDouble().toInt()).toInt()
                    bind.tvText.layoutParams = lp

                }
            }
            "ViewSearchTextBinding" -> {
                // Resizes etTextSearch of the standalone search layout, matching the TextSearch
                // key used for the multi list.
                val bind = ViewSearchTextBinding.bind(view)
                val lp = bind.etTextSearch.layoutParams
                lp.height = when(value){
                    "fill" -> MATCH_PARENT
                    "fit" -> WRAP_CONTENT
                    else -> dpToPx(value.toString().toDouble().toInt()).toInt()
                }
                bind.etTextSearch.layoutParams = lp
            }
            "ViewIconBinding" -> {
                // The key "ViewIconBinding" binds ViewRowIconBinding and resizes its lyIconButton.
                // Passing the class name "ViewRowIconBinding" matches no branch.
                val bind = ViewRowIconBinding.bind(view)
                val lp = bind.lyIconButton.layoutParams
                lp.height = when(value){
                    "fill" -> MATCH_PARENT
                    "fit" -> WRAP_CONTENT
                    else -> dpToPx(value.toString().toDouble().toInt()).toInt()
                }
                bind.lyIconButton.layoutParams = lp
            }
            "ViewRowSimpleImageThumbnailBinding" -> {
                // Resizes the lySimpleImage container of the thumbnail layout.
                val bind = ViewRowSimpleImageThumbnailBinding.bind(view)
                val lp = bind.lySimpleImage.layoutParams
                lp.height = when(value){
                    "fill" -> MATCH_PARENT
                    "fit" -> WRAP_CONTENT
                    else -> dpToPx(value.toString().toDouble().toInt()).toInt()
                }
                bind.lySimpleImage.layoutParams = lp
            }
            "ViewCrudSimpleImageBinding" -> {
                // Resizes the lySimpleImage container of the editable image layout. It has the
                // same child name as the thumbnail case but is a different binding.
                val bind = ViewCrudSimpleImageBinding.bind(view)
                val lp = bind.lySimpleImage.layoutParams
                lp.height = when(value){
                    "fill" -> MATCH_PARENT
                    "fit" -> WRAP_CONTENT
                    else -> dpToPx(value.toString().toDouble().toInt()).toInt()
                }
                bind.lySimpleImage.layoutParams = lp
            }
            "ViewRowSimpleImageBinding" -> {
                // All three cases act on lySimpleImageItem only.
                val bind = ViewRowSimpleImageBinding.bind(view)
                if(value == "fill"){
                    val lp = bind.lySimpleImageItem.layoutParams
                    lp.height = MATCH_PARENT
                    bind.lySimpleImageItem.layoutParams = lp
                }else if(value == "fit"){
                    val lp = bind.lySimpleImageItem.layoutParams
                    lp.height = WRAP_CONTENT
                    bind.lySimpleImageItem.layoutParams = lp
                }else{
                    val lp = bind.lySimpleImageItem.layoutParams
                    lp.height = dpToPx(value.toString().toDouble().toInt()).toInt()
                    bind.lySimpleImageItem.layoutParams = lp

                }
            }
            "ViewRowCrudRangeSliderBinding" -> {
                // Resizes the range slider row's lyConstraint for all three cases.
                val bind = ViewRowCrudRangeSliderBinding.bind(view)
                val lp = bind.lyConstraint.layoutParams
                lp.height = when(value){
                    "fill" -> MATCH_PARENT
                    "fit" -> WRAP_CONTENT
                    else -> dpToPx(value.toString().toDouble().toInt()).toInt()
                }
                bind.lyConstraint.layoutParams = lp
            }
            "ViewRowRichTextBinding" -> {
                // "fill" sets both lyRichText and tvRichText. "fit" and a number change only
                // tvRichText, which follows the same pattern as the plain text row.
                val bind = ViewRowRichTextBinding.bind(view)
                if(value == "fill"){
                    val lp = bind.lyRichText.layoutParams
                    lp.height = MATCH_PARENT
                    bind.lyRichText.layoutParams = lp
                    val lp2 = bind.tvRichText.layoutParams
                    lp2.height = MATCH_PARENT
                    bind.tvRichText.layoutParams = lp2
                }else if(value == "fit"){
                    val lp = bind.tvRichText.layoutParams
                    lp.height = WRAP_CONTENT
                    bind.tvRichText.layoutParams = lp
                }else{
                    val lp = bind.tvRichText.layoutParams
                    lp.height = dpToPx(value.toString().toDouble().toInt()).toInt()
                    bind.tvRichText.layoutParams = lp
                }
            }
            "ViewRowCrudComboBinding" -> {
                // Resizes the lyCombo container, not the drop-down list it shows.
                val bind = ViewRowCrudComboBinding.bind(view)
                val lp = bind.lyCombo.layoutParams
                lp.height = when(value){
                    "fill" -> MATCH_PARENT
                    "fit" -> WRAP_CONTENT
                    else -> dpToPx(value.toString().toDouble().toInt()).toInt()
                }
                bind.lyCombo.layoutParams = lp
            }
            "ViewRowCrudRefBinding" -> {
                // Resizes only the tvRef display of the reference row.
                val bind = ViewRowCrudRefBinding.bind(view)
                val lp = bind.tvRef.layoutParams
                lp.height = when(value){
                    "fill" -> MATCH_PARENT
                    "fit" -> WRAP_CONTENT
                    else -> dpToPx(value.toString().toDouble().toInt()).toInt()
                }
                bind.tvRef.layoutParams = lp

            }
            "ViewRowCrudRadioBinding" -> {
                // Resizes the radio row's lyConstraint for all three cases.
                val bind = ViewRowCrudRadioBinding.bind(view)
                val lp = bind.lyConstraint.layoutParams
                lp.height = when(value){
                    "fill" -> MATCH_PARENT
                    "fit" -> WRAP_CONTENT
                    else -> dpToPx(value.toString().toDouble().toInt()).toInt()
                }
                bind.lyConstraint.layoutParams = lp

            }
            "ViewRowCrudCheckBoxBinding" -> {
                // Resizes the cbCheck view of the editable check box row directly.
                val bind = ViewRowCrudCheckBoxBinding.bind(view)
                val lp = bind.cbCheck.layoutParams
                lp.height = when(value){
                    "fill" -> MATCH_PARENT
                    "fit" -> WRAP_CONTENT
                    else -> dpToPx(value.toString().toDouble().toInt()).toInt()

                }
                bind.cbCheck.layoutParams = lp
            }
            "ViewRowCrudCheckBoxGroupItemBinding" -> {
                // Resizes the cbItem view of an editable check box group item.
                val bind = ViewRowCrudCheckBoxGroupItemBinding.bind(view)
                val lp = bind.cbItem.layoutParams
                lp.height = when(value){
                    "fill" -> MATCH_PARENT
                    "fit" -> WRAP_CONTENT
                    else -> dpToPx(value.toString().toDouble().toInt()).toInt()
                }
                bind.cbItem.layoutParams = lp
            }
            "ViewSingleFilterBinding" -> {
                // Resizes the radioButton of a single filter entry.
                val bind = ViewSingleFilterBinding.bind(view)
                val lp = bind.radioButton.layoutParams
                lp.height = when(value){
                    "fill" -> MATCH_PARENT
                    "fit" -> WRAP_CONTENT
                    else -> dpToPx(value.toString().toDouble().toInt()).toInt()
                }
                bind.radioButton.layoutParams = lp
            }
            "ViewSimpleCardRowBinding" -> {
                // Resizes the card row's lyConstraint for all three cases.
                val bind = ViewSimpleCardRowBinding.bind(view)
                val lp = bind.lyConstraint.layoutParams
                lp.height = when(value){
                    "fill" -> MATCH_PARENT
                    "fit" -> WRAP_CONTENT
                    else -> dpToPx(value.toString().toDouble().toInt()).toInt()
                }
                bind.lyConstraint.layoutParams = lp
            }
        }

    }catch (e:Exception){
        // Logs the full stack trace at error level under the tag "styleHeight" and then returns
        // normally. The caller gets no signal that any height was left unchanged.
        Log.e("styleHeight", e.stackTraceToString())

    }
}
