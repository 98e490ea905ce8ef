/*
 * Unchecked exception that either wraps a NoSuchAlgorithmException as its cause or has no message
 * and no cause.
 */
package br.com.ralronex.portalservicos.exception;

import java.security.NoSuchAlgorithmException;

public class PortalServicosRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public PortalServicosRuntimeException(NoSuchAlgorithmException e) {
		super(e);
	}

	public PortalServicosRuntimeException() {
	}
}
