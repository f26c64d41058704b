/*
 * Builds the display entries for one survey item as a two-entry list: a bold title showing the
 * item's "name", then the item itself with a "style" map attached. The style is picked by the
 * "name" inside the item's "lego" map. Check groups and radios get a vertical, left-aligned option
 * layout; every other type gets a padded, rounded text-field look.
 */
package io.syveren.utils

/**
 * type에 따라 다른 style 생성
 */
fun setSurveyStyle(surveyItem: MutableMap<String, Any>): List<Map<*, *>> {


    // 최종 리턴 값
    val result = ArrayList<Map<*, *>>()


    // 공통
    result.add(
        mutableMapOf<String, Any>(
            "id" to "title",
            "lego" to mapOf("name" to "variableText", "data" to surveyItem["name"]),
            "style" to mapOf(
                "fontSize" to 13,
                "fontColor" to "Base0",
                "fontWeight" to "bold",
                "margin" to mapOf("top" to 24),
            )
        ),
    )


    // A new map is made on each call and filled by exactly one branch below. The cast on the next
    // line requires "lego" to be present and to be a map, or the call throws.
    val style = mutableMapOf<String, Any>()

    // 가로, 세로, 여백등의 style
    when((surveyItem["lego"] as Map<*, *>)["name"]){

             "multipleCheckGroup", "radio" -> {
                style["contentSpacing"] = 8
                style["axis"] = "vertical"
                style["align"] = "left"


                style["unselected"] = mapOf(
                    "padding" to mapOf(
                        "top" to 6,
                        "bottom" to 6,
                        "start" to 8,
                        "end" to 16
                    ),
                    "fontSize" to 15,
                    "fontColor" to "Base0",
                    "fontWeight" to "medium"
                )

                 // Holds the same values as "unselected", so choosing an option does not change
                 // its look.
                 style["selected"] = mapOf(
                     "padding" to mapOf(
                         "top" to 6,
                         "bottom" to 6,
                         "start" to 8,
                         "end" to 16
                     ),
                     "fontSize" to 15,
                     "fontColor" to "Base0",
                     "fontWeight" to "medium"
                 )

                 style["margin"] = mapOf(
                     "top" to 12,
                     "bottom" to 12,
                 )

            }

        else -> {

            style["padding"] = mapOf(
                "top" to 21,
                "bottom" to 21,
                "start" to 16,
                "end" to 16,
            )
            style["margin"] = mapOf(
                "top" to 8,
            )
            style["backgroundColor"] = "TextField"
            style["backgroundRadius"] = 12
            style["fontSize"] = 15
            style["fontColor"] = "Base0"
            style["fontWeight"] = "regular"


        }

    }

    // Changes the caller's map in place and replaces any "style" it already had; this same map
    // object becomes the second list entry.
    surveyItem["style"] = style

    result.add(
        surveyItem
    )



    // Always holds two entries, with the title first.
    return result
}
