/*
 * Renders report rows as a PDF table and checks whether given bytes parse as a PDF with pages.
 * build wraps an anonymous AbstractITextPdfView whose buildPdfDocument adds optional heading
 * paragraphs and a full-width table with a blue header row. The table then gets one row of cells
 * per item, read by reflection, and an optional yellow sum row, followed by a generation-time
 * footer. The view is rendered against the request and response carried by the param. Font size is
 * taken from the param only when it is positive; otherwise the iText default applies.
 */
package br.com.ralronex.core.web.ui;

import br.com.ralronex.core.metamodel.MetaModelField;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

public final class ReportExportPDF {

	private ReportExportPDF() {
	}

	public static void build(final ReportViewData reportViewData, final ReportParam param) throws Throwable {

		AbstractITextPdfView pdfView = new AbstractITextPdfView() {

			@Override
			protected void buildPdfDocument(final Map<String, Object> model, final Document document,
					final PdfWriter writer, final HttpServletRequest request, final HttpServletResponse response)
					throws Throwable {

				if (param.getNomeEntidade() != null) {
					document.add(new Paragraph(param.getNomeEntidade()));
				}
				if (param.getReportTitle() != null) {
					document.add(new Paragraph(param.getReportTitle()));
				}

				if (param.getReportSubTitle() != null) {
					document.add(new Paragraph(param.getReportSubTitle()));
				}

				if (param.getMaxRecordExcedido(reportViewData.getItems().size()) != null) {
					document.add(new Paragraph(param.getMaxRecordExcedido(reportViewData.getItems().size())));
				}

				// define a table 100% wide
				PdfPTable table = new PdfPTable(reportViewData.getFields().size());
				table.setWidthPercentage(100);
				// The widths from getWidthsFieldsPerc are relative to one another and must have
				// one entry per field, since PdfPTable.setWidths rejects an array of a different
				// length.
				table.setWidths(param.getWidthsFieldsPerc());
				table.setSpacingBefore(10);

				Font fontHeader = FontFactory.getFont(FontFactory.HELVETICA);
				fontHeader.setColor(BaseColor.WHITE);
				if (param.getFontSize() > 0) {
					fontHeader.setSize(param.getFontSize());
				}

				// One header cell is reused with a new phrase each time; addCell stores a copy, so
				// each header keeps its own text.
				PdfPCell cell = new PdfPCell();
				cell.setBackgroundColor(BaseColor.BLUE);
				cell.setPadding(5);

				for (String header : reportViewData.getHeaderFields()) {
					cell.setPhrase(new Phrase(header, fontHeader));
					table.addCell(cell);
				}

				Font fontData = FontFactory.getFont(FontFactory.HELVETICA);
				if (param.getFontSize() > 0) {
					fontData.setSize(param.getFontSize());
				}
				for (Object obj : reportViewData.getItems()) {
					for (MetaModelField modelField : reportViewData.getFields()) {
						// Only fields declared on the item's own class are found. A null value
						// becomes an empty string before masking.
						Field field = obj.getClass().getDeclaredField(modelField.getFieldName());
						field.setAccessible(true);

						String value = "";

						if (field.get(obj) != null) {
							value = field.get(obj).toString();
						}

						PdfPCell cellValue = new PdfPCell();

						// Alignment is decided in order: any non-String type is right-aligned,
						// then LocalDate and LocalDateTime are switched to centred. String keeps
						// the default left alignment.
						if (!"String".equals(modelField.getDataType())) {
							cellValue.setHorizontalAlignment(Element.ALIGN_RIGHT);
						}

						if ("LocalDate".equals(modelField.getDataType())) {
							cellValue.setHorizontalAlignment(Element.ALIGN_CENTER);
						}

						if ("LocalDateTime".equals(modelField.getDataType())) {
							cellValue.setHorizontalAlignment(Element.ALIGN_CENTER);
						}

						cellValue.setPhrase(new Phrase(ReportParam.setMask(modelField.getDataType(), value), fontData));
						table.addCell(cellValue);
					}
				}

				// The sum row is added only when the param names sum fields. Its values come from
				// the view data and are all masked as BigDecimal, whatever their column type.
				if (param.getSumFields() != null) {
					PdfPCell cellSum = new PdfPCell();
					cellSum.setBackgroundColor(BaseColor.YELLOW);

					Font fontSum = FontFactory.getFont(FontFactory.HELVETICA);
					fontSum.setColor(BaseColor.BLACK);
					if (param.getFontSize() > 0) {
						fontSum.setSize(param.getFontSize());
					}

					for (String sumValue : reportViewData.getSumFieldsValue()) {
						cellSum.setPhrase(new Phrase(ReportParam.setMask("BigDecimal", sumValue), fontSum));
						cellSum.setHorizontalAlignment(Element.ALIGN_RIGHT);
						table.addCell(cellSum);
					}
				}

				document.add(table);

				Font fontFoot = FontFactory.getFont(FontFactory.HELVETICA);
				fontFoot.setColor(BaseColor.BLACK);
				if (param.getFontSize() > 0) {
					fontFoot.setSize(param.getFontSize());
				}

				// The generation time goes below the table here, whereas the CSV and TXT exports
				// put it near the top of the file.
				document.add(new Paragraph(param.horaGeracao(), fontFoot));
			}
		};

		pdfView.render(new HashMap<>(), param.getRequest(), param.getResponse());
	}

	@SneakyThrows
	public static Boolean isPdf(final byte[] pdf) {
		// Parse errors from PdfReader are rethrown unchecked through @SneakyThrows rather than
		// turned into false. Only a document with at least one page returns true.
		PdfReader reader = new PdfReader(pdf);
		Boolean temPagina = reader.getNumberOfPages() >= 1;
		reader.close();
		return temPagina;
	}

}
