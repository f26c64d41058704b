/*
 * A Markwon HTML handler for p tags. It aligns a paragraph with align="center" to the centre and
 * one with align="end" to the opposite edge. Other paragraphs get no span from it.
 */
package io.syveren.utils

import android.text.Layout
import android.text.style.AlignmentSpan
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.RenderProps
import io.noties.markwon.html.HtmlTag
import io.noties.markwon.html.tag.SimpleTagHandler

class PTagHandler : SimpleTagHandler(){
	override fun getSpans(
		configuration: MarkwonConfiguration,
		renderProps: RenderProps,
		tag: HtmlTag
	): Any? {
		val align: Layout.Alignment = if(tag.attributes().containsKey("align")&&tag.attributes()["align"].equals("center")){
			Layout.Alignment.ALIGN_CENTER
		} else if (tag.attributes().containsKey("align")&&tag.attributes()["align"].equals("end")){
			// ALIGN_OPPOSITE is the trailing edge for the text direction, which is the right side
			// in left-to-right text.
			Layout.Alignment.ALIGN_OPPOSITE
		}else{
			Layout.Alignment.ALIGN_NORMAL
		}
		// Returning null adds no span, so the paragraph keeps its default alignment.
		if (align != Layout.Alignment.ALIGN_NORMAL) {
			return AlignmentSpan.Standard(align)
		}
		return null
	}

	override fun supportedTags(): Collection<String> {
		return setOf("p")
	}
}
