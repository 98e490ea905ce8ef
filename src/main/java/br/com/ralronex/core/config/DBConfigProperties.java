/*
 * Holds connection settings for each schema, bound from db.* configuration or filled by hand, plus
 * the flag that switches the unico checks on. Once Spring has set it up, afterPropertiesSet calls
 * validate. That checks each selected schema through DBProperties.validate and, with unico
 * enabled, requires it to share unico's platform and URL. Any failure is rethrown as an
 * IllegalStateException prefixed with the schema name.
 */
package br.com.ralronex.core.config;

import lombok.Getter;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;

@ToString
@ConfigurationProperties(prefix = "db")
public class DBConfigProperties implements InitializingBean {

	private final Logger log = LoggerFactory.getLogger(getClass());

	@Getter
	private Boolean unicoEnabled;

	@Getter
	private final DBProperties unico = new DBProperties();

	@Getter
	private final DBProperties unicoserver = new DBProperties();

	@Getter
	private final DBProperties contabilidade = new DBProperties();

	@Getter
	private final DBProperties compras = new DBProperties();

	@Getter
	private final DBProperties aise = new DBProperties();

	@Getter
	private final DBProperties smt = new DBProperties();

	@Getter
	private final DBProperties protocolo = new DBProperties();

	@Getter
	private final DBProperties eloarquivo = new DBProperties();

	@Getter
	private final DBProperties integracaoiss = new DBProperties();

	@Getter
	private final DBProperties custos = new DBProperties();

	@Getter
	private final DBProperties folhapagamento = new DBProperties();

	@Getter
	private final DBProperties orcamento = new DBProperties();

	public DBConfigProperties() {
		this.log.info("Create DBConfigProperties");
	}

	/**
	 * Lombok skips a getter whose name already exists ignoring case, so these explicit methods,
	 * such as getUnicoServer and getFolhaPagamento, are the only getters for the DBProperties
	 * fields.
	 */
	public DBProperties getUnico() {
		return unico;
	}

	public DBProperties getUnicoServer() {
		return unicoserver;
	}

	public DBProperties getAise() {
		return aise;
	}

	public DBProperties getSmt() {
		return smt;
	}

	public DBProperties getCompras() {
		return compras;
	}

	public DBProperties getContabilidade() {
		return contabilidade;
	}

	public DBProperties getProtocolo() {
		return protocolo;
	}

	public DBProperties getEloarquivo() {
		return eloarquivo;
	}

	public DBProperties getIntegracaoiss() {
		return integracaoiss;
	}

	public DBProperties getCustos() {
		return custos;
	}

	public DBProperties getFolhaPagamento() {
		return folhapagamento;
	}

	public DBProperties getOrcamento() {
		return orcamento;
	}

	/**
	 * Validar as propriedades de todos os schemas
	 *
	 * @throws IllegalStateException se houver alguma inconsistência nas bases
	 */
	public void validate() {
		// unico and eloarquivo are checked only with unico enabled; unicoserver, integracaoiss,
		// custos, folhapagamento and orcamento are not checked here at all.
		if (this.unicoEnabled) {
			this.internalValidate(this.unico, "Unico");
			this.internalValidate(this.eloarquivo, "EloArquivo");
		}

		this.internalValidate(this.contabilidade, "Contabilidade");
		this.internalValidate(this.compras, "Compras");
		this.internalValidate(this.aise, "Aise");
		this.internalValidate(this.protocolo, "Protocolo");

		// SMT is optional: it is validated only when both host and db are non-blank, so a blank
		// host skips it entirely.
		if (!StringUtils.isBlank(this.smt.getHost()) && !StringUtils.isBlank(smt.getDb())) {
			this.internalValidate(smt, "SMT");
		}

	}

	private void internalValidateSamePlatformAndUrl(DBProperties dbProperties, DBProperties dbPropertiesUnico, String name) {
		if (!dbProperties.hasSamePlatformAndDatabase(
			dbPropertiesUnico.getPlatform(),
			dbPropertiesUnico.getUrl()
		)) {
			throw new IllegalStateException(String.format("%s não está no mesmo tipo banco e banco do único", name));
		}
	}

	/**
	 * Valida um schema e, com o único habilitado, confere se ele está no mesmo banco do único
	 * @param dbProperties propriedades do schema
	 * @param name nome do schema usado nas mensagens de erro
	 */
	private void internalValidate(DBProperties dbProperties, String name) {
		try {
			dbProperties.validate();

			// With unico enabled, every checked schema, unico included, must match unico's
			// platform and url.
			if (this.unicoEnabled) {
				this.internalValidateSamePlatformAndUrl(dbProperties, this.unico, name);
			}
		} catch (IllegalStateException e) {
			// The same-database failure is thrown inside the try too, so it reads e.g. "Compras
			// inválido: Compras não está no mesmo tipo banco e banco do único".
			throw new IllegalStateException(String.format("%s inválido: %s", name, e.getMessage()), e);
		}
	}

	@Override
	public void afterPropertiesSet() {
		this.validate();
	}

	/**
	 * Defaults to true when ralronex.unico.enabled is absent.
	 */
	@Value("${ralronex.unico.enabled:true}")
	public void setUnicoEnabled(Boolean unicoEnabled) {
		this.unicoEnabled = unicoEnabled;
	}

	public Boolean getUnicoEnabled() {
		return unicoEnabled;
	}


}
