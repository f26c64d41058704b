package io.syveren

/**
 * Renaming this file makes previously saved preferences unreadable.
 */
const val SHARED_PREFERENCE_NAME = "ohmyapp.pref"
