/*
 * Checks that AESSymetricCrypto round-trips text with an explicit seed and fails with a different
 * one. It checks that ConvertMap.desencripta decrypts only the map values that are ciphertexts,
 * and that the default seed comes from the glz.cripto.semilla configuration or system property. A
 * last test checks ChecksumMD5's hex output.
 */
package prg.util.sec;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import prg.glz.BaseDb;
import prg.util.cnv.ConvertMap;

class CifradoTest {
	@Test
	void encriptaYDesencripta() throws Exception {
		AESSymetricCrypto cryp = new AESSymetricCrypto("0123456789abcdef-sesion");
		String c = cryp.encripta("sis2001");
		assertNotEquals("sis2001", c);
		assertEquals("sis2001", cryp.desencripta(c));
		// Decrypting with another seed must throw rather than return garbled text.
		assertThrows(Exception.class, () -> new AESSymetricCrypto("otra-semilla-1234").desencripta(c));

		Map<String, Object> m = new HashMap<>(Map.of("clave", c, "plano", "texto==", "n", 5));
		// Only the encrypted value is replaced; the plain string ending in "==" and the number
		// stay unchanged.
		ConvertMap.desencripta(cryp, m);
		assertEquals(Map.of("clave", "sis2001", "plano", "texto==", "n", 5), m);
	}

	@Test
	void semillaPorDefectoDesdeLaConfiguracion() throws Exception {
		String c = new AESSymetricCrypto().encripta("sis2001");
		assertEquals("sis2001", new AESSymetricCrypto(BaseDb.propiedad("glz.cripto.semilla")).desencripta(c));
		// Once set, the system property is used as the default seed, and a null seed behaves like
		// the no-argument constructor. The finally block clears the property so later tests see
		// the configured seed.
		System.setProperty("glz.cripto.semilla", "semilla-de-esta-instalacion");
		try {
			c = new AESSymetricCrypto().encripta("sis2001");
			assertEquals("sis2001", new AESSymetricCrypto("semilla-de-esta-instalacion").desencripta(c));
			assertEquals("sis2001", new AESSymetricCrypto(null).desencripta(c));
		} finally {
			System.clearProperty("glz.cripto.semilla");
		}
	}

	@Test
	void checksumMD5() {
		// The digest is printed as uppercase hexadecimal.
		assertEquals("900150983CD24FB0D6963F7D28E17F72", ChecksumMD5.printHexBinary(ChecksumMD5.getByte("abc".getBytes())));
	}
}
