/*
 * Holds the finished content of one report (titles, column headers, the fields to show, the items
 * and per-column totals) and hands it to the HTML view or to the PDF, XLS, CSV and TXT exporters.
 * The nested Builder collects values from chained calls and resolves field names through the
 * required MetaModel. In build it computes the totals row before creating the immutable holder.
 * Totals are read from each item by reflection, so fields and sum fields must be set, and items
 * given, before build when totals are wanted.
 */
package br.com.ralronex.core.web.ui;

import br.com.ralronex.core.metamodel.MetaModel;
import br.com.ralronex.core.metamodel.MetaModelField;
import br.com.ralronex.core.utils.NumberUtils;

import com.google.common.base.Splitter;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

/**
 * Agrupamento dos dados utilizados para gerar o relatório.
 *
 * <h1>Como utilizar?</h1>
 * <pre>
 * {@code
 *  ReportViewData.builder(metaModel)
 *  .withTitle(tituloDoRelatorio)
 *  .withHeaderFields(headerFields)
 *  .withFields(campos, maxFields)
 *  .withItems(itens)
 *  .build()
 * }
 * </pre>
 */
public final class ReportViewData {

    /**
     * Captured from the JVM default when the instance is made, not passed in by the builder.
     */
    private final Locale locale;

    private final String nomeEntidade;
    private final String reportTitle;
    private final String reportSubTitle;
    private final String horaGeracao;
    private final String maxRecordExcedido;

    private final List<String> headerFields;
    private final List<MetaModelField> fields;
    private final List<MetaModelField> sumFields;
    /**
     * One entry per column up to the last summed one: the total's text for summed columns and a
     * single space for the rest.
     */
    private final List<String> sumFieldsValue;

    private final List<?> items;

    protected ReportViewData(final String nomeEntidade, final String reportTitle, final String reportSubTitle, final String horaGeracao,
                             final String maxRecordExcedido, final List<String> headerFields,
                             final List<MetaModelField> fields, final List<MetaModelField> sumFields,
                             final List<String> sumFieldsValue, final List<?> items) {
        this.locale = Locale.getDefault();
        this.nomeEntidade = nomeEntidade;
        this.reportTitle = reportTitle;
        this.reportSubTitle = reportSubTitle;
        this.horaGeracao = horaGeracao;
        this.maxRecordExcedido = maxRecordExcedido;
        this.headerFields = headerFields;
        this.sumFields = sumFields;
        this.sumFieldsValue = sumFieldsValue;
        this.fields = fields;
        this.items = items;
    }

    public String getNomeEntidade() {
        return nomeEntidade;
    }

    public String getReportSubTitle() {
        return reportSubTitle;
    }

    public String getHoraGeracao() {
        return horaGeracao;
    }

    public String getReportTitle() {
        return reportTitle;
    }

    public String getMaxRecordExcedido() {
        return maxRecordExcedido;
    }

    public List<String> getHeaderFields() {
        return headerFields;
    }

    public List<MetaModelField> getFields() {
        return fields;
    }

    public List<MetaModelField> getSumFields() {
        return sumFields;
    }

    public List<String> getSumFieldsValue() {
        return sumFieldsValue;
    }

