package br.com.ralronex.core.web.ui;

import org.springframework.web.servlet.ModelAndView;

/**
 * Classe ponte, elo entre o Controller e o Template
 */
public class ReportViewModel extends ModelAndView {
    private static final String VIEW_REPORT_NAME = "report";
    private static final String VIEW_MODEL_NAME = "data";

    public ReportViewModel(final ReportViewData modelObject) {
        // The view named "report" receives this data under the model key "data".
        super(VIEW_REPORT_NAME, VIEW_MODEL_NAME, modelObject);
    }
}
