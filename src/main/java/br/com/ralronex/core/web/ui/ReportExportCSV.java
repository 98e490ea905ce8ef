/*
 * Writes report rows as a semicolon-separated download and checks whether given bytes look like
 * such a file. build wraps an anonymous AbstractCsvView whose buildCsvDocument writes a preamble
 * of optional report lines, the generation time, a blank line, the header row, and one row per
 * item read by reflection. The view is then rendered against the request and response stored in
 * the param. escape quotes any value that would break the row format, and isCsv counts the columns
 * of the first line that contains a semicolon.
 */
package br.com.ralronex.core.web.ui;

import br.com.ralronex.core.metamodel.MetaModelField;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;

public final class ReportExportCSV {

	private ReportExportCSV() {
	}

	public static void build(final ReportViewData reportViewData, final ReportParam param) throws Throwable {
		AbstractCsvView csvView = new AbstractCsvView() {

			@Override
			protected void buildCsvDocument(final Map<String, Object> model, final HttpServletRequest request,
					final HttpServletResponse response) throws Throwable {

				StringBuilder sb = new StringBuilder();
				// The report title becomes the download file name; for example, the title Sales
				// gives Sales.csv.
				sb.append("attachment; filename=\"").append(param.getReportTitle()).append(".csv\"");
				response.setHeader("Content-Disposition", sb.toString());

				// Written and declared as UTF-8, whatever the platform default charset.
				response.setCharacterEncoding(StandardCharsets.UTF_8.name());
				OutputStreamWriter writer = new OutputStreamWriter(response.getOutputStream(), StandardCharsets.UTF_8);

				// Each preamble line is written only when its value is non-null, while the
				// generation time below is always written.
				if (param.getNomeEntidade() != null) {
					writer.write(param.getNomeEntidade());
					writer.write("\n");
				}

				if (param.getReportTitle() != null) {
					writer.write(param.getReportTitle());
					writer.write("\n");
				}

				if (param.getReportSubTitle() != null) {
					writer.write(param.getReportSubTitle());
					writer.write("\n");
				}

				if (param.getMaxRecordExcedido(reportViewData.getItems().size()) != null) {
					writer.write(param.getMaxRecordExcedido(reportViewData.getItems().size()));
					writer.write("\n");
				}

				writer.write(param.horaGeracao());
				writer.write("\n");

				writer.write("\n");

				// Every header and value is followed by ";", including the last one, so a row of
				// three columns reads a;b;c; .
				for (String header : reportViewData.getHeaderFields()) {
					writer.write(escape(header));
					writer.write(";");
				}
				writer.write("\n");

				for (Object obj : reportViewData.getItems()) {
					for (MetaModelField modelField : reportViewData.getFields()) {
						// getDeclaredField looks only at fields declared on the item's own class,
						// so a field inherited from a superclass raises NoSuchFieldException.
						// setAccessible lets private fields be read.
						Field field = obj.getClass().getDeclaredField(modelField.getFieldName());
						field.setAccessible(true);

						String value;
						if (field.get(obj) != null) {
							value = ReportParam.setMask(modelField.getDataType(), field.get(obj).toString());
						} else {
							// A null value is masked as a single space rather than left empty.
							value = ReportParam.setMask(modelField.getDataType(), " ");
						}
						writer.write(escape(value));
						writer.write(";");
					}
					writer.write("\n");
				}
				// Closing the writer flushes its buffered text to the response stream; without
				// this, the end of the file could be lost.
				writer.close();
			}
		};

		// The model map is empty because every value comes from the param and view data captured
		// by the anonymous class.
		csvView.render(new HashMap<>(), param.getRequest(), param.getResponse());
	}

	/**
	 * A field holding the separator, a quote or a line break is quoted, with its quotes doubled.
	 */
	private static String escape(final String value) {
		if (StringUtils.containsAny(value, ";\"\r\n")) {
			// Example: a"b becomes "a""b", while text without a separator, quote or line break is
			// returned unchanged.
			return '"' + value.replace("\"", "\"\"") + '"';
		}
		return value;
	}

	@SneakyThrows
	public static Boolean isCsv(final byte[] csv, final Integer qtdeColunas) {
		InputStream is = null;
		BufferedReader bfReader = null;
		try {
			is = new ByteArrayInputStream(csv);
			bfReader = new BufferedReader(new InputStreamReader(is));
			String line = null;
			while ((line = bfReader.readLine()) != null) {
				if (line.contains(";")) {
					// String.split drops trailing empty strings, so the trailing separator is not
					// counted: a;b;c; gives 3 columns. Lines before the first semicolon are
					// skipped, and only that first such line decides the result.
					String[] columns = line.split(";");
					return columns.length == qtdeColunas;
				}
			}
		} catch (IOException e) {
			return Boolean.FALSE;
		} finally {
			if (is != null) {
				is.close();
			}
			if (bfReader != null) {
				bfReader.close();
			}
		}

		// Reached when no line contains a semicolon, including empty input.
		return Boolean.FALSE;
	}
}
