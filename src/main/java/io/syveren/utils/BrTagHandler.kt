package io.syveren.utils

import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.RenderProps
import io.noties.markwon.html.HtmlTag
import io.noties.markwon.html.tag.SimpleTagHandler
import java.util.Collections

/**
 * Keeps <br> among the handled tags once the default handlers are excluded. The HTML parser
 * already puts a line break in its place, so no span is added.
 */
class BrTagHandler : SimpleTagHandler() {
    override fun getSpans(configuration: MarkwonConfiguration, renderProps: RenderProps, tag: HtmlTag): Any? = null

    override fun supportedTags(): Collection<String> = Collections.singleton("br")
}
