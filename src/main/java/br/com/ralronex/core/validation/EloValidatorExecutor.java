/*
 * Runs Bean Validation on an object and maps each ConstraintViolation to an EloViolation. Each one
 * carries the message, the property path, a caption looked up in the root class's metamodel, and
 * the root class. For child objects the path is prefixed, so captions still resolve from the root.
 */
package br.com.ralronex.core.validation;

import br.com.ralronex.core.metamodel.MetaModel;
import br.com.ralronex.core.metamodel.loader.MetaModelLoader;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.validation.ConstraintViolation;
import javax.validation.Validator;

import org.springframework.stereotype.Component;

/**
 * Executa a bean validation e devolve as violações com a legenda do metamodelo.
 */
@Component
public class EloValidatorExecutor {

    private final Validator validator;

    public EloValidatorExecutor(final Validator validator) {
        this.validator = validator;
    }

    public List<EloViolation> validate(final Object entity) {
        // With an empty prefix, paths such as "nome" are relative to the entity itself.
        return toViolations(entity.getClass(), "", validator.validate(entity));
    }

    /**
     * Valida um filho da raiz; os campos das violações ficam prefixados com o campo do filho.
     */
    public List<EloViolation> validateChild(final Object root, final Object child, final String field) {
        // The child is validated on its own, and the prefix makes paths root-relative. For
        // example, field "endereco" and violation "cidade" give "endereco.cidade".
        return toViolations(root.getClass(), field + ".", validator.validate(child));
    }

    private List<EloViolation> toViolations(final Class<?> rootClass, final String prefix,
                                            final Set<? extends ConstraintViolation<?>> violations) {
        // A new metamodel per call. Its fields load lazily, so only the levels on the looked-up
        // paths are built.
        final MetaModel metaModel = MetaModelLoader.newMetaModel(rootClass);
        return violations.stream().map(violation -> {
            final String path = prefix + violation.getPropertyPath();
            return new EloViolation(violation.getMessage(), caption(metaModel, path), path, rootClass);
        }).collect(Collectors.toList());
    }

    private String caption(final MetaModel metaModel, final String path) {
        // An IllegalArgumentException from the lookup makes the raw path the caption; other
        // exceptions propagate.
        try {
            return metaModel.getCaption(path);
        } catch (IllegalArgumentException e) {
            return path;
        }
    }
}
