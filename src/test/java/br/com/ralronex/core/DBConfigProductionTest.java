/*
 * Writes a dbconfig properties file with six prefixes into a temporary folder, runs the production
 * placeholder configurer over it, and inspects the local property source it publishes. That source
 * exposes db.<prefix>.* keys with the derived URL, driver, dialect and plain-text password. The
 * properties are then bound to DBConfigProperties and its startup check is run. The check must
 * accept an aise entry on the same database type and database as unico and reject one that points
 * at another database. A separate test reads an H2 entry directly through DBConfigPropertyReader.
 */
package br.com.ralronex.core;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import br.com.ralronex.core.config.DBConfigConfiguration;
import br.com.ralronex.core.config.DBConfigProperties;
import br.com.ralronex.core.config.DBConfigPropertyConfigurer;
import br.com.ralronex.core.config.DBConfigPropertyReader;
import br.com.ralronex.core.utils.Cipher;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.boot.context.properties.source.ConfigurationPropertySources;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;
import org.springframework.core.env.PropertySource;
import org.springframework.mock.env.MockEnvironment;

/**
 * O arquivo dbconfig lido, publicado como db.&lt;prefixo&gt;.* e validado como na produção.
 */
class DBConfigProductionTest {

    /**
     * Each prefix gets a complete entry (type, host, database, user, encrypted password). Only
     * aise's database name varies between tests.
     */
    private static final String[] PREFIXOS = {"unico", "eloarquivo", "contabilidade", "compras", "aise", "protocolo"};

    @TempDir
    Path pasta;

    private PropertySource<?> publicar(final String aiseDb) throws IOException {
        final StringBuilder arquivo = new StringBuilder();
        for (final String prefixo : PREFIXOS) {
            arquivo.append(prefixo).append(".dbtype=Postgres\n")
                .append(prefixo).append(".host=localhost\n")
                .append(prefixo).append(".db=").append("aise".equals(prefixo) ? aiseDb : "portal").append('\n')
                .append(prefixo).append(".user=portal\n")
                .append(prefixo).append(".password=").append(Cipher.encrypt("segredo", "")).append('\n');
        }
        // The file's path is passed to the configurer through the ralronex.dbconfig property of a
        // mock environment.
        final Path dbconfig = Files.write(pasta.resolve("dbconfig.properties"), arquivo.toString().getBytes(StandardCharsets.UTF_8));

        final PropertySourcesPlaceholderConfigurer configurer = DBConfigConfiguration.DBConfigProduction
            .propertySourcesPlaceholderConfigurer(new MockEnvironment().withProperty("ralronex.dbconfig", dbconfig.toString()));
        // getAppliedPropertySources is only available after postProcessBeanFactory has run, so an
        // empty bean factory is processed first.
        configurer.postProcessBeanFactory(new DefaultListableBeanFactory());
        // The local-properties source holds the values derived from the file, kept apart from the
        // environment's own properties.
        return configurer.getAppliedPropertySources().get(PropertySourcesPlaceholderConfigurer.LOCAL_PROPERTIES_PROPERTY_SOURCE_NAME);
    }

    private DBConfigProperties validar(final PropertySource<?> propriedades) {
        // bindOrCreate returns a new instance even if no db.* keys bind, so a missing key surfaces
        // in the validation rather than as a null config.
        final DBConfigProperties config = new Binder(ConfigurationPropertySources.from(propriedades))
            .bindOrCreate("db", Bindable.of(DBConfigProperties.class));
        // Set before afterPropertiesSet, which runs the cross-database validation these tests
        // exercise.
        config.setUnicoEnabled(true);
        config.afterPropertiesSet();
        return config;
    }

    @Test
    void publicaAConexaoDeCadaPrefixoComASenhaDecodificada() throws IOException {
        final PropertySource<?> propriedades = publicar("portal");

        assertThat(propriedades.getProperty("db.unico.url")).isEqualTo("jdbc:postgresql://localhost:5432/portal");
        assertThat(propriedades.getProperty("db.unico.password")).isEqualTo("segredo");
        assertThat(propriedades.getProperty("db.unico.driverClassName")).isEqualTo("org.postgresql.Driver");
        assertThat(propriedades.getProperty("db.unico.dialect")).isEqualTo("org.hibernate.dialect.PostgreSQL95Dialect");
        // The aise schema takes its value from the database name in the file, here portal.
        assertThat(propriedades.getProperty("db.aise.schema")).isEqualTo("portal");

        // Binding and validation succeed because aise and unico share type and database, and the
        // bound aise URL matches the published one.
        assertThat(validar(propriedades).getAise().getUrl()).isEqualTo("jdbc:postgresql://localhost:5432/portal");
    }

    @Test
    void h2UsaAUrlEAPortaDoServidorH2() {
        final DBConfigPropertyConfigurer h2 = new DBConfigPropertyReader(new StringReader(
            "unico.dbtype=h2\nunico.host=localhost\nunico.db=portal\nunico.user=sa\n")).readConfig("unico");

        // The h2 type yields a TCP server URL on port 9092. The entry needs no password line.
        assertThat(h2.getUrl()).isEqualTo("jdbc:h2:tcp://localhost:9092/portal");
        assertThat(h2.getDriverClassName()).isEqualTo("org.h2.Driver");
    }

    @Test
    void schemaEmOutroBancoImpedeAPartida() throws IOException {
        // aise's database "outro" differs from unico's "portal", so validation must throw with the
        // quoted message.
        final PropertySource<?> propriedades = publicar("outro");

        assertThatThrownBy(() -> validar(propriedades))
            .isInstanceOf(IllegalStateException.class)
            .hasMessage("Aise inválido: Aise não está no mesmo tipo banco e banco do único");
    }
}
