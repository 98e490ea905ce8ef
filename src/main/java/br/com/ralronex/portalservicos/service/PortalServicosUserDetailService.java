/*
 * Lets Spring Security authenticate portal users. The username is treated as a CPF, the AcessoWeb
 * with that CPF is loaded, and it is wrapped in CustomUserDetails.
 */
package br.com.ralronex.portalservicos.service;

import static java.util.Objects.isNull;

import br.com.ralronex.core.security.UserDetailsLoader;
import br.com.ralronex.portalservicos.domain.AcessoWeb;
import br.com.ralronex.portalservicos.repository.AcessoWebRepository;
import br.com.ralronex.portalservicos.security.CustomUserDetails;

import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;

@Service
public class PortalServicosUserDetailService implements UserDetailsService, UserDetailsLoader {

  private final AcessoWebRepository acessoWebRepository;

  public PortalServicosUserDetailService(final AcessoWebRepository acessoWebRepository) {
    this.acessoWebRepository = acessoWebRepository;
  }

  /**
   * An unknown CPF throws UsernameNotFoundException, as Spring Security expects, rather than
   * returning null. The lookup matches the one in AcessoWebService.load.
   */
  @Override
  public UserDetails loadUserByUsername(String username) {
    final AcessoWeb usuario = acessoWebRepository.findByCpf(username);
    if (isNull(usuario)) {
      throw new UsernameNotFoundException("Usuário não encontrado.");
    }
    return new CustomUserDetails(usuario);
  }
}
