package br.com.ralronex.core.json.update;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Classe que representa a operacao de atualizacao parcial de um JSON
 */
@ToString
public class JsonUpdatePartial {

    /**
     * a operação a ser realizada
     */
    @Getter
    @Setter
    private JsonUpdateOperation op;

    /**
     * contendo um ponteiro JSON
     * Path Exemplo:
     * /children
     * /children/name
     * /children/0/name
     */
    @Getter
    @Setter
    private String path;

    /**
     * O valor a ser adicionado ao objeto
     * Exemplo:
     * "value": "Fulano"
     * {
     * "name" : {
     * "firstName" : "Fulano",
     * "lastName" : "de Tal"
     * }
     * }
     */
    @Getter
    @Setter
    private String value;

    /**
     * Método fábrica para criar atualização parcial do JSON
     * 
     * @param operation a operação a ser realizada
     * @param path contendo um ponteiro JSON
     * @param value O valor a ser inserido ao objeto do JSON
     * @return Uma nova instância do JsonUpdatePartial para ser utilizado
     *         no JsonUpdatePartialApplier
     */
    public static JsonUpdatePartial of(JsonUpdateOperation operation, String path, String value) {
        // Builds the object through the setters; nothing here checks the path or the operation.
        JsonUpdatePartial updatePartial = new JsonUpdatePartial();
        updatePartial.setOp(operation);
        updatePartial.setPath(path);
        updatePartial.setValue(value);

        return updatePartial;
    }

    /**
     * Método fábrica para criar atualização parcial do JSON
     * 
     * @param operation a operação a ser realizada
     * @param path contendo um ponteiro JSON
     * @return Uma nova instância do JsonUpdatePartial para ser utilizado
     *         no JsonUpdatePartialApplier
     */
    public static JsonUpdatePartial of(JsonUpdateOperation operation, String path) {
        // No value, which is typical for removes. The applier treats a null value as setting the
        // field to null.
        return of(operation, path, null);
    }

    /**
     * @return Verdadeiro caso a operação seja uma remoção
     */
    public Boolean isRemove() {
        // Null-safe: an op that was never set gives false for all three checks.
        return JsonUpdateOperation.REMOVE.equals(op);
    }

    /**
     * @return Verdadeiro caso a operação seja uma modificação
     */
    public Boolean isReplace() {
        return JsonUpdateOperation.REPLACE.equals(op);
    }

    /**
     * @return Verdadeiro caso a operação seja uma adição
     */
    public Boolean isAdd() {
        return JsonUpdateOperation.ADD.equals(op);
    }

    /**
     * Cria um gerador de modificação
     * 
     * @param path O caminho para o local
     * @param value O valor
     * @return O gerador de operação
     */
    public static JsonUpdatePartial replace(String path, String value) {
        return of(JsonUpdateOperation.REPLACE, path, value);
    }

    /**
     * Cria um gerador de adição
     * 
     * @param path O caminho para o local
     * @param value O valor
     * @return O gerador de operação
     */
    public static JsonUpdatePartial add(String path, String value) {
        return of(JsonUpdateOperation.ADD, path, value);
    }

    /**
     * Cria um gerador de remoção
     * 
     * @param path O caminho para o local
     * @param value O valor
     * @return O gerador de operação
     */
    public static JsonUpdatePartial remove(String path, String value) {
        // Also carries a value, but the applier reads it only when an operation reaches
        // internalApply. Removing from a list ignores it.
        return of(JsonUpdateOperation.REMOVE, path, value);
    }

}
