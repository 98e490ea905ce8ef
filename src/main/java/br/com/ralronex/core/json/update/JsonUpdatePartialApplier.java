package br.com.ralronex.core.json.update;

import br.com.ralronex.core.metamodel.MetaModel;
import br.com.ralronex.core.metamodel.MetaModelField;
import br.com.ralronex.core.metamodel.MetaModelRelation;
import br.com.ralronex.core.utils.ReflectionUtils;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import lombok.SneakyThrows;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Classe responsável por aplicar as modificações em uma entidade JPA (JsonUpdatePartial)
 * 
 * @see JsonUpdatePartial
 */
@Component
public class JsonUpdatePartialApplier {

    private static final String FIELD_PATH_SEPARATOR = ".";

    private static final String PATH_SEPARATOR = "/";

    private final transient Logger log = LoggerFactory.getLogger(getClass());

    @Autowired
    private ObjectMapper objectMapper;

    /**
     * @param objectMapper O mapper para ser utilizado
     */
    public void setObjectMapper(ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }

    /**
     * Aplica as modificações do JsonUpdatePartial
     * 
     * @param obj O objeto que irá receber as modificações
     * @param metaModel O metamodel para o objeto em questão
     * @param updates A lista de updates em JSON Patch
     * @return O objeto modificado
     */
    @SuppressWarnings("unchecked")
    @SneakyThrows(Exception.class)
    public <T> T apply(T obj, MetaModel metaModel, List<JsonUpdatePartial> updates) {
        // Logs the whole update list through JsonUpdatePartial's Lombok toString, values included.
        this.log.debug(String.format("Request Update %s", updates));

        for (JsonUpdatePartial update : updates) {
            String fieldPathNormalize = update.getPath();
            // Turns the JSON pointer into a dotted path: "/children/0/name" becomes
            // "children.0.name". A null path stays null, and split then produces no fields.
            fieldPathNormalize = StringUtils.removeStart(fieldPathNormalize, PATH_SEPARATOR);
            fieldPathNormalize = StringUtils.replace(fieldPathNormalize, PATH_SEPARATOR, FIELD_PATH_SEPARATOR);

            // Updates are applied one at a time in list order, so later entries see the effects of
            // earlier ones.
            applyOperation(obj, metaModel, fieldPathNormalize, update);
        }
        return obj;
    }

    @SneakyThrows(value = Exception.class)
    private void applyOperation(Object obj,MetaModel root, String fieldPath, JsonUpdatePartial update) {
        Object objToInvoke = obj;
        String fieldToSet = null;
        MetaModelField metaModel = null;

        Object lastObjToInvoke = null;
        // Walks each segment, moving objToInvoke to the child object and metaModel to the matching
        // field. For a collection, the next segment is an item id, not a field name.
        for (Iterator<String> fields = Arrays.asList(StringUtils.split(fieldPath, FIELD_PATH_SEPARATOR)).iterator(); fields.hasNext();) {
            fieldToSet = fields.next();

            // Recupera o metamodel do caminho
            if (metaModel == null) {
                // The first segment is resolved against the root metamodel.
                metaModel = root.findFieldByPath(fieldToSet);
            }
            // De uma lista não obtem o metamodel
            else if (!isCollection(objToInvoke)){
                // Caso seja a raiz ou um atributo do objeto
                MetaModelField metaModelAhead = metaModel.findFieldByPath(fieldToSet);

                // Se for remover o ID de uma relação então a operação é aplicada no objeto anterior
                if (isSetNullForIdOnRelation(update, metaModelAhead)) {
                    // Removing a relation's id clears the relation on the parent object, so the
                    // walk stops one level up.
                    objToInvoke = lastObjToInvoke;
                    break;
                }

                // Especial quando é enum então o metamodel é o próprio nó atual
                metaModel = attrIfNecessary(metaModel, metaModelAhead);
            }

            // Keeps the parent so a remove can take an item out of the collection that holds it.
            lastObjToInvoke = objToInvoke;
            if (hasMetaModel(metaModel)) {
                // Verifica se é uma lista do anterior para o atual
                if (isCollection(objToInvoke)) {
                    // The segment is an id; the item is looked up by equals on an instance that
                    // holds only that id.
                    objToInvoke = getObjectFromList(fieldToSet, metaModel, lastObjToInvoke);
                    continue;
                }

                // Verifica se tem que fazer o get atual continuar a navegação
                if (hasToUpdateObjToInvoke(objToInvoke, fields, metaModel)) {
                    // Fetches, or creates, the child so the walk can continue; see
                    // hasToUpdateObjToInvoke.
                    objToInvoke = updateObjectToInvoke(objToInvoke, fieldToSet, metaModel, update.getOp());
                }
            }

        }

        // A remove whose parent is a collection deletes the item that was found. Any other remove
        // sets the field to null.
        if (hasToRemoveFromList(update, lastObjToInvoke)) {
            Collection<Object> list = transformToList(lastObjToInvoke);
            list.remove(objToInvoke);
        } else {
            internalApply(update, objToInvoke, metaModel);
        }

    }

