/*
 * The static entry points either build a generator or take one from the cache, and
 * setupGeneratorBy then fixes its name template, key fields, column, table, schema and catalog. On
 * each generate call the sequence name is evaluated against the given object, the sequence is
 * created when the database lacks it, and the dialect's next-value select is run through
 * JdbcOperations. fixedSequences holds the per-instance state: it lets a name that this instance
 * already created skip the existence query. dropOnNextValue must be called before generate to have
 * an existing sequence rebuilt from the table's current maximum.
 */
package br.com.ralronex.core.jpa.support;

import br.com.ralronex.core.annotation.EloSequence;
import br.com.ralronex.core.domain.KeyField;
import br.com.ralronex.core.el.ELParser;
import br.com.ralronex.core.jpa.hibernate.HibernateUtils;

import com.google.common.collect.Sets;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.persistence.EntityManagerFactory;

import lombok.SneakyThrows;

import org.apache.commons.lang.StringUtils;
import org.hibernate.SessionFactory;
import org.hibernate.StatelessSession;
import org.hibernate.boot.model.naming.Identifier;
import org.hibernate.boot.model.relational.QualifiedSequenceName;
import org.hibernate.boot.model.relational.QualifiedTableName;
import org.hibernate.dialect.Dialect;
import org.hibernate.engine.jdbc.env.spi.JdbcEnvironment;
import org.hibernate.engine.jdbc.env.spi.QualifiedObjectNameFormatter;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.proxy.HibernateProxy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.BeanExpressionContext;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.expression.StandardBeanExpressionResolver;
import org.springframework.jdbc.core.JdbcOperations;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Gera valores de sequence para campos anotados com {@link EloSequence}, criando a sequence no banco
 * (iniciada após o maior valor existente na tabela) quando ela ainda não existe.
 */
public final class EloSequenceGenerator {

	/**
	 * Step written into the create-sequence statement built by sqlCreateSequence.
	 */
	private final static int INCREMENT_SIZE = 1;
	private final static Logger LOG = LoggerFactory.getLogger( EloSequenceGenerator.class );
	private String fieldName;
	private String sequenceTemplate;// Pode ser um string fixo ou uma expressao EL
	private String schema;
	private String tableName;
	private String tableSchema;
	private String catalog;

	/**
	 * Runs both the max query that seeds a new sequence and the next-value select.
	 */
	private final JdbcOperations jdbcOperations;

	private final DBNamingStrategy tableNamingStrategy;
	private final QualifiedObjectNameFormatter qualifiedObjectNameFormatter;
	private final Dialect dialect;
	private final ELParser elParser = new ELParser();

	/**
	 * When the caller supplies none, these come from the EL variables in the annotation's
	 * sequenceName, so the max query keeps only rows that share the object's values for the same
	 * fields that shape the sequence name.
	 */
	private List<KeyField> keyFields;
	/**
	 * Set by dropOnNextValue and never cleared; fixedSequences still stops this instance from
	 * dropping the same name twice.
	 */
	private boolean mustDropOnNextValue;

	/**
	 * Full sequence names this instance has created or recreated; a name found here skips the lock
	 * and the existence query.
	 */
	private final Set<String> fixedSequences = Sets.newHashSet();


	/**
	 * Builds a fresh generator for each call, so no name is cached across calls and the existence
	 * query runs every time. The bean factory evaluates a sequenceNameFactory expression.
	 */
	public static Long getNext( JdbcOperations jdbcOperations, Field declaredField, Class<?> clazz, EntityManagerFactory emf, DBNamingStrategy dbNamingStrategy, String nomeSequence, List<KeyField> keyFields, Object entidade, ConfigurableBeanFactory beanFactory ) {
		// Spring's factory proxy implements only SessionFactory, so Hibernate's implementor is unwrapped
		SessionFactoryImplementor sessionImpl = emf.unwrap( SessionFactoryImplementor.class );
		EloSequenceGenerator eloSequenceGenerator = EloSequenceGenerator.newInstance( jdbcOperations, declaredField, clazz, sessionImpl, dbNamingStrategy, beanFactory, nomeSequence, keyFields );
		// The cast holds because generate runs the next-value select with Long as the result type.
		return (Long) eloSequenceGenerator.generate( sessionImpl, entidade );
	}


