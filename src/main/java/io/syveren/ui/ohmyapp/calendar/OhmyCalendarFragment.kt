package io.syveren.ui.ohmyapp.calendar

import android.content.Context
import android.view.LayoutInflater

/**
 * Builds the inflater from any Context, so adapters holding an Activity can inflate without a
 * parent view.
 */
val Context.layoutInflater: LayoutInflater
    get() = LayoutInflater.from(this)
