/*
 * Provides reflection and SQL helpers for the sequence generator. They collect EloSequence fields
 * mapped to their owning object, walking embedded ids and superclasses, run one native statement
 * in its own stateless session and transaction, and supply a default sequence name.
 */
package br.com.ralronex.core.jpa.support;

import br.com.ralronex.core.annotation.EloSequence;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import javax.persistence.EmbeddedId;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.StatelessSession;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class EloSequenceUtils {

	private final static Logger LOG = LoggerFactory.getLogger( EloSequenceUtils.class );


	private EloSequenceUtils() {

	}


	@SneakyThrows
	private static void internalGetAnnotatedFields( Object obj, Class<?> clazz, Map<Field, Object> fields, Boolean onlyMergeFields ) {
		for ( Field field : clazz.getDeclaredFields() ) {
			if ( field.isAnnotationPresent( EloSequence.class ) ) {
				EloSequence eloSequence = field.getAnnotation( EloSequence.class );

				if ( eloSequence.applyOnMerge() == onlyMergeFields || !onlyMergeFields ) {
					fields.put( field, obj );

				} else {
					LOG.trace( "Ignore field " + clazz.getName() + "." + field.getName() + " on merge." );
				}

			} else if ( field.isAnnotationPresent( EmbeddedId.class ) ) {
				field.setAccessible( true );
				Object objEmbeddedId = field.get( obj );
				if ( Objects.nonNull( objEmbeddedId ) ) {
					internalGetAnnotatedFields( objEmbeddedId, objEmbeddedId.getClass(), fields, onlyMergeFields );
				} else {
					LOG.warn( "Campo {} da classe {} não foi inicializado.", field.getName(), clazz.getName() );
				}
			}
		}

		Class<?> superClazz = clazz.getSuperclass();

		if ( !superClazz.equals( Object.class ) ) {
			internalGetAnnotatedFields( obj, superClazz, fields, onlyMergeFields );
		}
	}


	public static Map<Field, Object> getAnnotatedFields( final Object obj ) {
		final Map<Field, Object> fields = new HashMap<>();
		if ( obj != null ) {
			internalGetAnnotatedFields( obj, obj.getClass(), fields, false );
		}
		return fields;
	}


	public static Map<Field, Object> getAnnotatedMergeFields( final Object obj ) {
		final Map<Field, Object> fields = new HashMap<>();
		if ( obj != null ) {
			internalGetAnnotatedFields( obj, obj.getClass(), fields, true );
		}
		return fields;
	}


	/**
	 * Commits only if the statement succeeds; the session is closed on every path.
	 */
	public static void executeSqlStatelessSession( SessionFactoryImplementor sessionFactory, String sql ) {
		StatelessSession statelessSession = sessionFactory.openStatelessSession();
		try {
			statelessSession.beginTransaction();
			statelessSession.createNativeQuery( sql ).executeUpdate();
			statelessSession.getTransaction().commit();
		} finally {
			statelessSession.close();
		}
	}


	/**
	 * Null or empty input gives s_ plus the lower-cased simple class name, e.g. Cliente gives
	 * s_cliente; any other value is returned unchanged.
	 */
	public static String resolveSequenceName( final String sequenceName, final Class<?> dominio ) {
		if ( StringUtils.isEmpty( sequenceName ) ) {
			return "s_" + dominio.getSimpleName().toLowerCase( Locale.ROOT );

		} else {
			return sequenceName;
		}
	}

}
