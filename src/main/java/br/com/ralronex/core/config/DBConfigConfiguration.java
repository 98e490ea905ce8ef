/*
 * Supplies database connection settings as placeholder properties, in one of two profile-selected
 * ways. Outside production, DBConfigMemory builds a DBConfigProperties bean with fixed H2 users
 * and schemas, lets an optional DbConfigPostProcessor adjust it, and publishes each schema's user
 * and schema as db.<name>.* properties. In production, DBConfigProduction reads the file named by
 * ralronex.dbconfig and turns each prefix into a DBConfigPropertyConfigurer through
 * DBConfigPropertyReader. It then publishes the merged db.<prefix>.* keys, while
 * DBConfigProperties is bound from configuration. Either way a
 * PropertySourcesPlaceholderConfigurer resolves ${db...} placeholders in other bean definitions.
 */
package br.com.ralronex.core.config;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.context.annotation.Profile;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;
import org.springframework.core.env.Environment;
import org.springframework.util.ResourceUtils;

@Configuration
public class DBConfigConfiguration {

    private static final Logger LOG = LoggerFactory.getLogger(DBConfigConfiguration.class);

    static {
        // Set once as a JVM-wide system property when this class is loaded, ahead of the beans it
        // defines.
        System.setProperty("oracle.jdbc.useFetchSizeWithLongColumn", "true");
    }

    @Configuration
    @Profile("!production")
    public static class DBConfigMemory {

        final static private String ORG_H2_DRIVER = "org.h2.Driver";

        @Bean
        public DBConfigProperties dbConfigProperties(final Environment environment, final Optional<DbConfigPostProcessor> dbConfigPostProcessor) {

        	// An absent property defaults to "true"; any text other than "true", ignoring case,
        	// becomes false, as Boolean.valueOf works.
        	final Boolean unicoEnabled = Boolean.valueOf(environment.getProperty("ralronex.unico.enabled", "true"));

            final DBConfigProperties config = new DBConfigProperties();

            config.setUnicoEnabled(unicoEnabled);

            config.getUnico().setUser("h2_unico");
            config.getUnico().setSchema("h2_unico");
            config.getUnico().setPlatform("h2");
            config.getUnico().setDriverClassName(ORG_H2_DRIVER);

            config.getAise().setUser("h2_aise");
            config.getAise().setSchema("h2_aise");
            config.getAise().setPlatform("h2");
            config.getAise().setDriverClassName(ORG_H2_DRIVER);

            config.getSmt().setUser("h2_smt");
            config.getSmt().setSchema("h2_smt");
            config.getSmt().setPlatform("h2");
            config.getSmt().setDriverClassName(ORG_H2_DRIVER);

            config.getCompras().setUser("h2_apice");
            config.getCompras().setSchema("h2_apice");
            config.getCompras().setPlatform("h2");
            config.getCompras().setDriverClassName(ORG_H2_DRIVER);

            config.getContabilidade().setUser("h2_siscop");
            config.getContabilidade().setSchema("h2_siscop");
            config.getContabilidade().setPlatform("h2");
            config.getContabilidade().setDriverClassName(ORG_H2_DRIVER);

            config.getProtocolo().setUser("h2_protocolo");
            config.getProtocolo().setSchema("h2_protocolo");
            config.getProtocolo().setPlatform("h2");
            config.getProtocolo().setDriverClassName(ORG_H2_DRIVER);

            config.getEloarquivo().setUser("h2_eloarquivo");
            config.getEloarquivo().setSchema("h2_eloarquivo");
            config.getEloarquivo().setPlatform("h2");
            config.getEloarquivo().setDriverClassName(ORG_H2_DRIVER);

            config.getIntegracaoiss().setUser("h2_integracaoiss");
            config.getIntegracaoiss().setSchema("h2_integracaoiss");
            config.getIntegracaoiss().setPlatform("h2");
            config.getIntegracaoiss().setDriverClassName(ORG_H2_DRIVER);

            config.getCustos().setUser("h2_custos");
            config.getCustos().setSchema("h2_custos");
            config.getCustos().setPlatform("h2");
            config.getCustos().setDriverClassName(ORG_H2_DRIVER);

            config.getFolhaPagamento().setUser("h2_folhapagamento");
            config.getFolhaPagamento().setSchema("h2_folhapagamento");
            config.getFolhaPagamento().setPlatform("h2");
            config.getFolhaPagamento().setDriverClassName(ORG_H2_DRIVER);

            config.getOrcamento().setUser("h2_orcamento");
            config.getOrcamento().setSchema("h2_orcamento");
            config.getOrcamento().setPlatform("h2");
            config.getOrcamento().setDriverClassName(ORG_H2_DRIVER);

            // The optional post processor runs last, so it can override any H2 value set above
            // before the bean is returned.
            if(dbConfigPostProcessor.isPresent()) {
            	dbConfigPostProcessor.get().postProcess(config);
            }

            return config;
        }

