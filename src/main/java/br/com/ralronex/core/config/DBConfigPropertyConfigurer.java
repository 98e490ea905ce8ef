/*
 * Turns one prefix's raw settings from the dbconfig file into the values a datasource needs. The
 * type string, compared ignoring case against Oracle, Postgres, SQLServer and h2, decides the
 * default port, JDBC URL form, driver class, Hibernate dialect, validation query and schema name.
 * getProperties gathers all of them under db.<prefix>.* for the placeholder configurer.
 */
package br.com.ralronex.core.config;

import br.com.ralronex.core.utils.Cipher;

import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.i18n.LocaleContextHolder;

public class DBConfigPropertyConfigurer {

    private static final String DEFAULT_ORACLE_PORT = "1521";
    private static final String DEFAULT_POSTGRES_PORT = "5432";
    private static final String DEFAULT_MSSQL_PORT = "1433";
    private static final String DEFAULT_H2_PORT = "9092";

    private final String prefix;
    private final String db;
    private final String dbtype;
    private final String host;
    private final String password;
    private final String user;
    private final String server;
    private final String port;
    private final String instance;

    public DBConfigPropertyConfigurer(final String prefix,
                                      final String db,
                                      final String dbtype,
                                      final String host,
                                      final String password,
                                      final String user,
                                      final String server,
                                      final String port,
                                      final String instance) {
        this.prefix = prefix;
        this.db = db;
        this.dbtype = dbtype;
        this.host = host;
        // Only the password goes through Cipher.xorDecodeHex, once at construction; getPassword
        // and getProperties return that result, not the text from the file.
        this.password = Cipher.xorDecodeHex(password);
        this.user = user;
        this.server = server;
        this.port = port;
        this.instance = instance;
    }

    public String getDb() {
        return this.db;
    }

    public String getDbtype() {
        return this.dbtype;
    }

    public String getHost() {
        return this.host;
    }

    public String getPassword() {
        return this.password;
    }

    public String getUser() {
        return this.user;
    }

    public String getServer() {
        return this.server;
    }

    public String getPort() {
    	// A blank port falls back to the type's default, e.g. postgres with port "" gives "5432";
    	// an unrecognised type with a blank port returns the blank value as is.
    	if (StringUtils.isBlank(port)) {
    		if (isOracle()) {
    			return DEFAULT_ORACLE_PORT;
    		}
    		if (isPostgres()) {
    			return DEFAULT_POSTGRES_PORT;
    		}
    		if (isSQLServer()) {
    			return DEFAULT_MSSQL_PORT;
    		}
    		if (isH2()) {
    			return DEFAULT_H2_PORT;
    		}
    	}
        return this.port;
    }

    private boolean isOracle() {
        return "Oracle".equalsIgnoreCase(this.dbtype);
    }

    private boolean isPostgres() {
        return "Postgres".equalsIgnoreCase(this.dbtype);
    }

    private boolean isSQLServer() {
        return "SQLServer".equalsIgnoreCase(this.dbtype);
    }

    private boolean isH2() {
        return "h2".equalsIgnoreCase(this.dbtype);
    }

    public String getValidationQuery() {
        if (this.isOracle()) {
            return "select 1 from dual";
        } else {
            return "select 1";
        }
    }

    public String getSchema() {
        if(this.isOracle()) {
            // Oracle stores unquoted schema names in upper case, so the user is upper-cased with
            // the locale from LocaleContextHolder.
            return this.user.toUpperCase(LocaleContextHolder.getLocale());
        } else {
            return this.user;
        }
    }

    public String getUrl() {
        // Oracle uses server and SID style; the other types use host. H2 is reached on its TCP server.
        if (this.isOracle()) {
            // Oracle builds its URL from server, not host, e.g. server dbsrv, a blank port and db
            // ORCL give jdbc:oracle:thin:@dbsrv:1521:ORCL.
            return String.format("jdbc:oracle:thin:@%s:%s:%s", this.server, this.getPort(), this.db);
        } else if (this.isPostgres()){
            return String.format("jdbc:postgresql://%s:%s/%s", this.host, this.getPort(), this.db);
        } else if (this.isH2()) {
            return String.format("jdbc:h2:tcp://%s:%s/%s", this.host, this.getPort(), this.db);
        } else if (StringUtils.isNotBlank(instance)) {
            return String.format("jdbc:jtds:sqlserver://%s:%s;instance=%s;databasename=%s", this.host, this.getPort(), instance, this.db);
        } else {
            return String.format("jdbc:jtds:sqlserver://%s:%s;databasename=%s", this.host, this.getPort(), this.db);
        }
    }

    public String getDriverClassName() {
        if (this.isOracle()) {
            return "oracle.jdbc.OracleDriver";
        } else if (this.isPostgres()) {
            return "org.postgresql.Driver";
        } else if (this.isSQLServer()) {
        	return "net.sourceforge.jtds.jdbc.Driver";
        } else if (this.isH2()) {
       		return "org.h2.Driver";
        } else {
            // Unrecognised types get an empty driver class name rather than an exception.
            return "";
        }
    }

    public String getDialect() {
        if (this.isOracle()) {
            return "org.hibernate.dialect.Oracle10gDialect";
        } else if (this.isPostgres()) {
            return "org.hibernate.dialect.PostgreSQL95Dialect";
        } else {
            return "";
        }
    }

    public Properties getProperties() {
        Properties properties = new Properties();
        // Publishes twelve keys per prefix, e.g. prefix smt gives db.smt.url. Properties rejects
        // null values, so every field must be non-null, which the reader ensures by defaulting
        // missing keys to empty strings.
        properties.put(String.format("db.%s.user", this.prefix), this.user);
        properties.put(String.format("db.%s.password", this.prefix), this.password);
        properties.put(String.format("db.%s.schema", this.prefix), this.getSchema());
        properties.put(String.format("db.%s.url", this.prefix), this.getUrl());
        properties.put(String.format("db.%s.host", this.prefix), this.getHost());
        properties.put(String.format("db.%s.server", this.prefix), this.getServer());
        properties.put(String.format("db.%s.port", this.prefix), this.getPort());
        properties.put(String.format("db.%s.db", this.prefix), this.getDb());
        properties.put(String.format("db.%s.driverClassName", this.prefix), this.getDriverClassName());
        properties.put(String.format("db.%s.validation-query", this.prefix), this.getValidationQuery());
        properties.put(String.format("db.%s.platform", this.prefix), this.getDbtype());
        properties.put(String.format("db.%s.dialect", this.prefix), this.getDialect());
        return properties;
    }
}
