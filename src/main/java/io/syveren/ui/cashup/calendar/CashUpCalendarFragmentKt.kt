/*
 * Gives every Context a layoutInflater property built with LayoutInflater.from.
 */
@file:JvmName("CashUpCalendarFragmentKt")

package io.syveren.ui.cashup.calendar

import android.content.Context
import android.view.LayoutInflater

val Context.layoutInflater: LayoutInflater
    get() = LayoutInflater.from(this)
