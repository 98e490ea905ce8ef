/*
 * Runs the core schema validator against the H2 database and checks that a dropped column is
 * reported, then that the validation endpoint is forbidden for an ordinary user. The column is
 * restored in a finally block because every test shares the same context and database.
 */
package br.com.ralronex.portalservicos;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import br.com.ralronex.core.jpa.hibernate.validator.HibernateValidator;
import br.com.ralronex.core.jpa.hibernate.validator.HibernateValidatorViolation;

import javax.persistence.EntityManagerFactory;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

class HibernateValidatorTest extends PortalServicosTestSupport {

    @Autowired
    private HibernateValidator validator;

    @Autowired
    private EntityManagerFactory entityManagerFactory;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void schemaDoH2ConfereComOMapeamentoEColunaApagadaViraViolacao() throws Exception {
        // With the dev schema intact, no violation is expected.
        assertThat(validator.validate(entityManagerFactory)).isEmpty();

        // Dropping a mapped column must yield exactly one violation, naming the schema-qualified
        // table and the column.
        jdbcTemplate.execute("alter table TribAcessoWebSeletor drop column icone");
        try {
            assertThat(validator.validate(entityManagerFactory))
                .containsExactly(new HibernateValidatorViolation("h2_unico.TribAcessoWebSeletor", "icone", "Coluna não encontrada no banco"));
        } finally {
            // Restored even when the assertion fails, so later tests in the shared database still
            // find the column.
            jdbcTemplate.execute("alter table TribAcessoWebSeletor add column icone varchar(100)");
        }

        // MARIA's token is valid but lacks the access this endpoint requires, hence 403 and not
        // 401.
        mvc.perform(get("/hibernate/validate").header("Authorization", login(MARIA, "senha123")))
            .andExpect(status().isForbidden());
    }
}
