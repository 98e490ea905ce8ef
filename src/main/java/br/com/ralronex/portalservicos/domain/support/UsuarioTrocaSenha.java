/*
 * Carries a password change: the current password, the new one and an access code for the
 * forgotten-password path. Two constructors fill either the first two values or all three. The
 * no-argument constructor and the setters allow filling it field by field.
 */
package br.com.ralronex.portalservicos.domain.support;

public class UsuarioTrocaSenha {

	private String senhaAtual;
	private String senhaNova;
	private String codigoAcessoEsqueciMinhaSenha;
	
	public UsuarioTrocaSenha() {}
	
	/**
	 * Leaves codigoAcessoEsqueciMinhaSenha null.
	 */
	public UsuarioTrocaSenha(String senhaAtual, String senhaNova) {
		this.senhaAtual = senhaAtual;
		this.senhaNova = senhaNova;
	}
	
	public UsuarioTrocaSenha(String senhaAtual, String senhaNova, String codigoAcessoEsqueciMinhaSenha) {
		this.senhaAtual = senhaAtual;
		this.senhaNova = senhaNova;
		this.codigoAcessoEsqueciMinhaSenha = codigoAcessoEsqueciMinhaSenha;
	}
	
	public String getSenhaAtual() {
		return senhaAtual;
	}
	public void setSenhaAtual(String senhaAtual) {
		this.senhaAtual = senhaAtual;
	}
	public String getSenhaNova() {
		return senhaNova;
	}
	public void setSenhaNova(String senhaNova) {
		this.senhaNova = senhaNova;
	}
	public String getCodigoAcessoEsqueciMinhaSenha() {
		return codigoAcessoEsqueciMinhaSenha;
	}
	public void setCodigoAcessoEsqueciMinhaSenha(String codigoAcessoEsqueciMinhaSenha) {
		this.codigoAcessoEsqueciMinhaSenha = codigoAcessoEsqueciMinhaSenha;
	}

	@Override
	public String toString() {
		// The passwords and the access code are masked, so they never reach logs or messages.
		return "UsuarioTrocaSenha [senhaAtual=****, senhaNova=****, codigoAcessoEsqueciMinhaSenha=****]";
	}

}
