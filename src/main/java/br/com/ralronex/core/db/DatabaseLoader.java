/*
 * Loads DBUnit flat XML datasets into the database when the Spring Boot application runs. run
 * inserts every configured dataset in array order through one connection. Table-name qualification
 * comes from the constructor flag. The connection is closed even when a load fails.
 */
package br.com.ralronex.core.db;

import com.github.springtestdbunit.bean.DatabaseConfigBean;
import com.github.springtestdbunit.bean.DatabaseDataSourceConnectionFactoryBean;
import com.github.springtestdbunit.dataset.FlatXmlDataSetLoader;

import java.io.FileNotFoundException;

import javax.sql.DataSource;

import lombok.SneakyThrows;

import org.dbunit.database.IDatabaseConnection;
import org.dbunit.dataset.IDataSet;
import org.dbunit.operation.DatabaseOperation;
import org.springframework.boot.CommandLineRunner;

public class DatabaseLoader implements CommandLineRunner {

    private final DataSource dataSource;
    private final DatabaseConfigBean databaseConfigBean;

    /**
     * Resources are resolved by FlatXmlDataSetLoader relative to this class; the command-line
     * arguments passed to run are not used.
     */
    private final String[] paths;

    public DatabaseLoader(final DataSource dataSource, final Boolean qualifiedTableNames, final String[] paths) {
        this.dataSource = dataSource;
        this.databaseConfigBean = new DatabaseConfigBean();
        databaseConfigBean.setQualifiedTableNames(qualifiedTableNames);
        this.paths = paths;
    }

    @Override
    public void run(final String... args) {
        // INSERT adds rows without clearing existing ones, so rows whose keys already exist make
        // the load fail.
        loadDBUnitDatasets(DatabaseOperation.INSERT, paths);
    }

    @SneakyThrows
    private void loadDBUnitDatasets(final DatabaseOperation databaseOperation, final String... datasets) {

        final IDatabaseConnection connection = DatabaseDataSourceConnectionFactoryBean.newConnection(dataSource);

        try {
            // Applied before any dataset is loaded, so qualified names like schema.table in the
            // XML are honoured.
            databaseConfigBean.apply(connection.getConfig());
            final FlatXmlDataSetLoader dataSetLoader = new FlatXmlDataSetLoader();
            for (final String datasetName : datasets) {
                final IDataSet dataSet = dataSetLoader.loadDataSet(getClass(), datasetName);
                // A path with no matching resource is reported as a FileNotFoundException naming
                // it, thrown unchecked through @SneakyThrows.
                if (dataSet == null) {
                    throw new FileNotFoundException(datasetName);
                }
                databaseOperation.execute(connection, dataSet);
            }
        } finally {
            if (connection != null) {
                connection.close();
            }
        }
    }
}
