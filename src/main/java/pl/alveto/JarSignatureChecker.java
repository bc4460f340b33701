/*
 * Command-line entry point that checks one jar, whose path is built at class load from a character
 * array, using a CertificateChainVerifier and a fresh certificate collection.
 */
package pl.alveto;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.jar.JarFile;

public class JarSignatureChecker {

    private static final String jarPath;

    static {
        // <editor-fold>
        // Decodes the obfuscated jar path.
        char[] buffer = "9w:Xs=9,z>Zb&8'w:".toCharArray();
        // Each character is XORed with 20 combined with a constant picked by its index mod 7.
        for (int i = 0, n = buffer.length; i < n; ) {
            char c = buffer[i];
            switch (i % 7) {
                case 0:
                    c ^= 20 ^ 'Y';
                    break;
                case 1:
                    c ^= 20 ^ '\2';
                    break;
                case 2:
                    c ^= 20 ^ '\\';
                    break;
                case 3:
                    c ^= 20 ^ '+';
                    break;
                case 4:
                    c ^= 20 ^ '\2';
                    break;
                case 5:
                    c ^= 20 ^ ']';
                    break;
                default:
                    c ^= 20 ^ '\2';
            }
            buffer[i++] = c;
        }
        jarPath = new String(buffer).intern();
        // </editor-fold>
    }

    /**
     * Completes normally only if collectCertificates does; a CertificateException is printed,
     * while SecurityException, JarException and other IOExceptions propagate out of main.
     */
    public static void main(String[] args) throws IOException, NoSuchAlgorithmException, NoSuchProviderException
    {
        try
        {

            Collection<X509Certificate> certificates = new ArrayList<X509Certificate>();
            JarFile jarFile = new JarFile(new File(jarPath));
            CertificateChainVerifier verifier = new CertificateChainVerifier();
            verifier.addJarFile(jarFile);
            // The verifier fills certificates with the bundled ones, but main does not read the
            // collection afterwards.
            verifier.collectCertificates(certificates);

        }
        catch (CertificateException ex) {ex.printStackTrace();}

    }
}
