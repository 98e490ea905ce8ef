package br.com.ralronex.core.web.ui;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.view.AbstractView;

import lombok.SneakyThrows;

/**
 * An AbstractView subclass for TXTs.
 *
 */

public abstract class AbstractTxtView extends AbstractView {

	/** The content type for TXT documents */
	private static final String CONTENT_TYPE = "text/plain";

	/**
	 * Default constructor. Sets the content type of the view to "text/plain".
	 */
	public AbstractTxtView() {
		// Every instance reports "text/plain" from construction on; renderMergedOutputModel copies
		// this value onto the response before the subclass writes anything.
		setContentType(CONTENT_TYPE);
	}

	/**
	 * Returns "true" as this view generates download content.
	 */
	@Override
	protected boolean generatesDownloadContent() {
		// Returning true lets the Spring AbstractView prepare the response for a file download
		// instead of inline display.
		return true;
	}

	/**
	 * Renders the TXT output. Delegates to {@link #buildTxtDocument}. This is where the action starts.
	 *
	 * @param model the model map, as passed in for view rendering
	 * @param request in case we need locale etc. Shouldn't look at attributes
	 * @param response servlet response (use this to get the OutputStream or Writer)
	 */
	@SneakyThrows
	@Override
	protected void renderMergedOutputModel(final Map<String, Object> model, final HttpServletRequest request,
			final HttpServletResponse response) {
		// Apply the view's content type to the response.
		response.setContentType(getContentType());

		// Let concrete implementations fill in the document.
		buildTxtDocument(model, request, response);
	}

	/**
	 * Subclasses must implement this method to build a TXT document, given the model.
	 *
	 * @param model the model Map
	 * @param request the request being processed
	 * @param response the response being processed (use to set headers and get at the OutputStream or Writer)
	 * @throws Throwable in case of creation errors
	 */
	protected abstract void buildTxtDocument(Map<String, Object> model, HttpServletRequest request,
			HttpServletResponse response) throws Throwable;

}
