/*
 * Tests three things the licence dialogs rest on: the key store file in user.home, which is read
 * and written back when a KeyManager is built; the AlphaXmlCipher round trip and its two refusal
 * codes; and LicenseKey's check of a product certificate. The first test replaces adoskeys.dat in
 * the JVM's home directory.
 */
package com.prireren.licensemanager;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/** The key store, the activation-code cipher and product certificates the licence dialogs rest on. */
class KeyStoreTest {

	@Test
	void storedKeyWithoutProductStaysInactiveAndIsWrittenBack() throws Exception {
		File home = new File(System.getProperty("user.home"));
		home.mkdirs();
		File store = new File(home, "adoskeys.dat");
		// The store holds one entry: an element named KEY followed by the key text AB12-CD34, with
		// registration data but no product to match it.
		Files.writeString(store.toPath(), "<root><KEYAB12-CD34><registration_date>1000</registration_date>"
				+ "<company_name>Co</company_name><user_name>U</user_name><e_mail>u@x</e_mail>"
				+ "<user_flag>1</user_flag></KEYAB12-CD34></root>", StandardCharsets.UTF_8);

		// With an empty product list no stored key can become valid, yet the entry must still be
		// in the rewritten file.
		KeyManager manager = new KeyManager(new ArrayList<LicenseKey>());

		assertEquals(0, manager.getValidKeys().length);
		String saved = Files.readString(store.toPath(), StandardCharsets.UTF_8);
		assertTrue(saved.contains("<KEYAB12-CD34>"), saved);
		assertTrue(saved.contains("<company_name>Co</company_name>"), saved);
		assertNull(manager.findKey(null, "AB12-CD34", "Co", "U", "u@x", 1000L, null));
	}

	@Test
	void activationCodeSurvivesItsDecimalForm() throws Exception {
		byte[] session = {1, 0, 2, 0, 9, 8, 7, 6};
		AlphaXmlCipher cipher = new AlphaXmlCipher("temporary");
		// BigInteger.toByteArray drops a redundant leading sign byte, so this round trip holds
		// only while the ciphertext does not start with one.
		String code = new BigInteger(cipher.encrypt(session)).toString(10);

		assertArrayEquals(session, cipher.decrypt(new BigInteger(code, 10).toByteArray()));
	}

	@Test
	void cipherRefusesForeignDataAndAnotherKey() throws Exception {
		byte[] encrypted = new AlphaXmlCipher("temporary").encrypt(new byte[] {1, 2, 3, 4, 5, 6, 7, 8});

		// Sixteen zero bytes are refused as unsupported data, which is a different code from a
		// wrong password.
		KeySecurityException noHeader = assertThrows(KeySecurityException.class,
				() -> new AlphaXmlCipher("temporary").decrypt(new byte[16]));
		assertEquals(KeySecurityException.NOT_SUPPORTED, noHeader.getCode());
		KeySecurityException wrongKey = assertThrows(KeySecurityException.class,
				() -> new AlphaXmlCipher("other").decrypt(encrypted));
		assertEquals(KeySecurityException.INVALID_PASSWORD, wrongKey.getCode());
	}

	@Test
	void incompleteProductCertificateIsRefused() {
		String cert = "<root><information><product_name>P</product_name><issue_date>0</issue_date>"
				+ "</information><types><p0>Standard</p0></types></root>";
		Exception refused = assertThrows(Exception.class, () -> new LicenseKey(
				new ByteArrayInputStream(cert.getBytes(StandardCharsets.UTF_8)), new ByteArrayInputStream(new byte[] {1})));
		assertEquals(Messages.getMessage("lmng.message.10"), refused.getMessage());
	}
}