    private MetaModelField attrIfNecessary(MetaModelField metaModel, MetaModelField metaModelAhead) {
        // Enum fields keep the enum's own metamodel, so key segments such as "/status/code"
        // resolve on it.
        if (metaModel.getClazz().isEnum()) {
            return metaModel;
        } else {
            return metaModelAhead;
        }
    }

    private boolean hasMetaModel(MetaModelField metaModel) {
        // A field without subfields is a leaf; no navigation happens below it.
        return metaModel != null && !metaModel.getFields().isEmpty();
    }

    private boolean hasToUpdateObjToInvoke(Object obj, Iterator<String> fields, MetaModelField modelField) {
        Method methodGet = ReflectionUtils.getGetterMethod(obj.getClass(), modelField.getFieldName());
        // Moves into the child while segments remain, or when the getter returns a collection, so
        // that an add goes into the list.
        return fields.hasNext() || Collection.class.isAssignableFrom(methodGet.getReturnType());
    }

    private boolean isSetNullForIdOnRelation(JsonUpdatePartial update, MetaModelField metaModelGet) {
        // getPrimaryKey is read as an Optional-like value, so both null and empty are checked
        // before get().
        return update.getOp().equals(JsonUpdateOperation.REMOVE) && metaModelGet != null
                        && metaModelGet.getPrimaryKey() != null && metaModelGet.getPrimaryKey().get();
    }

    private boolean hasToRemoveFromList(JsonUpdatePartial update, Object lastObjToInvoke) {
        return update.getOp().equals(JsonUpdateOperation.REMOVE) && lastObjToInvoke != null && isCollection(lastObjToInvoke);
    }

    @SneakyThrows
    private void internalApply(JsonUpdatePartial update, Object objToInvoke, MetaModelField metaModel) {
        if (metaModel == null) {
            return;
        }
        if (metaModel.isCalculatedModel()) {
            // Os atributos calculados são apenas para consulta e são ignorados
            return;
        }

        if (metaModel.getClazz().isAnnotationPresent(JsonUpdateEnumKey.class)) {
            JsonUpdateEnumKey jsonUpdateEnumKey = metaModel.getClazz().getAnnotation(JsonUpdateEnumKey.class);
            String lastPath = StringUtils.substringAfterLast(update.getPath(), PATH_SEPARATOR);
            if (!lastPath.equalsIgnoreCase(jsonUpdateEnumKey.value())) {
                // Ignora campos que não são chave do enum
                return;
            }
        }

        Object newValue = getNewValue(update, metaModel);

        // Substitui a propriedade no objeto original
        if (objToInvoke != null) {
            replaceValue(objToInvoke, metaModel, newValue);
        }
    }

    private Object getCollectionObjectFromIndex(int indexForListChild, Collection<?> collection) {
        // Turns the index from indexOf on the same toArray order back into the element.
        return collection.toArray()[indexForListChild];
    }

    private void replaceValue(Object obj, MetaModelField metaModel, Object newValue) throws IllegalAccessException, InvocationTargetException {
        if (isCollection(obj)) {
            Collection<Object> list = transformToList(obj);
            // On a collection the value is appended; metaModel is not used for this.
            list.add(newValue);
        } else {
            // Caso o novo valor seja nulo equivale a um setNull
            ReflectionUtils.getSetterMethod(obj.getClass(), metaModel.getFieldName(), metaModel.getClazz()).invoke(obj, newValue);
        }
    }

