package io.syveren.ui.ohmyapp.multi

/**
 * Passed to OhmyBasicMultiAdapter, which keeps it without reading any member.
 */
class MultiEnroll
