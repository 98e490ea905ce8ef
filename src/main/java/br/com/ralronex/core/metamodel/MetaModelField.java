package br.com.ralronex.core.metamodel;

import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;

/**
 * Um campo do metamodelo. Para coleções, clazz é o tipo dos itens; os subcampos são carregados sob
 * demanda, pois os modelos podem ter ciclos.
 */
public class MetaModelField {

    private final String fieldName;
    private final Class<?> clazz;
    private final String caption;
    private final boolean primaryKey;
    private final boolean calculatedModel;
    private final MetaModelRelation relation;
    /**
     * Called on every getFields, findFieldByPath and getId; for simple fields it yields an empty
     * list.
     */
    private final Supplier<List<MetaModelField>> fields;

    public MetaModelField(final String fieldName, final Class<?> clazz, final String caption, final boolean primaryKey,
                          final boolean calculatedModel, final MetaModelRelation relation,
                          final Supplier<List<MetaModelField>> fields) {
        this.fieldName = fieldName;
        this.clazz = clazz;
        this.caption = caption;
        this.primaryKey = primaryKey;
        this.calculatedModel = calculatedModel;
        this.relation = relation;
        this.fields = fields;
    }

    public String getFieldName() {
        return fieldName;
    }

    /**
     * O nome simples do tipo, por exemplo "String" ou "LocalDate".
     */
    public String getDataType() {
        // For a collection this is the item type, and "Object" when that could not be read from
        // the generic type.
        return clazz.getSimpleName();
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public String getCaption() {
        return caption;
    }

    public boolean isCalculatedModel() {
        return calculatedModel;
    }

    /**
     * Never empty.
     */
    public Optional<Boolean> getPrimaryKey() {
        return Optional.of(primaryKey);
    }

    /**
     * NONE para um valor simples; para um objeto, o tipo de relação (vazio quando não é mapeada).
     */
    public Optional<MetaModelRelation> getRelation() {
        return Optional.ofNullable(relation);
    }

    public List<MetaModelField> getFields() {
        return fields.get();
    }

    public MetaModelField findFieldByPath(final String path) {
        return findInList(getFields(), path);
    }

    /**
     * O campo chave dos itens deste campo.
     */
    public Optional<MetaModelField> getId() {
        // The first sub-field marked as key; empty for simple fields, which have no sub-fields.
        return getFields().stream().filter(field -> field.primaryKey).findFirst();
    }

    static MetaModelField findInList(final List<MetaModelField> fields, final String path) {
        // Splits at the first dot and recurses: "contato.email" finds "contato" here, then "email"
        // among its fields. The first field with a matching name wins, and a null or unknown path
        // gives null.
        final String first = StringUtils.substringBefore(path, ".");
        for (final MetaModelField field : fields) {
            if (field.fieldName.equals(first)) {
                return path.contains(".") ? field.findFieldByPath(StringUtils.substringAfter(path, ".")) : field;
            }
        }
        return null;
    }
}
