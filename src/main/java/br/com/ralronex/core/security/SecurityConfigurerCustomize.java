/*
 * Lets each project add its own HTTP authorization rules through configure, while default helpers
 * register common per-URL rules on an authorizeRequests registry. Each helper except
 * postPermission lets any authenticated user GET the URL.
 */
package br.com.ralronex.core.security;

import org.springframework.http.HttpMethod;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configurers.ExpressionUrlAuthorizationConfigurer;

public interface SecurityConfigurerCustomize {

    /**
     * Implementação das permissoes de seguranca de cada projeto
     */
    void configure(HttpSecurity http);

    /**
     * With role "PRODUTO", POST needs PRODUTO_CREATE, PUT and PATCH need PRODUTO_UPDATE and DELETE
     * needs PRODUTO_DELETE. Matchers are checked in registration order and the first match wins,
     * so a broader matcher registered earlier for the same URL hides these.
     */
    default void crudPermission(ExpressionUrlAuthorizationConfigurer<HttpSecurity>.ExpressionInterceptUrlRegistry authorizeRequests, String apiUrl, String role) {
        authorizeRequests
                .antMatchers(HttpMethod.POST, apiUrl).hasAuthority(role + "_CREATE")
                .antMatchers(HttpMethod.GET, apiUrl).authenticated()
                .antMatchers(HttpMethod.PUT, apiUrl).hasAuthority(role + "_UPDATE")
                .antMatchers(HttpMethod.PATCH, apiUrl).hasAuthority(role + "_UPDATE")
                .antMatchers(HttpMethod.DELETE, apiUrl).hasAuthority(role + "_DELETE");
    }

    /**
     * Registers only the GET rule; other methods on apiUrl fall to rules registered later, and
     * role is not read.
     */
    default void readPermission(ExpressionUrlAuthorizationConfigurer<HttpSecurity>.ExpressionInterceptUrlRegistry authorizeRequests, String apiUrl, String role) {
        authorizeRequests
                .antMatchers(HttpMethod.GET, apiUrl).authenticated();
    }

    /**
     * Same methods as crudPermission, but every write method needs role itself with no suffix.
     */
    default void fullPermission(ExpressionUrlAuthorizationConfigurer<HttpSecurity>.ExpressionInterceptUrlRegistry authorizeRequests, String apiUrl, String role) {
        authorizeRequests
                .antMatchers(HttpMethod.POST, apiUrl).hasAuthority(role)
                .antMatchers(HttpMethod.GET, apiUrl).authenticated()
                .antMatchers(HttpMethod.PUT, apiUrl).hasAuthority(role)
                .antMatchers(HttpMethod.PATCH, apiUrl).hasAuthority(role)
                .antMatchers(HttpMethod.DELETE, apiUrl).hasAuthority(role);
    }

    /**
     * Restricts only POST; GET and the other methods fall to later rules.
     */
    default void postPermission(ExpressionUrlAuthorizationConfigurer<HttpSecurity>.ExpressionInterceptUrlRegistry authorizeRequests, String apiUrl, String role) {
        authorizeRequests
                .antMatchers(HttpMethod.POST, apiUrl).hasAuthority(role);
    }

}