	private EloSequenceGenerator( JdbcOperations jdbcOperations, DBNamingStrategy tableNamingStrategy, QualifiedObjectNameFormatter qualifiedObjectNameFormatter, Dialect dialect ) {
		this.jdbcOperations = jdbcOperations;
		this.tableNamingStrategy = tableNamingStrategy;
		this.qualifiedObjectNameFormatter = qualifiedObjectNameFormatter;
		this.dialect = dialect;
	}


	public String getSqlMax( Object entity ) {
		return buildSqlMax( entity, null );
	}


	/**
	 * Builds select max(column) from the qualified table, with one equality per key field joined
	 * by and. With args null, as from getSqlMax, values are written inline as text; otherwise each
	 * becomes a ? placeholder and its value is added to args in the same order. Example: a key
	 * field empresa.id with no column name gives "empresa=?" bound to the object's empresa.id
	 * value.
	 */
	private String buildSqlMax( Object entity, List<Object> args ) {
		StringBuilder sb = new StringBuilder();
		sb.append( "select max(" ).append( fieldName ).append( ") as maxValue from " ).append( getFullTableName() );

		// With no key fields there is no filter, and the maximum is taken over the whole table.
		if ( !keyFields.isEmpty() ) {
			sb.append( " Where " );

			StringBuilder filter = new StringBuilder();
			for ( KeyField keyField : keyFields ) {

				if ( filter.length() > 0 ) {
					filter.append( " and " );
				}

				String sqlFieldName;

				if ( keyField.getColumnName() == null ) {
					sqlFieldName = keyField.getFieldName();
					// A dotted property path uses its first segment as the column, e.g. empresa.id
					// filters on empresa, while the value still comes from the full path.
					if ( sqlFieldName.contains( "." ) ) {
						sqlFieldName = StringUtils.split( sqlFieldName, "." )[0];
					}

				} else {
					sqlFieldName = keyField.getColumnName();
				}

				filter
					.append( sqlFieldName )
					.append( '=' );

				if ( args == null ) {
					filter.append( elParser.getValue( keyField.getFieldName(), entity ) );
				} else {
					filter.append( '?' );
					args.add( elParser.getValue( keyField.getFieldName(), entity ) );
				}
			}

			sb.append( filter.toString() );
		}
		return sb.toString();
	}


	/**
	 * A name that already contains a dot is returned as is; otherwise catalog, table schema and
	 * table name are joined by Hibernate's formatter in the dialect's syntax.
	 */
	public String getFullTableName() {
		if ( tableName.indexOf( '.' ) < 0 ) {
			return qualifiedObjectNameFormatter.format( new QualifiedTableName(
				Identifier.toIdentifier( catalog ),
				Identifier.toIdentifier( tableSchema ),
				Identifier.toIdentifier( tableName ) ), dialect );
		} else {
			return tableName;
		}
	}


	/**
	 * The name is evaluated per object and qualified with the sequence schema, not the table
	 * schema, unless it already holds a schema prefix.
	 */
	public String getFullSequenceName( Object obj ) {
		String sequenceName = getSequenceName( obj );

		if ( !sequenceHasSchema( sequenceName ) ) {
			sequenceName = qualifiedObjectNameFormatter.format( new QualifiedSequenceName(
				Identifier.toIdentifier( catalog ),
				Identifier.toIdentifier( schema ),
				Identifier.toIdentifier( sequenceName ) ), dialect );
		}

		return sequenceName;
	}


	/**
	 * A dot after the first character counts as a schema prefix; no dot, or a dot only in first
	 * position, counts as unqualified.
	 */
	private boolean sequenceHasSchema( String sequenceName ) {
		return sequenceName.indexOf( '.' ) > 0;
	}


	/**
	 * Runs the parameterized max query. Null, meaning no matching rows, and negative maxima both
	 * become 0, so the sequence starts at max plus one and at least at 1. Example: max 41 gives
	 * 42, an empty table gives 1 and max -5 gives 1.
	 */
	private int getInitialValue( Object obj ) {
		List<Object> args = new ArrayList<>();
		String sqlMax = buildSqlMax( obj, args );
		Integer maxValue = jdbcOperations.queryForObject( sqlMax, Integer.class, args.toArray() );

		if ( maxValue == null ) {
			maxValue = 0;
		}

		maxValue = Math.max( maxValue, 0 );
		return maxValue + 1;
	}


