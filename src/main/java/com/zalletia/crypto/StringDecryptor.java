package com.zalletia.crypto;

import java.security.GeneralSecurityException;

/**
 * Stand-in for the decoder of the app's hidden strings: their key is not part of this source, so
 * decrypt always fails and the callers keep their defaults.
 */
public class StringDecryptor {
	public String decrypt(String hex) throws GeneralSecurityException {
		throw new GeneralSecurityException("no key for the hidden strings");
	}
}
