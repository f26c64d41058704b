package unnamed

/**
 * The text set of one language in LanguageData; no caller reads a field of it.
 */
class StringSet
