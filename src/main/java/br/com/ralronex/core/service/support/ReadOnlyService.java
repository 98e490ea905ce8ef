package br.com.ralronex.core.service.support;

import br.com.ralronex.core.domain.support.EloEntity;
import br.com.ralronex.core.repository.support.ReadOnlyRepository;
import br.com.ralronex.core.rsql.RsqlMapper;
import br.com.ralronex.core.rsql.RsqlUtils;
import br.com.ralronex.core.utils.ReflectionUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Optional;

import javax.annotation.PostConstruct;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * <p>
 * Camada service. Responsável por realizar operações de domínio.
 */
@Transactional(readOnly = true)
public class ReadOnlyService<T extends EloEntity<K>, K extends Serializable> {

  @Autowired
  private ReadOnlyRepository<T, K> repository;

  @PersistenceContext
  private EntityManager em;

  private final transient Logger log = LoggerFactory.getLogger(getClass());

  /**
   * Read from the concrete subclass's generic type at construction time, for building RSQL
   * specifications.
   */
  private final Class<T> typeOfEntity = ReflectionUtils.getClassParameterizedType(getClass());

  /**
   * @return o {@code EntityManager} from {@link PersistenceContext}
   */
  public EntityManager getEm() {
    return this.em;
  }

  public void setEm(EntityManager em) {
    this.em = em;
  }

  public Logger getLog() {
    return this.log;
  }

  public ReadOnlyRepository<T, K> getRepository() {
    return this.repository;
  }

  public void setRepository(ReadOnlyRepository<T, K> repository) {
    this.repository = repository;
  }

  public Page<T> findAll(Pageable pageable) {
    return this.repository.findAll(pageable);
  }

  public Page<T> findAll(Specification<T> specification, Pageable pageable) {
    return this.repository.findAll(specification, pageable);
  }

  public T findOne(K id) {
    return this.repository.findOne(id);
  }

  public List<T> findAll(Specification<T> specification) {
    return this.repository.findAll(specification);
  }

  /**
   * A blank combined filter counts all rows with a null specification.
   */
  public Long count(String rsqlFilter) {
    String rsqlFilterBuilded = buildRsqlFilter(rsqlFilter);
    if (StringUtils.isBlank(rsqlFilterBuilded)) {
      return this.repository.count(null);
    } else {
      Specification<T> specification = createSpecification(Optional.empty(), rsqlFilterBuilded);
      return this.repository.count(specification);
    }
  }

  /**
   * @param rsqlFilter Filtro em formato RSQL
   * @param pageable A página
   * @return Os registros encontrados
   */
  public Page<T> findByRsql(String rsqlFilter, Pageable pageable) {
    return findByRsql(rsqlFilter, pageable, Optional.empty());
  }

  /**
   * @param rsqlFilter Filtro em formato RSQL
   * @param pageable A página
   * @param rsqlMapper A definição personalizada de mapeamento das propriedades. Exemplo:
   *        'parent.name' mapeando para uma propriedade da entidade com outro nome
   * @return Os registros encontrados
   */
  public Page<T> findByRsql(String rsqlFilter, Pageable pageable, Optional<RsqlMapper> rsqlMapper) {

    String rsqlFilterBuilded = buildRsqlFilter(rsqlFilter);
    // Blank means neither a default filter nor a request filter was given, so the query runs
    // unfiltered.
    if (StringUtils.isBlank(rsqlFilterBuilded)) {
      return findAll(pageable);
    } else {
      Specification<T> specification = createSpecification(rsqlMapper, rsqlFilterBuilded);
      return findAll(specification, pageable);
    }
  }

  /**
   * @param rsqlMapper A definição personalizada de mapeamento das propriedades. Exemplo:
   *        'parent.name' mapeando para uma propriedade da entidade com outro nome
   * @param rsqlFilter Filtro em formato RSQL
   *
   * @return {@code Specification} da entidade {@link #typeOfEntity} para o filtro informado
   */
  public Specification<T> createSpecification(Optional<RsqlMapper> rsqlMapper, String rsqlFilter) {
    return RsqlUtils.createSpecFrom(this.em, this.typeOfEntity, rsqlFilter, rsqlMapper);
  }

  /**
   * Fazer o merge das duas buscas juntas.
   *
   * @param rsqlFilter cod filtro para buscar.
   * @return String do filtro.
   */
  protected String buildRsqlFilter(String rsqlFilter) {

    StringBuilder builder = new StringBuilder();

    Optional<String> defaultSearchFilter = defaultSearchFilter();
    boolean hasRsqlFilter = !StringUtils.isBlank(rsqlFilter);

    if (defaultSearchFilter.isPresent()) {
      if (hasRsqlFilter) {
        // Parentheses keep an "or" inside either part from binding across the added "and".
        builder.append('(').append(defaultSearchFilter.get()).append(')');
      } else {
        builder.append(defaultSearchFilter.get());
      }
    }

    if (hasRsqlFilter) {
      if (defaultSearchFilter.isPresent()) {
        builder.append(" and ");
        builder.append('(').append(rsqlFilter).append(')');
      } else {
        builder.append(rsqlFilter);
      }
    }

    return builder.toString();
  }

  /**
   * Filtro padrão combinado com o filtro RSQL nas buscas e contagens.
   *
   * @return RSQL - sem conter a palavra and.
   */
  public Optional<String> defaultSearchFilter() {
    return Optional.empty();
  }

  @PostConstruct
  public void afterPropertiesSet() {
    // Runs after injection so a missing persistence context fails at startup, not on the first
    // query.
    Assert.notNull(this.em, "EntityManager não foi definido.");
  }
}
