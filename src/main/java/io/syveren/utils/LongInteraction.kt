/*
 * Marker interface: implementers are long-click listeners with no added members.
 */
package io.syveren.utils

import android.view.View

interface LongInteraction : View.OnLongClickListener
