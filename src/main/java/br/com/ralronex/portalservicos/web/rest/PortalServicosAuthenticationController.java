/*
 * Exchanges a username and password for a JWT. The credentials go to the AuthenticationManager,
 * whose result is stored in the current security context and passed to TokenGenerator with the
 * remember-me flag. The token is returned twice: in the Authorization header with a Bearer prefix,
 * and bare in the response body.
 */
package br.com.ralronex.portalservicos.web.rest;

import br.com.ralronex.core.security.jwt.TokenGenerator;
import br.com.ralronex.portalservicos.domain.PortalServicosAuthenticationDetails;
import br.com.ralronex.portalservicos.web.rest.dto.PortalServicosLoginDTO;

import com.codahale.metrics.annotation.Timed;

import javax.inject.Inject;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.apache.commons.lang.BooleanUtils;
import org.springframework.http.ResponseEntity;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class PortalServicosAuthenticationController {

    @Inject
    private TokenGenerator tokenGenerator;

    @Inject
    private AuthenticationManager authenticationManager;

    @RequestMapping(value = "/api/authenticate", method = RequestMethod.POST)
    @Timed
    public ResponseEntity<PortalServicosAuthenticationDetails> authenticate(@Valid @RequestBody PortalServicosLoginDTO loginDTO, HttpServletResponse response) {
        UsernamePasswordAuthenticationToken authenticationToken =
                new UsernamePasswordAuthenticationToken(loginDTO.getUsername(), loginDTO.getPassword());

        // A failed login throws an AuthenticationException here, so no context is set and no token
        // is issued.
        Authentication authentication = authenticationManager.authenticate(authenticationToken);

        SecurityContextHolder.getContext().setAuthentication(authentication);
        // BooleanUtils.isTrue treats a null flag as false, so an omitted rememberMe gives a normal
        // token.
        boolean rememberMe = BooleanUtils.isTrue(loginDTO.isRememberMe());

        String jwt = tokenGenerator.createToken(authentication, rememberMe);

        String token = "Bearer " + jwt;
        // The body holds the raw token without the "Bearer " prefix that the header carries.
        PortalServicosAuthenticationDetails authenticationDetails = new PortalServicosAuthenticationDetails(jwt);

        response.addHeader("Authorization", token);

        return ResponseEntity.ok(authenticationDetails);
    }

}
