/*
 * Declares no methods, so implementing it contributes only the type.
 */
package br.com.ralronex.core.security;

public interface SecurityConfigurationOverride {
}
