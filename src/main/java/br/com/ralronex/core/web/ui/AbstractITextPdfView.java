/*
 * Renders a Spring MVC view as a PDF. Each render creates a fresh landscape A4 iText document that
 * writes into an in-memory buffer. Subclasses add content in buildPdfDocument, and the buffered
 * bytes are then copied to the response. The document must be opened before the subclass call and
 * closed after it, because iText only accepts content on an open document and close finishes the
 * PDF bytes.
 */
package br.com.ralronex.core.web.ui;

import com.itextpdf.text.Document;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

import org.springframework.web.servlet.view.AbstractView;

/**
 * View de PDF com o iText 5: o documento (A4 paisagem) é montado por buildPdfDocument e enviado
 * como application/pdf.
 */
public abstract class AbstractITextPdfView extends AbstractView {

    public AbstractITextPdfView() {
        setContentType("application/pdf");
    }

    @Override
    protected boolean generatesDownloadContent() {
        return true;
    }

    /**
     * SneakyThrows lets the Throwable declared by buildPdfDocument escape a method whose signature
     * allows only Exception.
     */
    @SneakyThrows
    @Override
    protected void renderMergedOutputModel(final Map<String, Object> model, final HttpServletRequest request,
                                           final HttpServletResponse response) {
        // Buffering the whole PDF lets writeToResponse set the content length from the buffer size
        // before sending the bytes.
        final ByteArrayOutputStream baos = createTemporaryOutputStream();
        final Document document = new Document(PageSize.A4.rotate());
        final PdfWriter writer = PdfWriter.getInstance(document, baos);
        document.open();
        buildPdfDocument(model, document, writer, request, response);
        // If buildPdfDocument throws, close and writeToResponse are skipped, so no PDF bytes reach
        // the response.
        document.close();
        writeToResponse(response, baos);
    }

    protected abstract void buildPdfDocument(Map<String, Object> model, Document document, PdfWriter writer,
                                             HttpServletRequest request, HttpServletResponse response) throws Throwable;
}
