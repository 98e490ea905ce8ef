package br.com.ralronex.core.json;

/**
 * Constantes de media type customizados
 */
public final class JsonMediaType {

    /**
     * JSON Patch. Utilizado em operacoes de atualizacao de entidades JPA
     * 
     * @see br.com.ralronex.core.json.update.JsonUpdatePartial
     */
    public static final String JSON_PATCH = "application/json-patch+json";

    /**
     * Constants only; the private constructor prevents instances.
     */
    private JsonMediaType() {
        // Deve ser uma classe final
    }

}