	/**
	 * Both the name and the start value depend on the object, because the name template and the
	 * key filters are evaluated against it.
	 */
	public String sqlCreateSequence( Dialect dialect, Object obj ) {
		return getDialectWrapper( dialect ).getCreateSequenceStrings( getFullSequenceName( obj ), getInitialValue( obj ), INCREMENT_SIZE );
	}


	/**
	 * The name is evaluated again after ensureSequenceExists, so an object whose EL values change
	 * between the two calls could target a different sequence.
	 */
	public Serializable generate( SessionFactoryImplementor sessionFactory, Object obj ) {

		ensureSequenceExists( sessionFactory, obj );

		String sqlNextVal = HibernateUtils.getDialect( sessionFactory ).getSequenceNextValString( getFullSequenceName( obj ) );
		return jdbcOperations.queryForObject( sqlNextVal, Long.class );
	}


	private DialectWrapper getDialectWrapper( Dialect dialect ) {
		return new DialectWrapper( dialect );
	}


	/**
	 * The set is read first without the lock; the existence query and any DDL then run while
	 * holding the class lock, so every instance takes turns here. A missing sequence is created
	 * and remembered. An existing one is left alone unless dropOnNextValue was called, in which
	 * case it is dropped and rebuilt from the current maximum. An existing sequence left as is
	 * never enters the set, so the query repeats on later calls.
	 */
	private void ensureSequenceExists( SessionFactoryImplementor sessionFactory, Object obj ) {
		String fullSequenceName = getFullSequenceName( obj );

		if ( !fixedSequences.contains( fullSequenceName ) ) {
			synchronized ( EloSequenceGenerator.class ) {
				boolean exists = sequenceExists( sessionFactory, fullSequenceName );

				if ( exists ) {
					if ( mustDropOnNextValue && !fixedSequences.contains( fullSequenceName ) ) {
						// Recria a sequence para reiniciá-la a partir do maior valor atual
						LOG.debug( "[Thread " + Thread.currentThread().getId() + "] Drop sequence " + fullSequenceName );

						// The drop and the following create each run in their own stateless
						// session and transaction.
						EloSequenceUtils.executeSqlStatelessSession( sessionFactory, "drop sequence " + fullSequenceName );

						createSequence( sessionFactory, obj );
						fixedSequences.add( fullSequenceName );
					}

				} else {
					createSequence( sessionFactory, obj );
					fixedSequences.add( fullSequenceName );
				}
			}
		}
	}


	/**
	 * Chooses the dialect's sequence-listing query with or without schema, depending on whether
	 * the name is dotted. It binds the upper-cased name as sequence_name and compares each
	 * first-column value case-insensitively against the full name. The stateless session is closed
	 * on every path, including exceptions.
	 */
	public boolean sequenceExists( SessionFactoryImplementor sessionFactory, String seqName ) {
		StatelessSession statelessSession = sessionFactory.openStatelessSession();
		try {
			String sequenceExistsSql = null;
			if ( sequenceHasSchema( seqName ) ) {
				sequenceExistsSql = JpaUtil.getQuerySequencesStringWithSchema( HibernateUtils.getDialect( sessionFactory ) );
			} else {
				sequenceExistsSql = JpaUtil.getQuerySequencesStringWithoutSchema( HibernateUtils.getDialect( sessionFactory ) );
			}

			@SuppressWarnings( "unchecked" )
			List<String> sequences = statelessSession.createNativeQuery( sequenceExistsSql )
														.setParameter( "sequence_name", seqName.toUpperCase( Locale.ROOT ) )
														.setResultTransformer( new FirstColumnTransformer() )
														.list();
			for ( String seq : sequences ) {
				if ( seqName.equalsIgnoreCase( seq ) ) {
					return true;
				}
			}
			return false;

		} finally {
			statelessSession.close();
		}
	}


	/**
	 * Builds the create DDL with the factory's dialect, which computes the start value through
	 * getInitialValue, and runs it in a separate stateless session.
	 */
	private void createSequence( SessionFactoryImplementor sessionFactory, Object obj ) {
		String sql = sqlCreateSequence( HibernateUtils.getDialect( sessionFactory ), obj );
		LOG.debug( "[Thread " + Thread.currentThread().getId() + "] Criando sequence " + getSequenceName( obj ) + " sql: " + sql );
		EloSequenceUtils.executeSqlStatelessSession( sessionFactory, sql );
	}


