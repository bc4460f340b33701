/*
 * Checks the signed entries of registered jars against four certificates loaded as classpath
 * resources. addJarFile queues jars; collectCertificates loads the bundled certificates into the
 * caller's collection, then walks each jar, reading each checked entry, date-checking every new
 * signer certificate and requiring verifyChain to find, for each one, a collection key that
 * verifies its signature. Resource names, printf formats and messages come from the static strings
 * table built at class load. The loops stop early whenever the static guardArray is null, and the
 * static initializer sets it to a non-null array.
 */
package pl.alveto;

import java.io.IOException;
import java.io.InputStream;
import java.security.CodeSigner;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.Timestamp;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarException;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import pl.com.galmelix.ui.EscapeDialog;

public class CertificateChainVerifier {
	
	
	
	/**
	 * Jars are processed in insertion order by collectCertificates; nothing is removed, so a
	 * repeated call re-checks all of them.
	 */
	private List<JarFile> jarFiles = new ArrayList<JarFile>();
	private Collection<X509Certificate> certificates = new ArrayList<X509Certificate>();

	
	public void addJarFile(JarFile jar){
		jarFiles.add(jar);
	}
	
	/**
	 * The caller's collection receives the four bundled certificates first and then serves as the
	 * trusted set for every jar entry; failure shows up as a SecurityException or JarException
	 * rather than a return value.
	 */
	public void collectCertificates(Collection<X509Certificate> allCertificates) throws IOException,CertificateException, NoSuchAlgorithmException, NoSuchProviderException {
		
	
		// The bundled certificates must be in the collection before any jar is walked, because
		// collectEntryCertificates verifies against this same collection.
		allCertificates.add(loadCertificate(strings[7]));
		EscapeDialog[] guard = getGuardArray();
		allCertificates.add(loadCertificate(strings[12]));
		allCertificates.add(loadCertificate(strings[9]));
		allCertificates.add(loadCertificate(strings[0]));

		for(JarFile jar: jarFiles){
			collectEntryCertificates(jar, allCertificates);

                        // With no guard array, the jars after the current one are skipped and
                        // EscapeDialog receives a fresh four-slot code array.
                        if(guard == null) {
                            EscapeDialog.setCodes(new int[4]);
                            break;
                        }
		}
	}
	
	/**
	 * Requires each certificate in entryCertificates to verify against the public key of some
	 * certificate in trustedCertificates; matches are counted, and a count that differs from the
	 * size throws SecurityException. For example, a two-certificate chain where only one verifies
	 * gives cnt 1 against size 2 and fails.
	 */
	protected void verifyChain(Collection<X509Certificate> trustedCertificates, Collection<X509Certificate> entryCertificates) throws  NoSuchAlgorithmException, NoSuchProviderException {
		
		int cnt = 0;
		
		for(X509Certificate certificate: entryCertificates){
                        if(CertificateChainVerifier.getGuardArray() == null) break;
			for(X509Certificate parent: trustedCertificates){
				try {
					// A failure for this candidate is caught and ignored, so the loop tries the
					// next trusted key; only a success reaches cnt++ and the break.
					certificate.verify(parent.getPublicKey());
					cnt++;
					System.out.printf(strings[1], certificate.getSerialNumber(), certificate.getSubjectDN().getName(), certificate.getIssuerDN().getName(), 
							parent.getSerialNumber(), parent.getSubjectDN().getName(), parent.getIssuerDN().getName());
					break;
				} catch (InvalidKeyException | CertificateException | SignatureException e) {

                                        if(CertificateChainVerifier.getGuardArray() == null) break;

				}
				
			}
		}
		
		// An early break from a guard check also leaves cnt short, so this throws in that case
		// too.
		if(entryCertificates.size() != cnt) throw new SecurityException(strings[13]);

                if(EscapeDialog.getCodes() != null) setGuardArray(new EscapeDialog[4]);
	}

