/*
 * Builds throwaway jars in a temporary folder, signs them or not with a key from a PKCS12 store on
 * the test class path, and passes each one to CertificateChainVerifier through addJarFile and then
 * collectCertificates. The accepting test captures standard output to check the printed entry and
 * signer lines. The other tests expect the verifier to throw: JarException for an unsigned entry
 * or a missing manifest, SecurityException for a self-signed signer, and
 * CertificateExpiredException for an expired one.
 */
package pl.alveto;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.security.KeyStore;
import java.security.cert.CertificateExpiredException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.jar.JarEntry;
import java.util.jar.JarException;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipFile;

import jdk.security.jarsigner.JarSigner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Checks jars that the tests make, signed with the keys of signer.p12: "signer"
 * under the trusted chain, "expired" under it but out of date, "outsider"
 * self-signed.
 */
public class CertificateChainVerifierTest {
    /**
     * TemporaryFolder makes a new directory before each test and deletes it afterwards, so no jar
     * outlives its test; JUnit applies the rule only because the field is public.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Makes a jar with one entry, signed with the key of the alias unless it
     * is null.
     */
    private JarFile jar(boolean withManifest, String alias) throws Exception {
        File plain = folder.newFile();
        // Try-with-resources closes the jar stream, which writes its central directory before the
        // file is reopened; with withManifest false, no manifest is written at all.
        try (OutputStream out = new FileOutputStream(plain);
                JarOutputStream jar = withManifest ? new JarOutputStream(out, new Manifest())
                        : new JarOutputStream(out)) {
            // One entry holding a single byte; its name is the one the accepting test expects at
            // the start of the report.
            jar.putNextEntry(new JarEntry("a.txt"));
            jar.write('a');
        }
        if (alias == null)
            return new JarFile(plain);
        // The same password opens the store here and the key entry below.
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = getClass().getResourceAsStream("/signer.p12")) {
            keyStore.load(in, "changeit".toCharArray());
        }
        // The cast throws ClassCastException if the alias names an entry that holds no private
        // key.
        KeyStore.PrivateKeyEntry key = (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias,
                new KeyStore.PasswordProtection("changeit".toCharArray()));
        File signed = folder.newFile();
        // JarSigner reads the unsigned jar and writes a signed copy to a second file, so the plain
        // file stays as it was.
        try (ZipFile zip = new ZipFile(plain); OutputStream out = new FileOutputStream(signed)) {
            new JarSigner.Builder(key).build().sign(zip, out);
        }
        return new JarFile(signed);
    }

    /**
     * Checks the jar as JarSignatureChecker.main does.
     */
    private void check(JarFile jar) throws Exception {
        CertificateChainVerifier verifier = new CertificateChainVerifier();
        verifier.addJarFile(jar);
        // The list is new and is not kept, so the tests check only what the verifier prints or
        // throws.
        verifier.collectCertificates(new ArrayList<X509Certificate>());
    }

    @Test
    public void acceptsJarSignedUnderTrustedChain() throws Exception {
        // System.out is swapped for an in-memory stream so the report can be read back; the
        // finally block restores it even if check throws.
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            check(jar(true, "signer"));
        } finally {
            System.setOut(stdout);
        }
        // The report starts with a newline, then the entry name, then the signer's subject.
        assertTrue(printed.toString().startsWith("\na.txt: CN=Alveto Code Signer, O=Alveto"));
        assertTrue(printed.toString().contains("(issuer CN=Alveto Code Signing Authority 1, O=Alveto) with trusted"));
    }

    @Test
    public void refusesUnsignedEntryAndMissingManifest() throws Exception {
        JarFile unsigned = jar(true, null);
        // assertThrows returns the exception so its message can be checked.
        assertTrue(assertThrows(JarException.class, () -> check(unsigned)).getMessage().endsWith("unsigned entry"));
        JarFile noManifest = jar(false, null);
        assertTrue(assertThrows(JarException.class, () -> check(noManifest)).getMessage().endsWith("no manifest"));
    }

    @Test
    public void refusesUntrustedAndExpiredSigners() throws Exception {
        JarFile untrusted = jar(true, "outsider");
        assertThrows(SecurityException.class, () -> check(untrusted));
        JarFile expired = jar(true, "expired");
        assertThrows(CertificateExpiredException.class, () -> check(expired));
    }
}
