package br.com.ralronex.core.metamodel;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

/**
 * Os campos de uma classe, com legendas e relações; criado por MetaModelLoader.
 */
public class MetaModel {

    private final Class<?> clazz;

    /**
     * Evaluated on every getFields call; any caching is up to the supplier.
     */
    private final Supplier<List<MetaModelField>> fields;

    public MetaModel(final Class<?> clazz, final Supplier<List<MetaModelField>> fields) {
        this.clazz = clazz;
        this.fields = fields;
    }

    public List<MetaModelField> getFields() {
        return fields.get();
    }

    /**
     * O campo do caminho (por exemplo "contato.email"), ou null quando não existe.
     */
    public MetaModelField findFieldByPath(final String path) {
        return MetaModelField.findInList(getFields(), path);
    }

    /**
     * Os campos dos caminhos separados por vírgula, na ordem informada, até limit campos.
     *
     * @throws IllegalArgumentException para um caminho desconhecido
     */
    public Stream<MetaModelField> getFields(final String fieldsCsv, final Integer limit) {
        // Null or blank input gives an empty stream. The stream is lazy, so unknown paths throw
        // only when it is consumed, and only for fields within the limit. With limit 1, " nome,
        // ,contato.email" resolves just "nome".
        Stream<MetaModelField> stream = Arrays.stream(StringUtils.defaultString(fieldsCsv).split(","))
            .map(String::trim)
            .filter(StringUtils::isNotEmpty)
            .map(this::requireField);
        if (Objects.nonNull(limit)) {
            stream = stream.limit(limit);
        }
        return stream;
    }

    /**
     * @throws IllegalArgumentException para um caminho desconhecido
     */
    public String getCaption(final String path) {
        return requireField(path).getCaption();
    }

    /**
     * The exception message names both the path and the model class.
     */
    private MetaModelField requireField(final String path) {
        final MetaModelField field = findFieldByPath(path);
        if (field == null) {
            throw new IllegalArgumentException(String.format("Campo %s não existe em %s", path, clazz.getName()));
        }
        return field;
    }
}
