/*
 * Carries an authentication token, read and written in JSON as id_token, along with an entity id
 * and name. Lombok supplies accessors, constructors and a builder.
 */
package br.com.ralronex.core.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AuthenticationDetails {

    @JsonProperty("id_token")
    private String token;

    private Long entidade;

    private String nomeEntidade;

}
