/*
 * Keeps four LanguageData slots as var fields, each reassignable after construction.
 */
package unnamed

data class LangClass(
    var default: LanguageData = LanguageData(),
    var en: LanguageData = LanguageData(),
    var es: LanguageData = LanguageData(),
    var ko: LanguageData = LanguageData()
)