    public List<?> getItems() {
        return items;
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * Wraps this object for the view named report under the model key data.
     */
    public ReportViewModel toReportModelAndView() {
        return new ReportViewModel(this);
    }

    public ReportViewModel toHtml() {
        return toReportModelAndView();
    }

    /**
     * Each export method passes this data and the parameters to the matching exporter, which
     * writes to the response held by the parameters.
     */
    public void toPDF(final ReportParam param) throws Throwable {
        ReportExportPDF.build(this, param);
    }

    public void toXLS(final ReportParam param) throws Throwable {
        ReportExportXLS.build(this, param);
    }

    public void toCSV(final ReportParam param) throws Throwable {
        ReportExportCSV.build(this, param);
    }

    public void toTXT(final ReportParam param) throws Throwable {
        ReportExportTXT.build(this, param);
    }

    public static Builder builder(final MetaModel metaModel) {
        return new Builder(metaModel);
    }

    public static final class Builder {
        private String nomeEntidade;
        private String reportTitle;
        private String reportSubTitle;
        private String horaGeracao;
        private String maxRecordExcedido;

        private List<String> headerFields;
        private List<MetaModelField> sumFields;
        private List<MetaModelField> fields;
        private List<?> items;

        private final MetaModel metaModel;

        protected Builder(final MetaModel metaModel) {
            this.metaModel = Objects.requireNonNull(metaModel, "O metaModel não pode ser nulo");
        }

        public Builder withTitle(final String title) {
            this.reportTitle = title;
            return this;
        }

        public Builder withSubTitle(final String subTitle) {
            this.reportSubTitle = subTitle;
            return this;
        }

        public Builder withNomeEntidade(final String nomeEntidade) {
            this.nomeEntidade = nomeEntidade;
            return this;
        }

        public Builder withHoraGeracao(final String horaGeracao) {
            this.horaGeracao = horaGeracao;
            return this;
        }

        public Builder withMaxRecordExcedido(final String maxRecordExcedido) {
            this.maxRecordExcedido = maxRecordExcedido;
            return this;
        }

        //Permite que uma string ("Cod,Desc") seja convertida para uma lista de strings (["Cod","Desc"])
        public Builder withHeaderFields(final String headerFields) {
            // Pieces are trimmed and empty ones dropped, so " Cod , ,Desc" gives the same two
            // headers as "Cod,Desc".
            this.headerFields = Splitter.on(",").omitEmptyStrings().trimResults().splitToList(headerFields);
            return this;
        }

        /**
         * The MetaModel resolves the name list and limit into field descriptors. This call must
         * come before build whenever sum fields are set, since the totals walk these fields.
         */
        public Builder withFields(final String fields, final Integer limit) {
            this.fields = metaModel.getFields(fields, limit).collect(Collectors.toList());
            return this;
        }

        /**
         * A null name list leaves the sum fields unset, so build yields an empty totals list.
         */
        public Builder withSumFields(final String sumFields, final Integer limit) {
            if (sumFields != null) {
                this.sumFields = metaModel.getFields(sumFields, limit).collect(Collectors.toList());
            }
            return this;
        }

        /**
         * Rejects null at once, since the totals are summed over this list.
         */
        public Builder withItems(List<?> items) {
            this.items = Objects.requireNonNull(items, "A lista de itens não pode ser nula para montar o relatório");
            return this;
        }

        /**
         * Adds up one field across all items, starting from zero, and returns BigDecimal's text of
         * the sum, so an empty item list gives "0". The field is read by reflection from each
         * item's own class, so a name declared only in a superclass throws NoSuchFieldException.
         */
        @SneakyThrows
        private String calcSumField(final MetaModelField field) {
            BigDecimal value = BigDecimal.ZERO;
            for (Object object : this.items) {
                Field campo = object.getClass().getDeclaredField(field.getFieldName());
                campo.setAccessible(true);
                Object campoObject = campo.get(object);
                if (campoObject instanceof BigDecimal) {
                    value = NumberUtils.formatBigDecimal((BigDecimal) campoObject).add(value);
                } else if (campoObject != null) {
                    // Non-BigDecimal values are parsed from their text, so they must be numeric;
                    // the extra argument 0 is passed only on this branch. Empty values add nothing.
                    value = NumberUtils.formatBigDecimal(new BigDecimal(campoObject.toString()), 0).add(value);
                }
            }

            return value.toString();
        }

        private List<String> calcListSumFields() {
            List<String> list = new ArrayList<>();
            if (this.sumFields == null) {
                return list;
            }
            // Percorre as colunas em ordem, preenchendo com " " as que não são totalizadas
            int col = 0;
            for (MetaModelField sumField : this.sumFields) {
                for (; col < this.fields.size(); col++) {
                    MetaModelField field = this.fields.get(col);
                    if (field.getFieldName().equals(sumField.getFieldName())) {
                        list.add(this.calcSumField(field));
                        // The break skips the for loop's increment, so col is advanced here to
                        // start the next search after the matched column.
                        col++;
                        break;
                    } else {
                        list.add(" ");
                    }
                }
            }
            return list;
        }

        public ReportViewData build() {
            // Totals are computed here, once, from the items present at build time.
            List<String> sumFieldsValue = this.calcListSumFields();
            return new ReportViewData(this.nomeEntidade, this.reportTitle, this.reportSubTitle, this.horaGeracao,
                    this.maxRecordExcedido, this.headerFields, this.fields, this.sumFields, sumFieldsValue, this.items);
        }
    }
}