	/**
	 * Fills all naming state from the annotation and the domain class. newInstance calls it once,
	 * right after construction, and every other method reads the fields it sets.
	 */
	private void setupGeneratorBy( Field field, Class<?> dominio, SessionFactory sessionFactory, ConfigurableBeanFactory beanFactory, String sequenceName, List<KeyField> keyFields ) {
		EloSequence eloSequence = field.getAnnotation( EloSequence.class );

		// O sequenceNameFactory da annotation tem prioridade. Caso não seja informado,
		// utilizamos o sequenceName recebido ou, na falta dele, o sequenceName da annotation.
		if ( StringUtils.isNotBlank( eloSequence.sequenceNameFactory() ) ) {
			final String parsedSequenceExpression = parseSequenceNameFactory( eloSequence.sequenceNameFactory(), beanFactory );
			sequenceTemplate = EloSequenceUtils.resolveSequenceName( parsedSequenceExpression, dominio );
		} else {
			sequenceTemplate = EloSequenceUtils.resolveSequenceName( StringUtils.defaultIfBlank( sequenceName, eloSequence.sequenceName() ), dominio );
		}

		// Null key fields mean the caller left them out, so they are derived from the annotation;
		// a supplied list is used as is, even when empty.
		if ( keyFields == null ) {
			this.keyFields = elParser.extractFields( eloSequence.sequenceName() );

			String[] fields = eloSequence.keyFields();

			// The annotation's keyFields counts as unset when its first entry is empty. Otherwise
			// its length must equal the number of extracted fields, and it assigns column names by
			// position: with two EL fields and keyFields {a, b}, the first field filters on column
			// a.
			if ( !fields[0].isEmpty() ) {
				if ( fields.length != this.keyFields.size() ) {
					throw new IllegalArgumentException( "N\u00famero de keyfields n\u00e3o bate com o n\u00famero de fields" );
				}

				for ( int i = 0; i < this.keyFields.size(); i++ ) {
					this.keyFields.get( i ).setColumnName( fields[i] );
				}
			}
		} else {
			this.keyFields = keyFields;
		}

		// The sequence column, table and table schema pass through the naming strategy, so the SQL
		// built here matches the physical names.
		fieldName = JpaUtil.getDatabaseColumnName( field );
		tableName = tableNamingStrategy.tableName( JpaUtil.getTablename( dominio ) );
		tableSchema = tableNamingStrategy.schemaName( JpaUtil.getSchema( dominio, sessionFactory ) );
		catalog = JpaUtil.getCatalog( dominio );

		// The sequence schema is the annotation's schema after the naming strategy, falling back
		// to the table's schema when blank.
		schema = StringUtils.defaultIfBlank( tableNamingStrategy.schemaName( eloSequence.schema() ), tableSchema );
	}


	/**
	 * Parse an expression present on the sequenceFactory value and return de value that will be used as the sequence name.
	 *
	 * @param sequenceNameFactory the expression to eval.
	 * @return the final sequence name.
	 */
	private String parseSequenceNameFactory( String sequenceNameFactory, ConfigurableBeanFactory beanFactory ) {
		// The text is evaluated as a Spring bean expression with the bean factory as the root
		// context, so it can refer to beans; the result is cast to String.
		final StandardBeanExpressionResolver resolver = new StandardBeanExpressionResolver();
		final BeanExpressionContext beanContext = new BeanExpressionContext( beanFactory, null );
		return (String) resolver.evaluate( sequenceNameFactory, beanContext );
	}


	/**
	 * Assigns next values to every null EloSequence field of the entity, including fields inside
	 * embedded ids and superclasses.
	 */
	@SneakyThrows
	public static void attrNextValues( Object entity, SessionFactory sessionFactory, EloSequenceCache eloSequenceCache ) {
		attrSequenceValue( entity, sessionFactory, EloSequenceUtils.getAnnotatedFields( entity ), eloSequenceCache );
	}


	/**
	 * Like attrNextValues, but limited to fields whose annotation sets applyOnMerge.
	 */
	@SneakyThrows
	public static void attrNextValuesMergeEntity( Object entity, SessionFactory sessionFactory, EloSequenceCache eloSequenceCache ) {
		attrSequenceValue( entity, sessionFactory, EloSequenceUtils.getAnnotatedMergeFields( entity ), eloSequenceCache );
	}


