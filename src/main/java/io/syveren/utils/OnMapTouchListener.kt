/*
 * A callback interface with a single argument-less method, called on a touch.
 */
package io.syveren.utils

interface OnMapTouchListener {
	fun onTouch()
}
