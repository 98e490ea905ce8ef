/*
 * Base REST controller for reading one entity type; every endpoint delegates to the injected
 * ReadOnlyService. The entity class comes from the concrete subclass's first generic argument when
 * the controller is constructed. findAll and report both query through findByRsql with an RSQL
 * string and a page. findOneOrNotFound turns a missing record into a not-found RestException for
 * this class and for subclasses. report fills a ReportParam and leaves the rendering to
 * BaseExport.
 */
package br.com.ralronex.core.resource.support;

import br.com.ralronex.core.config.RalronexProperties;
import br.com.ralronex.core.domain.support.EloEntity;
import br.com.ralronex.core.exception.RestException;
import br.com.ralronex.core.service.support.ReadOnlyService;
import br.com.ralronex.core.utils.ReflectionUtils;
import br.com.ralronex.core.web.ui.BaseExport;
import br.com.ralronex.core.web.ui.ReportParam;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;

/**
 * REST de consulta de uma entidade: lista com filtro RSQL (search) e paginação, contagem, busca
 * pelo id e relatório.
 */
public class ReadOnlyResource<T extends EloEntity<K>, K extends Serializable> {

    public static final String HEADER_TOTAL_COUNT = "X-Total-Count";

    private static final int DEFAULT_TXT_WIDTH = 20;

    /**
     * getClass() is the concrete subclass, so FooResource extends ReadOnlyResource<Foo, Long>
     * yields Foo. A subclass without a parameterized superclass fails at construction with
     * IllegalArgumentException.
     */
    private final Class<T> typeOfEntity = ReflectionUtils.getClassParameterizedType(getClass());

    /**
     * Injected by its generic type, so each subclass receives the service bean matching its own T
     * and K.
     */
    @Autowired
    private ReadOnlyService<T, K> service;

    @Autowired
    private BaseExport baseExport;

    @Autowired
    private RalronexProperties ralronexProperties;

    public ReadOnlyService<T, K> getService() {
        return service;
    }

    public Class<T> getTypeOfEntity() {
        return typeOfEntity;
    }

    /**
     * Os registros da página; o total vai no header X-Total-Count.
     */
    @GetMapping
    public ResponseEntity<List<T>> findAll(@RequestParam(value = "search", required = false) final String search,
                                           final Pageable pageable) {
        // The total comes from the Page, so clients learn the full match count while the body
        // holds only the requested page.
        final Page<T> page = service.findByRsql(search, pageable);
        return ResponseEntity.ok()
            .header(HEADER_TOTAL_COUNT, String.valueOf(page.getTotalElements()))
            .body(page.getContent());
    }

    @GetMapping("/count")
    public Long count(@RequestParam(value = "search", required = false) final String search) {
        return service.count(search);
    }

    @GetMapping("/{id}")
    public ResponseEntity<T> findOne(@PathVariable("id") final K id) {
        return ResponseEntity.ok(findOneOrNotFound(id));
    }

    /**
     * Protected so that update, patch and remove in subclasses share the same not-found response
     * before touching the record.
     */
    protected T findOneOrNotFound(final K id) {
        final T entity = service.findOne(id);
        if (entity == null) {
            throw RestException.notFound();
        }
        return entity;
    }

    /**
     * Relatório dos registros do filtro, até o máximo configurado: PDF, CSV, XLS e TXT são gravados
     * na resposta como download; HTML é a view "report".
     */
    @GetMapping("/report")
    public ModelAndView report(@RequestParam("type") final String type,
                               @RequestParam("fields") final String fields,
                               @RequestParam(value = "headerFields", required = false) final String headerFields,
                               @RequestParam(value = "sumFields", required = false) final String sumFields,
                               @RequestParam(value = "title", required = false) final String title,
                               @RequestParam(value = "subtitle", required = false) final String subtitle,
                               @RequestParam(value = "search", required = false) final String search,
                               @RequestParam(value = "widthsPerc", required = false) final float[] widthsPerc,
                               @RequestParam(value = "widthsTab", required = false) final int[] widthsTab,
                               final HttpServletRequest request, final HttpServletResponse response) throws Throwable {
        // This one limit sets both the query page size and the ReportParam maximum.
        final int maximoRegistros = ralronexProperties.getReport().getMaximoRegistros();
        // Counts the non-blank names in fields, capped at maximoColunas. For example, "nome,
        // ,valor" with a cap of 10 gives 2. The count only sizes the default widths; fields itself
        // is passed on unchanged.
        final int columns = (int) Arrays.stream(fields.split(",")).filter(field -> !field.trim().isEmpty())
            .limit(ralronexProperties.getReport().getMaximoColunas()).count();

        final ReportParam param = new ReportParam();
        param.setReportType(type);
        param.setClazzDTO(typeOfEntity);
        param.setFields(fields);
        param.setHeaderFields(headerFields);
        param.setSumFields(sumFields);
        param.setReportTitle(title);
        param.setReportSubTitle(subtitle);
        param.setMaxRecord(maximoRegistros);
        // Only the first page is fetched, so records past maximoRegistros are not in the report.
        // PageRequest.of throws IllegalArgumentException when that size is below 1.
        param.setItems(service.findByRsql(search, PageRequest.of(0, maximoRegistros)).getContent());
        // Widths sent by the client are used as given. The defaults are built only when the
        // parameter is absent.
        param.setWidthsFieldsPerc(Objects.isNull(widthsPerc) ? equalWidths(columns) : widthsPerc);
        param.setWidthsFieldsTab(Objects.isNull(widthsTab) ? equalTabs(columns) : widthsTab);
        param.setRequest(request);
        param.setResponse(response);
        return baseExport.toExport(param);
    }

    /**
     * Equal relative widths, e.g. 3 columns give {1, 1, 1}.
     */
    private static float[] equalWidths(final int columns) {
        final float[] widths = new float[columns];
        Arrays.fill(widths, 1f);
        return widths;
    }

    /**
     * Fixed text column width, e.g. 3 columns give {20, 20, 20}.
     */
    private static int[] equalTabs(final int columns) {
        final int[] widths = new int[columns];
        Arrays.fill(widths, DEFAULT_TXT_WIDTH);
        return widths;
    }
}
