/*
 * Exercises core JPA helpers on the portal's entities: building a criteria path from a dotted
 * attribute string, turning a lazy reference into an initialized plain entity, and computing the
 * next id for a field annotated with @EloSequence. The injected EntityManager, transaction
 * manager, JdbcTemplate, naming strategy and bean factory are passed straight into these helpers.
 */
package br.com.ralronex.portalservicos;

import static org.assertj.core.api.Assertions.assertThat;

import br.com.ralronex.core.annotation.EloSequence;
import br.com.ralronex.core.jpa.support.DBNamingStrategy;
import br.com.ralronex.core.jpa.support.EloSequenceGenerator;
import br.com.ralronex.core.jpa.support.JpaUtil;
import br.com.ralronex.portalservicos.domain.AcessoWebModulo;
import br.com.ralronex.portalservicos.domain.AcessoWebModuloSeletor;

import javax.persistence.Column;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Caminhos de critérios, entidades sem proxy e sequences do core sobre as entidades do portal.
 */
class JpaSupportTest extends PortalServicosTestSupport {

    @Autowired
    private EntityManager em;

    @Autowired
    private EntityManagerFactory emf;

    @Autowired
    private PlatformTransactionManager transactionManager;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private DBNamingStrategy dbNamingStrategy;

    @Autowired
    private ConfigurableBeanFactory beanFactory;

    static class ModuloComFabrica {
        @EloSequence(sequenceNameFactory = "#{'s_modulo_fabrica'}")
        @Column(name = "IDModulo")
        private Long id;
    }

    @Test
    void colecaoAlcancadaPorOutroAtributoEJuntadaPeloCaminho() {
        final CriteriaBuilder cb = em.getCriteriaBuilder();
        final CriteriaQuery<AcessoWebModuloSeletor> query = cb.createQuery(AcessoWebModuloSeletor.class);
        final Root<AcessoWebModuloSeletor> root = query.from(AcessoWebModuloSeletor.class);
        // The path goes from a selector to its module and then into that module's selector
        // collection, so the condition selects every selector whose module also holds selector 3:
        // here 3 and its sibling 4, but not 1 and 2.
        query.select(root).where(cb.equal(JpaUtil.getFieldPath(root, "modulo.seletores.id"), 3L));

        assertThat(em.createQuery(query).getResultList()).extracting(AcessoWebModuloSeletor::getId)
            .contains(3L, 4L).doesNotContain(1L, 2L);
    }

    @Test
    void raizQueEProxyVoltaInicializadaESemProxy() {
        // getReference may return an uninitialized proxy; it is resolved inside a transaction
        // because loading it needs an open session.
        final AcessoWebModulo modulo = new TransactionTemplate(transactionManager)
            .execute(status -> JpaUtil.initializeAndUnproxy(em.getReference(AcessoWebModulo.class, 2L)));

        // The exact class is compared, so a proxy subclass would fail here.
        assertThat(modulo.getClass()).isEqualTo(AcessoWebModulo.class);
        // Read after the transaction has ended, so the selectors and their routes must already
        // have been loaded.
        assertThat(modulo.getSeletores()).extracting(seletor -> seletor.getSeletor().getRota())
            .contains("manifestacao", "antigas");
    }

    @Test
    void sequenceDoSequenceNameFactoryComecaDepoisDoMaiorId() throws Exception {
        // The greatest existing id is read first so the expected value does not depend on how many
        // modules other tests created.
        final Long maior = jdbcTemplate.queryForObject("select max(IDModulo) from TribAcessoWebModulo", Long.class);

        final Long proximo = EloSequenceGenerator.getNext(jdbcTemplate, ModuloComFabrica.class.getDeclaredField("id"),
            AcessoWebModulo.class, emf, dbNamingStrategy, null, null, new AcessoWebModulo(), beanFactory);

        // For example, with a greatest IDModulo of 5 the first value handed out is 6.
        assertThat(proximo).isEqualTo(maior + 1);
    }
}
