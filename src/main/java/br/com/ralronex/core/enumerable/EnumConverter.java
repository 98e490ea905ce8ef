package br.com.ralronex.core.enumerable;

/**
 * Enum com um valor gravado (V) e uma descrição.
 */
public interface EnumConverter<E extends Enum<E>, V> {

    /**
     * This is the value that gets stored. EnumValues indexes constants by it, so it should be
     * unique within the enum.
     */
    V getValue();

    String getDescricao();

}
