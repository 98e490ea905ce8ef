/*
 * Loads a whole properties file once and builds a DBConfigPropertyConfigurer per prefix from keys
 * named prefix.name, such as aise.host.
 */
package br.com.ralronex.core.config;

import java.io.Reader;
import java.util.Properties;

import lombok.SneakyThrows;

import org.springframework.context.i18n.LocaleContextHolder;

public class DBConfigPropertyReader {

    private final Properties properties;

    @SneakyThrows
    public DBConfigPropertyReader(final Reader reader) {
        this.properties = new Properties();
        this.properties.load(reader);
    }

    public DBConfigPropertyConfigurer readConfig(String prefix) {
        String db = getStringProperty(prefix, "db");
        // The type is lower-cased here, so getDbtype and the published platform are lower case,
        // e.g. Oracle becomes oracle.
        String dbtype = getStringProperty(prefix, "dbtype").toLowerCase(LocaleContextHolder.getLocale());
        String host = getStringProperty(prefix, "host");
        String password = getStringProperty(prefix, "password");
        String user = getStringProperty(prefix, "user");
        String server = getStringProperty(prefix, "server");
        String port = getStringProperty(prefix, "port");
        String instance = getStringProperty(prefix, "instance");

        return new DBConfigPropertyConfigurer(prefix, db, dbtype, host, password, user, server, port, instance);
    }

    private String getStringProperty(String prefix, String propName) {
        // A missing key yields an empty string, never null.
        return this.properties.getProperty(prefix + '.' + propName, "");
    }
}
