package br.com.ralronex.core.repository.support;

import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.NoRepositoryBean;
import org.springframework.data.repository.Repository;

/**
 * Repositório de consulta. Não herda QueryByExampleExecutor, para que count(null) seja o count
 * por Specification.
 */
@NoRepositoryBean
public interface ReadOnlyRepository<T, K> extends Repository<T, K>, JpaSpecificationExecutor<T> {

    /**
     * Declared here so Spring Data provides them by method name.
     */
    Optional<T> findById(K id);

    Page<T> findAll(Pageable pageable);

    boolean existsById(K id);

    /**
     * @return o registro, ou null quando não existe
     */
    default T findOne(final K id) {
        // Maps an absent record to null for callers that test for null instead of Optional.
        return findById(id).orElse(null);
    }

}
