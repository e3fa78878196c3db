/*
 * Computes a CMAC tag of the data that is outputLength bytes long.
 */
package prf;

import java.security.GeneralSecurityException;

public interface KeyedFunction {

    byte[] computeCmac(int outputLength, byte[] data) throws GeneralSecurityException;
}
