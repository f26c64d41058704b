package io.syveren.model

/**
 * Response of bnb/getOhmyMetaData; no caller reads a field of it.
 */
class OhmyMetaData
