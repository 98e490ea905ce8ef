/*
 * Writes report rows as a fixed-width plain-text download and checks one line's length in given
 * bytes. build wraps an anonymous AbstractTxtView whose buildTxtDocument writes the same preamble
 * as the CSV export, then a header line and one line per item. Every column is padded or cut to
 * its entry in getWidthsFieldsTab. isTxt finds a line by its 1-based number and compares that
 * line's length to an expected value.
 */
package br.com.ralronex.core.web.ui;

import br.com.ralronex.core.metamodel.MetaModelField;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

import lombok.SneakyThrows;

public final class ReportExportTXT {

	private ReportExportTXT() {
	}

	private static String formatStr(final String field, final int tam) {
		// Pads with spaces on the right, then cuts to exactly tam characters: ("Id", 5) gives "Id
		// ", and ("Description", 4) gives "Desc".
		return StringUtils.rightPad(field, tam).substring(0, tam);
	}

	public static void build(final ReportViewData reportViewData, final ReportParam param) throws Throwable {

		AbstractTxtView txtView = new AbstractTxtView() {

			@SneakyThrows
			@Override
			protected void buildTxtDocument(final Map<String, Object> model, final HttpServletRequest request,
					final HttpServletResponse response) {

				StringBuilder sb = new StringBuilder();
				sb.append("attachment; filename=\"").append(param.getReportTitle()).append(".txt\"");
				response.setHeader("Content-Disposition", sb.toString());

				// No charset is given, so the text is encoded with the platform default.
				OutputStreamWriter writer = new OutputStreamWriter(response.getOutputStream());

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

				int i = 0;
				// i walks the width array in step with the columns, so getWidthsFieldsTab needs at
				// least one entry per header and field. Each line is as long as the widths summed;
				// for example, widths {10, 5} give 15 characters.
				for (String header : reportViewData.getHeaderFields()) {
					writer.write(formatStr(header, param.getWidthsFieldsTab()[i]));
					i += 1;
				}
				writer.write("\n");

				for (Object obj : reportViewData.getItems()) {
					// Reset for each item so every row starts again at the first width.
					i = 0;
					for (MetaModelField modelField : reportViewData.getFields()) {
						Field field = obj.getClass().getDeclaredField(modelField.getFieldName());
						field.setAccessible(true);

						String value = "";

						// A null value stays empty and is not masked, unlike the CSV export, which
						// masks a single space.
						if (field.get(obj) != null) {
							value = ReportParam.setMask(modelField.getDataType(), field.get(obj).toString());
						}
						value = formatStr(value, param.getWidthsFieldsTab()[i]);

						writer.write(value);
						i += 1;
					}
					writer.write("\n");
				}
				writer.close();
			}
		};

		txtView.render(new HashMap<>(), param.getRequest(), param.getResponse());
	}

	@SneakyThrows
	public static Boolean isTxt(final byte[] txt, final Integer numLinha, final Integer tamLinha) {
		InputStream is = null;
		BufferedReader bfReader = null;
		try {
			is = new ByteArrayInputStream(txt);
			bfReader = new BufferedReader(new InputStreamReader(is));
			String line = null;
			Integer i = 0;
			while ((line = bfReader.readLine()) != null) {
				// Lines are counted from 1; if the text has fewer than numLinha lines, the loop
				// ends and false is returned. A read failure is not caught here and propagates
				// unchecked.
				if ((++i).equals(numLinha)) {
					return line.length() == tamLinha;
				}
			}
		} finally {
			if (is != null) {
				is.close();
			}
			if (bfReader != null) {
				bfReader.close();
			}
		}

		return Boolean.FALSE;
	}
}
