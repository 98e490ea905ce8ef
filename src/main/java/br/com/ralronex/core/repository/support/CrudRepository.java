/*
 * Adds save, delete and flush to the read-only contract. NoRepositoryBean keeps Spring Data from
 * creating a bean for this interface itself.
 */
package br.com.ralronex.core.repository.support;

import org.springframework.data.repository.NoRepositoryBean;

/**
 * Repositório de consulta e gravação.
 */
@NoRepositoryBean
public interface CrudRepository<T, K> extends ReadOnlyRepository<T, K> {

    <S extends T> S save(S entity);

    void delete(T entity);

    void flush();

}
