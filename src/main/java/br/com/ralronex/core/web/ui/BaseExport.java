/*
 * Turns a ReportParam into a report in the format the param names. Each entry point loads a
 * MetaModel from the param's DTO class and fills in defaults on the param. It then feeds fields,
 * items and sums through the ReportViewData builder and hands the result to that format's render
 * call. Column and row limits come from the shared RalronexProperties. Only the HTML path yields a
 * ModelAndView; for the other formats the param itself is passed to the render call, and toExport
 * returns null.
 */
package br.com.ralronex.core.web.ui;

import br.com.ralronex.core.config.RalronexProperties;
import br.com.ralronex.core.metamodel.MetaModel;
import br.com.ralronex.core.metamodel.loader.MetaModelLoader;

import java.util.Locale;

import org.springframework.stereotype.Component;
import org.springframework.web.servlet.ModelAndView;

/**
 * Builds report output in several formats from one ReportParam, filling in defaults from
 * RalronexProperties before any format is rendered.
 */
@Component
public class BaseExport {

	private final RalronexProperties ralronexProperties;

	/**
	 * Construtor público com argumentos
	 */
	public BaseExport(final RalronexProperties ralronexProperties) {
		this.ralronexProperties = ralronexProperties;
	}

	/**
	 * Changes the caller's param in place, so the defaults remain after the call. A max record
	 * count of zero or below becomes the configured getMaximoRegistros value. Missing header
	 * labels fall back to the field list itself, so one list then serves as both headers and
	 * fields.
	 */
	private void verifyParams(final ReportParam param) {
		if (param.getMaxRecord() <= 0) {
			param.setMaxRecord(ralronexProperties.getReport().getMaximoRegistros());
		}
		if (param.getHeaderFields() == null) {
			param.setHeaderFields(param.getFields());
		}
	}

	public ModelAndView toHTML(final ReportParam param) {
		MetaModel metaModel = MetaModelLoader.newMetaModel(param.getClazzDTO());
		// Must run before the builder chain so that getHeaderFields no longer returns null when
		// the builder reads it.
		verifyParams(param);

		// Only this path puts the entity name, subtitle, generation time and over-limit message
		// into the view data. Fields and sums both receive the configured getMaximoColunas value.
		return ReportViewData.builder(metaModel)
				.withNomeEntidade(param.getNomeEntidade())
				.withTitle(param.getReportTitle())
				.withSubTitle(param.getReportSubTitle())
				.withHoraGeracao(param.horaGeracao())
				.withMaxRecordExcedido(param.getMaxRecordExcedido(param.getItems().size()))
				.withHeaderFields(param.getHeaderFields())
				.withFields(param.getFields(), ralronexProperties.getReport().getMaximoColunas())
				.withItems(param.getItems())
				.withSumFields(param.getSumFields(), ralronexProperties.getReport().getMaximoColunas())
				.build()
				.toHtml();
	}

	public void toPDF(final ReportParam param) throws Throwable {
		MetaModel metaModel = MetaModelLoader.newMetaModel(param.getClazzDTO());
		verifyParams(param);

		// Sets only header fields, fields, sums, items and title on the view data; the param
		// itself is handed to toPDF as well.
		ReportViewData.builder(metaModel)
						.withHeaderFields(param.getHeaderFields())
						.withFields(param.getFields(), ralronexProperties.getReport().getMaximoColunas())
						.withSumFields(param.getSumFields(), ralronexProperties.getReport().getMaximoColunas())
						.withItems(param.getItems())
						.withTitle(param.getReportTitle())
						.build()
						.toPDF(param);
	}

	public void toXLS(final ReportParam param) throws Throwable {
		MetaModel metaModel = MetaModelLoader.newMetaModel(param.getClazzDTO());
		verifyParams(param);

		ReportViewData.builder(metaModel)
				.withHeaderFields(param.getHeaderFields())
				.withFields(param.getFields(), ralronexProperties.getReport().getMaximoColunas())
				.withSumFields(param.getSumFields(), ralronexProperties.getReport().getMaximoColunas())
				.withItems(param.getItems())
				.withTitle(param.getReportTitle())
				.build()
				.toXLS(param);
	}

	public void toCSV(final ReportParam param) throws Throwable {
		MetaModel metaModel = MetaModelLoader.newMetaModel(param.getClazzDTO());
		verifyParams(param);

		ReportViewData.builder(metaModel)
				.withHeaderFields(param.getHeaderFields())
				.withFields(param.getFields(), ralronexProperties.getReport().getMaximoColunas())
				.withItems(param.getItems())
				.withTitle(param.getReportTitle())
				.withSumFields(param.getSumFields(), ralronexProperties.getReport().getMaximoColunas())
				.build()
				.toCSV(param);
	}

	public void toTXT(final ReportParam param) throws Throwable {
		MetaModel metaModel = MetaModelLoader.newMetaModel(param.getClazzDTO());
		verifyParams(param);

		ReportViewData.builder(metaModel)
				.withHeaderFields(param.getHeaderFields())
				.withFields(param.getFields(), ralronexProperties.getReport().getMaximoColunas())
				.withItems(param.getItems())
				.withTitle(param.getReportTitle())
				.withSumFields(param.getSumFields(), ralronexProperties.getReport().getMaximoColunas())
				.build()
				.toTXT(param);
	}

	public ModelAndView toExport(final ReportParam param) throws Throwable {
		// The type string is upper-cased before lookup, so "pdf" and "PDF" select the same branch.
		// A null report type fails here with NullPointerException.
		TypeReport typeReport = TypeReport.fromString(param.getReportType().toUpperCase(Locale.getDefault()));
		switch (typeReport) {
		case PDF:
			toPDF(param);
			break;
		case CSV:
			toCSV(param);
			break;
		case XLS:
			toXLS(param);
			break;
		case TXT:
			toTXT(param);
			break;
		case HTML:
			return toHTML(param);
		// Any other value also renders HTML.
		default:
			return toHTML(param);
		}
		// Reached only after PDF, CSV, XLS or TXT, whose output does not go through a
		// ModelAndView, so callers get null for those types.
		return null;
	}

}
