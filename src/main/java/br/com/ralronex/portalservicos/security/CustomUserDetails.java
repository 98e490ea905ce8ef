/*
 * Adapts an AcessoWeb account to Spring Security's UserDetails. The CPF serves as the username and
 * the stored senha as the password, and no authorities are granted. The account's active flag
 * drives all four status checks, so an inactive account counts as expired, locked and disabled at
 * once.
 */
package br.com.ralronex.portalservicos.security;

import br.com.ralronex.portalservicos.domain.AcessoWeb;

import java.util.Collection;
import java.util.Collections;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

public class CustomUserDetails implements UserDetails {

	private static final long serialVersionUID = 1L;

	private AcessoWeb usuario;

	public CustomUserDetails() {

	}

	public CustomUserDetails(AcessoWeb usuario) {
		this.usuario = usuario;
	}

	@Override
	public Collection<? extends GrantedAuthority> getAuthorities() {
		// Role checks find no authorities from this class.
		return Collections.emptyList();
	}

	@Override
	public String getPassword() {
		return this.usuario.getSenha();
	}

	@Override
	public String getUsername() {
		return this.usuario.getCpf();
	}

	@Override
	public boolean isAccountNonExpired() {
		return isAtivo();
	}

	@Override
	public boolean isAccountNonLocked() {
		return isAtivo();
	}

	@Override
	public boolean isCredentialsNonExpired() {
		return isAtivo();
	}

	@Override
	public boolean isEnabled() {
		return isAtivo();
	}

	private boolean isAtivo() {
		return this.usuario.isAtivo();
	}

}
