/*
 * Pairs a StringSet with a language code that defaults to "en".
 */
package unnamed

data class LanguageData(
    val stringSet: StringSet = StringSet(),
    val languageCode: String = "en"
)