        @Bean
        @DependsOn("dbConfigProperties")
        @Autowired
        public static PropertySourcesPlaceholderConfigurer propertySourcesPlaceholderConfigurer(DBConfigProperties dbConfigProperties) throws FileNotFoundException {

        	    final Properties properties = new Properties();

        	    // Only user and schema are published, for the eleven schemas set above. Properties
        	    // rejects null values, so a post processor that clears a user or schema makes this
        	    // throw NullPointerException.
        	    properties.put("db.unico.user", dbConfigProperties.getUnico().getUser());
        	    properties.put("db.unico.schema", dbConfigProperties.getUnico().getSchema());

        	    properties.put("db.aise.user", dbConfigProperties.getAise().getUser());
        	    properties.put("db.aise.schema", dbConfigProperties.getAise().getSchema());

        	    properties.put("db.smt.user", dbConfigProperties.getSmt().getUser());
        	    properties.put("db.smt.schema", dbConfigProperties.getSmt().getSchema());

        	    properties.put("db.compras.user", dbConfigProperties.getCompras().getUser());
        	    properties.put("db.compras.schema", dbConfigProperties.getCompras().getSchema());

        	    properties.put("db.contabilidade.user", dbConfigProperties.getContabilidade().getUser());
                properties.put("db.contabilidade.schema", dbConfigProperties.getContabilidade().getSchema());

                properties.put("db.protocolo.user", dbConfigProperties.getProtocolo().getUser());
                properties.put("db.protocolo.schema", dbConfigProperties.getProtocolo().getSchema());

                properties.put("db.eloarquivo.user", dbConfigProperties.getEloarquivo().getUser());
                properties.put("db.eloarquivo.schema", dbConfigProperties.getEloarquivo().getSchema());

                properties.put("db.integracaoiss.user", dbConfigProperties.getIntegracaoiss().getUser());
                properties.put("db.integracaoiss.schema", dbConfigProperties.getIntegracaoiss().getSchema());

                properties.put("db.custos.user", dbConfigProperties.getCustos().getUser());
                properties.put("db.custos.schema", dbConfigProperties.getCustos().getSchema());

                properties.put("db.folhapagamento.user", dbConfigProperties.getFolhaPagamento().getUser());
                properties.put("db.folhapagamento.schema", dbConfigProperties.getFolhaPagamento().getSchema());

                properties.put("db.orcamento.user", dbConfigProperties.getOrcamento().getUser());
                properties.put("db.orcamento.schema", dbConfigProperties.getOrcamento().getSchema());

                // The whole map is logged, which holds only users and schemas, since this profile
                // puts no passwords in it.
                LOG.info("Publishing properties: " + properties);

                final PropertySourcesPlaceholderConfigurer result = new PropertySourcesPlaceholderConfigurer();

                // These become local properties of the configurer, used to fill ${...}
                // placeholders in bean definitions.
                result.setProperties(properties) ;

                return result;
        }
    }

    @Configuration
    @Profile("production")
    @EnableConfigurationProperties(DBConfigProperties.class)
    public static class DBConfigProduction {

        /**
         * Each prefix names a group of keys in the dbconfig file, such as compras.host or
         * compras.password, published as db.compras.*.
         */
        private static final String PREFIX_COMPRAS = "compras";
        private static final String PREFIX_CONTABILIDADE = "contabilidade";
        private static final String PREFIX_AISE = "aise";
        private static final String PREFIX_SMT = "smt";
        private static final String PREFIX_PROTOCOLO = "protocolo";
        private static final String PREFIX_UNICO = "unico";
        private static final String PREFIX_UNICOSERVER = "unicoserver";
        private static final String PREFIX_ELOARQUIVO = "eloarquivo";
        private static final String PREFIX_INTEGRACAOISS = "integracaoiss";
        private static final String PREFIX_CUSTOS = "custos";
        private static final String PREFIX_FOLHAPAGAMENTO = "folhapagamento";
        private static final String PREFIX_ORCAMENTO = "orcamento";

        @Bean
        public static PropertySourcesPlaceholderConfigurer propertySourcesPlaceholderConfigurer(Environment environment) throws FileNotFoundException {
            // A missing ralronex.dbconfig property or a missing file stops startup here.
            String dbconfigLocation = environment.getProperty("ralronex.dbconfig");
            // ResourceUtils.getFile accepts a classpath: location, a file: URL or a plain path;
            // the file is read as UTF-8.
            Reader fileReader = new BufferedReader(new InputStreamReader(new FileInputStream(ResourceUtils.getFile(dbconfigLocation)), StandardCharsets.UTF_8));

            Properties allProperties = new Properties();
            DBConfigPropertyReader reader = new DBConfigPropertyReader(fileReader);

            // Keys never collide across prefixes because each starts with db.<prefix>., so the
            // order of these putAll calls does not change the result.
            allProperties.putAll(reader.readConfig(PREFIX_UNICO).getProperties());
            allProperties.putAll(reader.readConfig(PREFIX_UNICOSERVER).getProperties());
            allProperties.putAll(reader.readConfig(PREFIX_AISE).getProperties());
            allProperties.putAll(reader.readConfig(PREFIX_SMT).getProperties());
            allProperties.putAll(reader.readConfig(PREFIX_COMPRAS).getProperties());
            allProperties.putAll(reader.readConfig(PREFIX_CONTABILIDADE).getProperties());
            allProperties.putAll(reader.readConfig(PREFIX_PROTOCOLO).getProperties());
            allProperties.putAll(reader.readConfig(PREFIX_ELOARQUIVO).getProperties());
            allProperties.putAll(reader.readConfig(PREFIX_INTEGRACAOISS).getProperties());
            allProperties.putAll(reader.readConfig(PREFIX_CUSTOS).getProperties());
            allProperties.putAll(reader.readConfig(PREFIX_FOLHAPAGAMENTO).getProperties());
            allProperties.putAll(reader.readConfig(PREFIX_ORCAMENTO).getProperties());

            // only the keys are logged, the values include the database passwords
            LOG.info("Publishing properties from: " + dbconfigLocation + allProperties.keySet());

            PropertySourcesPlaceholderConfigurer result = new PropertySourcesPlaceholderConfigurer();

            result.setProperties(allProperties);

            return result;
        }
    }
}
