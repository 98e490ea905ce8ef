package br.com.ralronex.core.el;

import br.com.ralronex.core.domain.KeyField;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.SneakyThrows;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Expressões ${caminho} sobre as propriedades de um objeto, por exemplo "s_item_${pessoa.id}".
 */
public class ELParser {

    /**
     * Captures the text up to the first closing brace, so nested braces are not supported. Callers
     * trim the captured path.
     */
    private static final Pattern EXPRESSION = Pattern.compile("\\$\\{([^}]+)\\}");

    /**
     * Os caminhos das expressões do template, na ordem em que aparecem.
     */
    public List<KeyField> extractFields(final String template) {
        final List<KeyField> fields = new ArrayList<>();
        if (template != null) {
            final Matcher matcher = EXPRESSION.matcher(template);
            while (matcher.find()) {
                // Example: "s_item_${ pessoa.id }" yields one field, pessoa.id, with a null
                // column. Repeated paths are kept as duplicates.
                fields.add(new KeyField(matcher.group(1).trim(), null));
            }
        }
        return fields;
    }

    /**
     * O valor do caminho no objeto; null quando algum nível do caminho é nulo.
     */
    @SneakyThrows
    public Object getValue(final String path, final Object bean) {
        Object current = bean;
        // Each dotted segment is read with getSimpleProperty. A missing property throws
        // NoSuchMethodException, which is rethrown unchecked.
        for (final String property : path.split("\\.")) {
            if (current == null) {
                return null;
            }
            current = PropertyUtils.getSimpleProperty(current, property);
        }
        return current;
    }

    /**
     * Substitui cada ${caminho} do template pelo seu valor no objeto.
     */
    public String evaluate(final String template, final Object bean) {
        if (template == null) {
            return null;
        }
        final Matcher matcher = EXPRESSION.matcher(template);
        // StringBuffer is used because appendReplacement takes a StringBuffer.
        final StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            // A null value becomes the text "null". quoteReplacement keeps any $ or backslash in a
            // value literal. Example: pessoa.id 7 gives s_item_7.
            matcher.appendReplacement(result, Matcher.quoteReplacement(String.valueOf(getValue(matcher.group(1).trim(), bean))));
        }
        matcher.appendTail(result);
        return result.toString();
    }

}
