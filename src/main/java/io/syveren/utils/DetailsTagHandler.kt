package io.syveren.utils

import io.noties.markwon.MarkwonVisitor
import io.noties.markwon.SpannableBuilder
import io.noties.markwon.html.HtmlTag
import io.noties.markwon.html.MarkwonHtmlRenderer
import io.noties.markwon.html.TagHandler
import java.util.Collections

/** Where a <details> block stands in postProcessDetails: folded, unfolded, or already laid out. */
enum class DetailsSpanState { CLOSED, OPENED, DORMANT }

/** Marks the <summary> text of a <details> block. */
class DetailsSummarySpan(val text: CharSequence)

/** Marks a whole <details> block with its summary; postProcessDetails turns it into a tappable header. */
class DetailsParsingSpan(val summary: DetailsSummarySpan, var state: DetailsSpanState = DetailsSpanState.CLOSED)

/**
 * Renders the children of <details> and marks the block and its <summary> for postProcessDetails.
 * The block starts folded unless the tag has the open attribute; without a <summary> nothing is
 * marked.
 */
class DetailsTagHandler : TagHandler() {
	override fun handle(visitor: MarkwonVisitor, renderer: MarkwonHtmlRenderer, tag: HtmlTag) {
		var summaryStart = -1
		var summaryEnd = -1
		for (child in tag.asBlock.children()) {
			if (!child.isClosed) continue
			if (child.name() == "summary") {
				summaryStart = child.start()
				summaryEnd = child.end()
			}
			val handler = renderer.tagHandler(child.name())
			if (handler != null) {
				handler.handle(visitor, renderer, child)
			} else if (child.isBlock) {
				visitChildren(visitor, renderer, child.asBlock)
			}
		}
		if (summaryStart > -1 && summaryEnd > summaryStart) {
			val summary = DetailsSummarySpan(visitor.builder().subSequence(summaryStart, summaryEnd))
			val state = if (tag.attributes().containsKey("open")) DetailsSpanState.OPENED else DetailsSpanState.CLOSED
			SpannableBuilder.setSpans(visitor.builder(), summary, summaryStart, summaryEnd)
			SpannableBuilder.setSpans(visitor.builder(), DetailsParsingSpan(summary, state), tag.start(), tag.end())
		}
	}

	override fun supportedTags(): Collection<String> = Collections.singleton("details")
}
