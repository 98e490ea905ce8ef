package br.com.ralronex.core.common.dto;

/**
 * O usuário que o AppInfoService da aplicação devolve em /api/app-info/usuario.
 */
public class UsuarioInfo {
}
