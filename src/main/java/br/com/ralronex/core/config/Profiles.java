package br.com.ralronex.core.config;

/**
 * Profiles padrões.
 * As constantes desta classe devem ser utilizadas sempre em anotações como <code>@Profile()</code> ou
 * então na configuração de <code>spring.profiles.active</code> em <code>application*.yml</code>.
 */
public final class Profiles {

    public static final String DEFAULT = "default";

    public static final String PRODUCTION = "production";

    /**
     * Negated form for Spring profile expressions: the bean is active whenever "production" is not
     * among the active profiles.
     */
    public static final String NOT_PRODUCTION = "!production";

    public static final String DEV = "dev";

    public static final String NOT_DEV = "!dev";

    public static final String TEST = "test";

    public static final String NOT_TEST = "!test";

    // Profiles de testes

    public static final String INTEGRATION_TEST = "integtest";

    public static final String APPLICATION_TEST = "applicationtest";

    public static final String BATCH_TEST = "batchtest";

    // Profiles de negócios

    public static final String NO_SWAGGER = "no-swagger";

    /**
     * Business profiles turn features off, so they are named with a "no-" prefix.
     */
    public static final String NO_LIQUIBASE = "no-liquibase";

    private Profiles() {
        // Deve ser uma classe final e seus construtores devem ser privados
    }

}
