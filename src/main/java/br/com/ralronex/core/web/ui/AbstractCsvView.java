package br.com.ralronex.core.web.ui;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.view.AbstractView;

import lombok.SneakyThrows;

/**
 * An AbstractView subclass for CSVs. Returns content in text CSV format, to be overridden to provide CSVs.
 *
 */

public abstract class AbstractCsvView extends AbstractView {

	/** The content type for CSV text documents */
	private static final String CONTENT_TYPE = "text/csv";

	/**
	 * Default constructor. Sets the content type of the view to "text/csv".
	 */
	public AbstractCsvView() {
		// The subclass calls this in its constructor, so every instance reports "text/csv" before
		// any render; renderMergedOutputModel copies this value onto the response.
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
	 * Renders the CSV output. Delegates to {@link #buildCsvDocument}. This is where the action starts.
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
		buildCsvDocument(model, request, response);
	}

	/**
	 * Subclasses must implement this method to build a CSV document, given the model.
	 *
	 * @param model the model Map
	 * @param request the request being processed
	 * @param response the response being processed (use to set headers and get at the OutputStream or Writer)
	 * @throws Throwable in case of creation errors
	 */
	protected abstract void buildCsvDocument(Map<String, Object> model, HttpServletRequest request,
			HttpServletResponse response) throws Throwable;

}
