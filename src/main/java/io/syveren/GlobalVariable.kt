/*
 * Top-level constants shared across the app: request and result codes, list and reply sizes, and a
 * delay. TODAY holds the date and time captured when this file's values are first initialised.
 */
package io.syveren

import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime

/**
 * Several of the values below are close together; the request and result codes all have different
 * values, so a handler can tell them apart by value alone.
 */
const val SIZE_OPEN_TALK: Int = 1000
const val SIZE_MIN_SHOW : Int = 10
const val REPLY_RELOAD: Int = 3000
const val REPLY_LIMIT_INIT: Int = 15 // 답글시 최소 표시 개수
const val DISMISS_CODE: Int = 4000
const val ALL_DISMISS_CODE: Int = 9000
const val ITEM_DELETE : Int = 5000
const val REFRESH_CODE : Int = 6000
const val REF_ITEM_CLICK_CODE : Int = 7000
const val REF_MULTI_ITEM_CLICK_CODE = 17000
/**
 * A Long, unlike the Int constants around it.
 */
const val BUTTON_SKIP_DURATION = 1500L
const val TAB_CHANGE_CODE: Int = 8000
const val SELECT_PROJECT_CODE : Int = 10000
const val SELECT_PROJECT_CANCEL_CODE : Int = 11000
const val EXO_FULL_SCREEN_FINISH : Int = 12000
const val PHONE_BOOK_LIST_FINISH : Int = 13000
const val YOUTUBE_FULL_SCREEN_FINISH : Int = 14000
const val SHOP_MAIN_OPTION_SELECTED : Int = 15000
const val SHOP_SUB_OPTION_SELECTED : Int = 16000
const val AUTH_INPUT_DATA : Int = 76000
const val DETAIL_ITEM_CHANGE : Int = 18000
const val MOVE_TO_OHMYAPP : Int = 19000
const val NICE_PAYMENT_RETURN: Int = 20000
const val PORT_ONE_PAYMENT_RETURN: Int = 21000
/**
 * Evaluated once, when a top-level value of this file is first accessed, and never refreshed. A
 * process running past midnight keeps the earlier date.
 */
val TODAY: ZonedDateTime = ZonedDateTime.ofInstant(Instant.now(), ZoneId.systemDefault())
