/*
 * Markwon HTML tag handler that turns a center tag into a centre-alignment span over its contents.
 */
package io.syveren.utils

import android.text.Layout
import android.text.style.AlignmentSpan
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.RenderProps
import io.noties.markwon.html.HtmlTag
import io.noties.markwon.html.tag.SimpleTagHandler
import java.util.Collections

class CenterTagHandler : SimpleTagHandler() {

    override fun getSpans(configuration: MarkwonConfiguration, renderProps: RenderProps, tag: HtmlTag): Any {
        // Tag names containing "center" get ALIGN_CENTER. Any other name falls back to normal
        // alignment.
        val alignment = if (tag.name().contains("center")) {
            Layout.Alignment.ALIGN_CENTER
        } else {
            Layout.Alignment.ALIGN_NORMAL
        }
        return AlignmentSpan.Standard(alignment)
    }

    override fun supportedTags(): MutableCollection<String> {
        // This is the only tag name registered, so Markwon routes just this tag here.
        return Collections.singleton("center")
    }
}