    private boolean isCollection(Object obj) {
        return obj != null && Collection.class.isAssignableFrom(obj.getClass());
    }

    private Collection<Object> transformToList(Object obj) {
        if (!isCollection(obj)) {
            throw new IllegalArgumentException(String.format("Obj %s não é um lista", obj));
        }

        return (Collection<Object>) obj;
    }

    @SneakyThrows
    private Object getObjectFromList(String fieldToSet, MetaModelField metaModel, Object objToInvoke) {
        Optional<MetaModelField> idField = metaModel.getId();
        if (!idField.isPresent()) {
            throw new IllegalArgumentException(String.format("Classe %s não possui ID", metaModel.getDataType()));
        }

        // Cria um objeto artificial apenas com o ID para realizar o equals
        Object idValue = getValueFromJson(fieldToSet, idField.get());
        // Needs a no-argument constructor, and the item's equals must compare by id, or the lookup
        // below fails.
        Object listItemSample = BeanUtils.instantiateClass(metaModel.getClazz());
        ReflectionUtils.getSetterMethod(metaModel.getClazz(), idField.get().getFieldName(), idField.get().getClazz()).invoke(listItemSample, idValue);

        // Recupera o item da lista realizando o equal com o ID
        Collection<Object> collection = transformToList(objToInvoke);
        int index = Arrays.asList(collection.toArray()).indexOf(listItemSample);
        if (index == -1) {
            throw new IllegalArgumentException(String.format("Não encontrado o objeto na lista do tipo %s com o valor %s. Verifique o equals.", metaModel.getDataType(),
                            listItemSample));
        }

        return getCollectionObjectFromIndex(index, collection);
    }

    @SneakyThrows
    private Object updateObjectToInvoke(Object obj, String fieldToSet, MetaModelField metaModel, JsonUpdateOperation jsonUpdateOperation) {
        Method methodGet = ReflectionUtils.getGetterMethod(obj.getClass(), fieldToSet);

        Object objReturn = methodGet.invoke(obj);

        // Removes never create objects, so a missing child stays null. Other operations replace
        // null children and to-one relations with fresh copies before setting them back.
        if (!jsonUpdateOperation.equals(JsonUpdateOperation.REMOVE) && hasToCreateNew(metaModel, objReturn)) {
            // Cria uma nova instância (copiando os valores anteriores, se houver) e realiza o set
            Object beforeObj = objReturn;
            // Creates the getter's declared return type, which must be concrete with a no-argument
            // constructor; copyProperties then carries over the old values.
            objReturn = BeanUtils.instantiateClass(methodGet.getReturnType());
            if (beforeObj != null) {
                BeanUtils.copyProperties(beforeObj, objReturn);
            }
            replaceValue(obj, metaModel, objReturn);
        }
        return objReturn;
    }

    private boolean hasToCreateNew(MetaModelField metaModel, Object objReturn) {
        return objReturn == null ||
                        (metaModel.getRelation().isPresent() && metaModel.getRelation().get() != MetaModelRelation.ONE_TO_MANY && metaModel.getRelation().get() != MetaModelRelation.EMBEDDED);
    }

    @SneakyThrows
    private Object getNewValue(JsonUpdatePartial update, MetaModelField metaModel) {
        Object newValue = null;
        if (update.getValue() != null) {
            newValue = getValueFromJson(update.getValue(), metaModel);
        }
        return newValue;
    }

    @SneakyThrows
    private Object getValueFromJson(String value, MetaModelField metaModelField) {
        if (value == null) {
            return null;
        }

        // Caso não contenha relação - significa que é um primitive ou basic
        if (metaModelField.getRelation().orElse(null) == MetaModelRelation.NONE) {
            return objectMapper.convertValue(value, metaModelField.getClazz());
        }
        return objectMapper.readValue(value.getBytes(StandardCharsets.UTF_8), metaModelField.getClazz());
    }

    /**
     * Atualiza o {@link ObjectMapper}
     * 
     * @param objectMapper O mapper para ser utilizado
     * @return O applier com o novo mapper
     */
    public JsonUpdatePartialApplier withObjectMapper(ObjectMapper objectMapper) {
        // Changes this shared component in place and returns it; it does not make a copy.
        setObjectMapper(objectMapper);
        return this;
    }
}