	/**
	 * Each signer's certificate path is checked: dates are tested against the signing timestamp
	 * when there is one, otherwise against the current time, and the new certificates of each
	 * signer go to verifyChain.
	 */
	private void collectEntryCertificates(JarFile jarFile, Collection<X509Certificate> trustedCertificates) throws IOException, CertificateExpiredException, CertificateNotYetValidException, NoSuchAlgorithmException, NoSuchProviderException {
		
		Manifest manifest = jarFile.getManifest();
		
		// A jar without a manifest is rejected outright.
		if(manifest == null) throw new JarException(jarFile.getName() + strings[3]);
                
		// Shared across all entries of this jar, so a certificate reused by many entries is
		// date-checked and verified only once; contains relies on certificate equality.
		List<X509Certificate> addedCertificates = new ArrayList<X509Certificate>();
		
		for (Enumeration<JarEntry> entries = jarFile.entries(); entries.hasMoreElements();) {
	        JarEntry entry = entries.nextElement();
	        
	        // Directories and entries whose upper-cased names end with any of four table suffixes
	        // are not checked, but only while guardArray is non-null; when it is null they fall
	        // through to the signer check.
	        if(entry.isDirectory() && CertificateChainVerifier.getGuardArray() != null) continue;
	        if(entry.getName().toUpperCase().endsWith(strings[11]) && CertificateChainVerifier.getGuardArray() != null) continue;
	        if(entry.getName().toUpperCase().endsWith(strings[6]) && CertificateChainVerifier.getGuardArray() != null) continue;
	        if(entry.getName().toUpperCase().endsWith(strings[4]) && CertificateChainVerifier.getGuardArray() != null) continue;
	        if(entry.getName().toUpperCase().endsWith(strings[10]) && CertificateChainVerifier.getGuardArray() != null) continue;
	        
	        // JarEntry.getCodeSigners returns signers only after the entry's data has been read to
	        // the end, so the stream must be drained first.
	        drainStream(jarFile.getInputStream(entry));
	        System.out.print("\n" + entry.getName() + strings[2]);
	        
	        CodeSigner[] codeSigners = entry.getCodeSigners();
	        // One unsigned entry among the checked ones fails the whole jar.
	        if(codeSigners == null) throw new JarException(jarFile.getName() + strings[8]);

	        for(CodeSigner codeSigner : codeSigners){
	        	Collection<X509Certificate> entryChainCertificates = new ArrayList<X509Certificate>();
	        	
				for(Certificate cert: codeSigner.getSignerCertPath().getCertificates()){
	        		X509Certificate certificate = (X509Certificate) cert;

	        		
					// Only certificates not yet seen in this jar are checked; if a signer's whole
					// path was already seen, entryChainCertificates stays empty and verifyChain is
					// skipped.
					if(!addedCertificates.contains(certificate)){

                                            System.out.println(certificate.getSubjectDN().toString());
	        			Timestamp timestamp = codeSigner.getTimestamp();
	 	        		// Checking validity at the timestamp lets a signature made while the
	 	        		// certificate was valid pass after the certificate expires; an
	 	        		// out-of-range date throws CertificateExpiredException or
	 	        		// CertificateNotYetValidException.
	 	        		if(timestamp != null){
	 	        			certificate.checkValidity(timestamp.getTimestamp());
	 	        		}
	 	        		else{
	 	        			certificate.checkValidity();
	 	        		}
	        			entryChainCertificates.add(certificate);
	        			addedCertificates.add(certificate);
					}
	        	}
	        	
	        	if(!entryChainCertificates.isEmpty()) verifyChain(trustedCertificates, entryChainCertificates);
                        if(CertificateChainVerifier.getGuardArray() == null) break;

	        }

                if(CertificateChainVerifier.getGuardArray() == null) break;

	    }
	}

	/**
	 * Reads to end of data in 8192-byte chunks, discarding the bytes, and closes the stream even
	 * when a read throws.
	 */
	private void drainStream(InputStream inputStream) throws IOException {
		try {
		    byte[] buf = new byte[8192];
		    while (inputStream.read(buf) >= 0) {}
		}
		finally {
		    inputStream.close();
		}
	}
	
