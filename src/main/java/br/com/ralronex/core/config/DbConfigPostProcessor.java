package br.com.ralronex.core.config;

/**
 * An optional bean, applied only to the in-memory configuration after its defaults are set.
 */
public interface DbConfigPostProcessor {
	/**
	 * Aplica alguma lógica para popular o objeto
	 * @param dbConfigProperties configuração a ser ajustada
	 */
	public void postProcess(DBConfigProperties dbConfigProperties);
}
