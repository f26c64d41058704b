/*
 * Serializable mutable record of birthday, gender, phone, carrier, name, unique key and two
 * boolean flags.
 */
package io.syveren.model

import java.io.Serializable

data class Certification(
    var birthday: String,
    var gender: String,
    var unique_key: String,
    var phone: String,
    var name: String,
    var isAlready: Boolean,
    var isForeigner: Boolean,
    var carrier: String
): Serializable
