package eu.europa.esig.dss.token;

import java.security.KeyStore;

/**
 * Token de firma sobre un KeyStore ya cargado en memoria (KeyStoreSignatureTokenConnection solo sabe cargarlo de fichero/bytes).
 */
public class PatchedKeyStoreSignatureToken extends AbstractKeyStoreTokenConnection {

	private final KeyStore keyStore;
	private final KeyStore.PasswordProtection passwordProtection;

	public PatchedKeyStoreSignatureToken(KeyStore keyStore, KeyStore.PasswordProtection passwordProtection) {
		this.keyStore = keyStore;
		this.passwordProtection = passwordProtection;
	}

	@Override
	protected KeyStore getKeyStore() {
		return keyStore;
	}

	@Override
	protected KeyStore.PasswordProtection getKeyProtectionParameter() {
		return passwordProtection;
	}

	@Override
	public void close() {
		// el KeyStore no es nuestro
	}
}