	/**
	 * Hibernate proxies are skipped entirely. Each map value is the object that owns the field,
	 * either the entity or an embedded id, so the field is read and written on that object and
	 * names are evaluated against it. Generators come from the cache keyed by field and entity
	 * class, and fields that already hold a value are kept.
	 */
	private static void attrSequenceValue( Object entity, SessionFactory sessionFactory, Map<Field, Object> fields, EloSequenceCache eloSequenceCache ) throws IllegalAccessException {

		if ( !isProxy( entity ) ) {
			Set<Map.Entry<Field, Object>> fieldsSet = fields.entrySet();

			for ( Map.Entry<Field, Object> entry : fieldsSet ) {
				Field field = entry.getKey();
				Object obj = entry.getValue();
				field.setAccessible( true );

				Object value = field.get( obj );
				if ( value == null ) {
					EloSequenceCache.CacheKey key = EloSequenceCache.CacheKey.create( field, entity.getClass() );
					EloSequenceGenerator eloGenerator = eloSequenceCache.getCache().getUnchecked( key );
					// The cast requires a Hibernate session factory implementation; any other
					// SessionFactory throws ClassCastException here.
					SessionFactoryImplementor sessionImpl = (SessionFactoryImplementor) sessionFactory;
					Serializable sequenceValue = eloGenerator.generate( sessionImpl, obj );

					LOG.trace( "Gerando ID [" + sequenceValue + "] para o campo " + entity.getClass().getSimpleName() + "." + field.getName() );

					// String fields get the decimal text of the Long, e.g. 42 becomes "42".
					if ( field.getType().equals( String.class ) ) {
						field.set( obj, String.valueOf( sequenceValue ) );
					} else {
						field.set( obj, sequenceValue );
					}
				}
			}
		}
	}


	private static boolean isProxy( Object object ) {
		return object instanceof HibernateProxy;
	}


	private String getSequenceName( Object obj ) {
		// remove the hyphen from the generated sequence name, if any left
		// after EL evaluation
		return StringUtils.remove( elParser.evaluate( sequenceTemplate, obj ), "-" );
	}


	/**
	 * Gets the name formatter from Hibernate's JDBC environment service and the dialect from the
	 * factory, constructs the generator, then runs setup; the generator can only be used after
	 * setup.
	 */
	public static EloSequenceGenerator newInstance( JdbcOperations jdbcOperations, Field field, Class<?> dominio, SessionFactory sessionFactory, DBNamingStrategy tableNamingStrategy, ConfigurableBeanFactory beanFactory, String sequenceName, List<KeyField> keyFields ) {
		SessionFactoryImplementor sfi = (SessionFactoryImplementor) sessionFactory;
		JdbcEnvironment jdbcEnvironment = sfi.getServiceRegistry().getService( JdbcEnvironment.class );

		EloSequenceGenerator eloSequenceGenerator = new EloSequenceGenerator( jdbcOperations, tableNamingStrategy, jdbcEnvironment.getQualifiedObjectNameFormatter(), HibernateUtils.getDialect( sfi ) );
		eloSequenceGenerator.setupGeneratorBy( field, dominio, sessionFactory, beanFactory, sequenceName, keyFields );
		return eloSequenceGenerator;
	}


	/**
	 * Null name and key fields make setup use the annotation's sequenceName and derive the key
	 * fields from it.
	 */
	public static EloSequenceGenerator newInstance( JdbcTemplate jdbcTemplate, Field field, Class<?> dominio, SessionFactory sessionFactory, DBNamingStrategy tableNamingStrategy, ConfigurableBeanFactory beanFactory ) {
		return newInstance( jdbcTemplate, field, dominio, sessionFactory, tableNamingStrategy, beanFactory, null, null );
	}


	/**
	 * Takes effect at the next ensureSequenceExists for each name not yet in fixedSequences on
	 * this instance.
	 */
	public void dropOnNextValue() {
		this.mustDropOnNextValue = true;
	}


	public String getSchema() {
		return schema;
	}


	public String getTableName() {
		return tableName;
	}


	public String getTableSchema() {
		return tableSchema;
	}
}