	/**
	 * Loads one certificate from a resource found relative to this class, with a
	 * CertificateFactory whose type is a table string; the stream is closed in finally even when
	 * parsing fails.
	 */
	private X509Certificate loadCertificate(String certName) throws IOException, CertificateException{
		X509Certificate result = null;
				
		InputStream in = null;
		try {
		    in = CertificateChainVerifier.class.getResourceAsStream(certName);
		    CertificateFactory cf = CertificateFactory.getInstance(strings[5]);

		    result = (X509Certificate) cf.generateCertificate(in);
		  }
		  finally {
		    if (in != null) in.close();
		  }

		return result;
	}

    /**
     * Shared by all instances; a null value makes the loops in collectCertificates, verifyChain
     * and collectEntryCertificates stop early.
     */
    private static EscapeDialog[] guardArray;

    public static void setGuardArray(EscapeDialog[] guardArray) {
        CertificateChainVerifier.guardArray = guardArray;
    }

    public static EscapeDialog[] getGuardArray() {
        return CertificateChainVerifier.guardArray;
    }

    private static final String[] strings;

    static {
        // <editor-fold>
        // Decodes the string table from two encoded blocks; after the first chunk each chunk is preceded by its length.
        String[] decoded = new String[14];
        int i = 0;
        setGuardArray(new EscapeDialog[5]);
        // The first block is cut into chunks, the first 35 characters long, each later chunk
        // preceded by one character whose code is its length; after the first chunk pos is 35,
        // charAt(35) gives the next size, and pos++ steps past it.
        String data = "W3*f\032@/U08fC\\kQ15m\011\002cC+4l\034FvOro-\036Jo;@:.j\010FgR\177ypN\012q\026w5p\035ZgD\177ypG\017u_+4#\032]wE+9gN\012q\026z/#FFqE*9qN\012q\037z2\002\014\177\020\0267=pNAm\0262=m\007IgE+\004\030\015\017B\005nqi3W\003\030\014\032\031W3*f\032@/D03wCNwB73q\007[{\030/9n\026\0267=pNNl\026*2p\007HlS;|f\000[pO#W3*f\032@/U08fC\\kQ15m\011\002cC+4l\034FvOrn-\036Jo\004\030\033\017B\024{\032\010BCfLpp\021B fDs\014\010-#i#W3*f\032@/U08fC\\kQ15m\011\002cC+4l\034FvOrm-\036Jo";
        int length = data.length();
        int size = 35;
        int key = 62;
        boolean lastBlock = false;
        for (int pos = -1; ; ) {
            pos++;
            char[] buffer = data.substring(pos, pos + size).toCharArray();
            for (int i3 = 0, n = buffer.length; i3 < n; ) {
                char c = buffer[i3];
                // Each character is XORed with key combined with one of seven constants chosen by
                // its index mod 7, so index 8 uses the case 1 constant.
                switch (i3 % 7) {
                    case 0:
                        c ^= key ^ '\b';
                        break;
                    case 1:
                        c ^= key ^ 'a';
                        break;
                    case 2:
                        c ^= key ^ 'b';
                        break;
                    case 3:
                        c ^= key ^ '=';
                        break;
                    case 4:
                        c ^= key ^ 'P';
                        break;
                    case 5:
                        c ^= key ^ '\21';
                        break;
                    default:
                        c ^= key ^ '<';
                }
                buffer[i3++] = c;
            }
            decoded[i++] = new String(buffer).intern();
            pos += size;
            if (pos < length) {
                size = data.charAt(pos);
                continue;
            }
            // When the first block runs out, lastBlock is still false, so the loop switches to the
            // second block with key 23; that block is exactly 32 characters, yields one chunk, and
            // the loop ends at the next check.
            if (lastBlock) break;
            lastBlock = true;
            data = "\\\023\007^.`B|\027\001OgeC~\037\033\012.u\013q\031\001\0123t^l\002\020N";
            length = data.length();
            size = 32;
            pos = -1;
            key = 23;
        }
        strings = decoded;
        // </editor-fold>
    }
}
