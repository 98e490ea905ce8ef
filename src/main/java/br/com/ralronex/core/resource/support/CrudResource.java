package br.com.ralronex.core.resource.support;

import br.com.ralronex.core.domain.support.EloEntity;
import br.com.ralronex.core.json.JsonMediaType;
import br.com.ralronex.core.json.update.JsonUpdatePartial;
import br.com.ralronex.core.metamodel.loader.MetaModelLoader;
import br.com.ralronex.core.service.support.CrudService;

import java.io.Serializable;
import java.util.List;

import javax.validation.Valid;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * REST de consulta e gravação: POST cria, PUT no caminho da coleção atualiza, PATCH aplica um JSON
 * patch e DELETE remove, com os ganchos before* para as regras de cada recurso.
 */
public class CrudResource<T extends EloEntity<K>, K extends Serializable> extends ReadOnlyResource<T, K> {

    /**
     * Unchecked: the injected service must be a CrudService, or each write endpoint fails with
     * ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public CrudService<T, K> getCrudService() {
        return (CrudService<T, K>) getService();
    }

    @RequestMapping(method = RequestMethod.POST)
    public ResponseEntity<T> create(@RequestBody @Valid final T entity, final Authentication authentication) {
        return ResponseEntity.status(HttpStatus.CREATED).body(getCrudService().save(entity, authentication));
    }

    @RequestMapping(method = RequestMethod.PUT)
    public ResponseEntity<T> update(@RequestBody @Valid final T entity, final Authentication authentication) {
        // The id comes from the body. An unknown id gives 404, so PUT never creates a record.
        findOneOrNotFound(entity.getId());
        return ResponseEntity.ok(getCrudService().save(entity, authentication));
    }

    @RequestMapping(method = RequestMethod.PATCH, value = "/{id}", consumes = JsonMediaType.JSON_PATCH)
    public ResponseEntity<T> patch(@PathVariable("id") final K id, @RequestBody final List<JsonUpdatePartial> updates,
                                   final Authentication authentication) {
        // Order: load or 404, then beforePatch with the requested changes, then beforeApplyPatch
        // with the user, and only then apply and save. A hook that throws stops the patch before
        // any change.
        final T entity = findOneOrNotFound(id);
        beforePatch(entity, updates);
        beforeApplyPatch(entity, authentication);
        // The metamodel is built anew on each request, so its lazily loaded fields are read again
        // for every patch.
        return ResponseEntity.ok(getCrudService().applyPartialUpdateAndSave(entity,
            MetaModelLoader.newMetaModel(getTypeOfEntity()), updates, authentication));
    }

    @RequestMapping(method = RequestMethod.DELETE, value = "/{id}")
    public ResponseEntity<Void> remove(@PathVariable("id") final K id, final Authentication authentication) {
        final T entity = findOneOrNotFound(id);
        beforeRemove(entity);
        getCrudService().delete(entity, authentication);
        return ResponseEntity.ok().build();
    }

    /**
     * Antes de remover o registro encontrado.
     */
    public void beforeRemove(final T entity) {
        // Sem regra por padrão
    }

    /**
     * Antes de aplicar o patch, com as alterações pedidas.
     */
    public void beforePatch(final T entity, final List<JsonUpdatePartial> updates) {
        // Sem regra por padrão
    }

    /**
     * Antes de aplicar o patch, com o usuário autenticado.
     */
    public void beforeApplyPatch(final T entity, final Authentication authentication) {
        // Sem regra por padrão
    }
}
