package br.com.ralronex.core.service.support;

import br.com.ralronex.core.domain.support.EloEntity;
import br.com.ralronex.core.json.update.JsonUpdateOperation;
import br.com.ralronex.core.json.update.JsonUpdatePartial;
import br.com.ralronex.core.json.update.JsonUpdatePartialApplier;
import br.com.ralronex.core.metamodel.MetaModel;
import br.com.ralronex.core.repository.support.CrudRepository;
import br.com.ralronex.core.utils.ReflectionUtils;
import br.com.ralronex.core.validation.EloValidatorExecutor;
import br.com.ralronex.core.validation.EloViolation;

import java.io.Serializable;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.annotation.AuthenticationPrincipal;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * <p>
 * Camada service com operações de CRUD (Create + Read + Update + Delete)
 */
@Transactional
public class CrudService<T extends EloEntity<K>, K extends Serializable> extends ReadOnlyService<T, K> implements InitializingBean {

  /**
   * Resolved from the first generic argument of the concrete subclass, so the service must be
   * subclassed with concrete types; a raw subclass cannot resolve it.
   */
  private final Class<T> typeOfDto;

  @Autowired
  private EloValidatorExecutor validatorExecutor;

  @Autowired
  private JsonUpdatePartialApplier jsonUpdatePartialApplier;

  private final transient Logger log = LoggerFactory.getLogger(getClass());

  @SuppressWarnings("unchecked")
  public CrudService() {
    this.typeOfDto = (Class<T>) ReflectionUtils.getClassParameterizedType(getClass(), 0);
  }

  @Override
  public Logger getLog() {
    return this.log;
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  public CrudRepository<T, K> getCrudRepository() {
    return (CrudRepository) super.getRepository();
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  public <R> R getCrudRepository(Class<R> repoClass) {
    return (R) super.getRepository();
  }

  /**
   * @return the validatorExecutor
   */
  public EloValidatorExecutor getValidatorExecutor() {
    return this.validatorExecutor;
  }

  /**
   * @param validatorExecutor the validatorExecutor to set
   */
  public void setValidatorExecutor(EloValidatorExecutor validatorExecutor) {
    this.validatorExecutor = validatorExecutor;
  }

  public void setJsonUpdatePartialApplier(JsonUpdatePartialApplier jsonUpdatePartialApplier) {
    this.jsonUpdatePartialApplier = jsonUpdatePartialApplier;
  }

  @Transactional
  public T save(T entity, @AuthenticationPrincipal Authentication authentication) {
    // Chooses the hook before validation; both branches then share the same validate, save and
    // flush path.
    if (isNew(entity)) {
      beforeInsert(entity);
    } else {
      beforeEdit(entity);
    }

    return internalSave(entity, authentication);
  }

  /**
   * Verificar se o registro é novo. Caso não seja sobrescrito, o padrão é delegar para a
   * própria entidade.
   * 
   * @param entity Entidade para verificar.
   * @return TRUE caso seja uma entidade nova.
   */
  protected boolean isNew(T entity) {
    return entity.isNew();
  }

  protected void beforeInsert(T entity) {
    // Default
  }

  protected void beforeEdit(T entity) {
    // Default
  }

  /**
   * Order matters: validation runs before beforeSave, so changes made in beforeSave are not
   * validated.
   */
  private T internalSave(T entity, Authentication authentication) {

    internalBeforeSave(entity);

    beforeSave(entity, authentication);

    T saved = getCrudRepository().save(entity);

    // The flush pushes constraint errors out inside this call, before afterSave runs, instead of
    // at commit.
    getEm().flush();

    if (shouldRefreshAfterSave()) {
      // A refresh reloads values that the database set, at the cost of an extra query.
      getEm().refresh(saved);
    }

    afterSave(saved, authentication);

    return saved;
  }

  protected boolean shouldRefreshAfterSave() {
    return false;
  }

  /**
   * <p>
   * Realiza a atualização de partes de uma entidade (JSON PATCH) e salva o registro.
   * 
   * @param entity Entidade original
   * @param metaModel Metamodelo da entidade
   * @param updates As atualizações
   * @param authentication Autenticação do usuário
   * @return A entidade salva
   */
  @Transactional
  public T applyPartialUpdateAndSave(T entity, MetaModel metaModel, List<JsonUpdatePartial> updates, @AuthenticationPrincipal Authentication authentication) {
    // REMOVE operations are applied and flushed first, so removed children are gone in the
    // database before the other operations run.
    beforeEditPartial(entity, updates);

    // Primeiro aplicar as atualizações responsáveis por remover as propriedades da entidade
    T entityApplied = jsonUpdatePartialApplier.apply(entity, metaModel, // NOSONAR
      updates.stream().filter(up -> up.getOp().equals(JsonUpdateOperation.REMOVE))
        .collect(Collectors.toList()));

    // Without this flush, a removed item and an added one with the same key could clash inside one
    // flush.
    getEm().flush();

    // Aplicar atualizações e salvar o registro
    return internalSave(jsonUpdatePartialApplier.apply(entityApplied, metaModel, // NOSONAR
      updates.stream().filter(up -> !up.getOp().equals(JsonUpdateOperation.REMOVE))
        .collect(Collectors.toList())),
      authentication);
  }

  /**
   * Realizar validação antes da aplicação dos campos .
   * 
   * @param entity Entidade original
   * @param updates as atualiuzações
   */
  protected void beforeEditPartial(T entity, List<JsonUpdatePartial> updates) {
    // Template method
  }

  @Transactional
  public void delete(T entity, @AuthenticationPrincipal Authentication authentication) {
    beforeDelete(entity, authentication);

    getCrudRepository().delete(entity);

    // The flush makes delete failures appear here, before afterDelete runs.
    getCrudRepository().flush();

    afterDelete(entity, authentication);
  }

  private void internalBeforeSave(T entity) {
    List<EloViolation> listViolations = this.validatorExecutor.validate(entity);

    CrudServiceException.throwExceptionViolations(listViolations);
  }

  protected void beforeSave(T entity, Authentication authentication) {
    // Template method
  }

  protected void beforeDelete(T entity, Authentication authentication) {
    // Template method
  }

  protected void afterSave(T saved, Authentication authentication) {
    // Template method
  }

  protected void afterDelete(T deleted, Authentication authentication) {
    // Template method
  }

  @SuppressWarnings("rawtypes")
  public void validateChild(EloEntity<K> root, Object child, String fieldName) {
    List<EloViolation> listViolations = this.validatorExecutor.validateChild(root, child, fieldName);
    CrudServiceException.throwExceptionViolations(listViolations);
  }

  @Override
  public void afterPropertiesSet() {
    // Fails at startup when the injected repository cannot save or delete, because
    // getCrudRepository casts it without checking.
    Assert.isAssignable(CrudRepository.class, getRepository().getClass());
  }

  public T initializeTemplate(Authentication authentication) {
    // Needs a no-argument constructor on the entity type; the authentication argument is not used
    // by default.
    return BeanUtils.instantiateClass(this.typeOfDto);
  }

  public JsonUpdatePartialApplier getJsonUpdatePartialApplier() {
    return jsonUpdatePartialApplier;
  }
}
