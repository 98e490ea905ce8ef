package br.com.ralronex.core.config;

import java.util.Objects;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

/**
 * Conexão de um schema, ligada às chaves db.&lt;prefixo&gt;.* de DBConfigPropertyConfigurer.
 */
@Data
public class DBProperties {

    /**
     * The fields mirror the db.<prefix>.* keys. The validation-query key corresponds to
     * validationQuery.
     */
    private String user;
    private String password;
    private String schema;
    private String url;
    private String host;
    private String server;
    private String port;
    private String db;
    private String driverClassName;
    private String validationQuery;
    private String platform;
    private String dialect;

    /**
     * @throws IllegalStateException quando faltar usuário ou tipo de banco, ou a url fora do H2
     */
    public void validate() {
        // The checks run in this order, so a missing platform is reported before a missing user.
        if (StringUtils.isBlank(this.platform)) {
            throw new IllegalStateException("tipo de banco não informado");
        }
        if (StringUtils.isBlank(this.user)) {
            throw new IllegalStateException("usuário não informado");
        }
        // h2 in any letter case is exempt from the url check. Every other platform needs a
        // non-blank url.
        if (!"h2".equalsIgnoreCase(this.platform) && StringUtils.isBlank(this.url)) {
            throw new IllegalStateException("url não informada");
        }
    }

    /**
     * O banco é identificado pela url; o H2 em memória não tem url.
     */
    public boolean hasSamePlatformAndDatabase(final String otherPlatform, final String otherUrl) {
        // The platform is compared ignoring case. The url must match exactly, and two null urls
        // count as equal.
        return StringUtils.equalsIgnoreCase(this.platform, otherPlatform) && Objects.equals(this.url, otherUrl);
    }

}
