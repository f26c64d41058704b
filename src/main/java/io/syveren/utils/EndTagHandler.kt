package io.syveren.utils

import android.text.Layout
import android.text.style.AlignmentSpan
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.RenderProps
import io.noties.markwon.html.HtmlTag
import io.noties.markwon.html.tag.SimpleTagHandler
import java.util.Collections

/** Aligns the text of an <end> tag to the end edge, as CenterTagHandler centres <center>. */
class EndTagHandler : SimpleTagHandler() {
    override fun getSpans(configuration: MarkwonConfiguration, renderProps: RenderProps, tag: HtmlTag): Any =
        AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE)

    override fun supportedTags(): Collection<String> = Collections.singleton("end")
}
