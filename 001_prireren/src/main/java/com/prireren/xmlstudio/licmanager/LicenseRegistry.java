/*
 * A lazily created singleton that links the license code to the Eclipse extension registry. On
 * first access it runs the validator classes declared in its own extension and checks an MD5
 * digest of its plugin.xml. That digest result gates computeChallenge. Product elements from the
 * registration extension point become LicenseKey objects held by one KeyManager. That manager is
 * used to find keys, add user keys and decide whether a plugin is licensed.
 */
package com.prireren.xmlstudio.licmanager;

import com.prireren.licensemanager.KeyManager;
import com.prireren.licensemanager.LicenseKey;
import com.prireren.licensemanager.XmlUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Properties;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;

final class LicenseRegistry {

	public static final String REGISTRATION_POINT_ID = "com.prireren.xmlstudio.licmanager.registration"; //$NON-NLS-1$
	public static final String LICMANAGER_EXTENSION_ID = "com.prireren.xmlstudio.licmanager.licmanager"; //$NON-NLS-1$
	
	/**
	 * Created only in getInstance, which is also the only place the static verified flag is set.
	 */
	private static LicenseRegistry instance;
	private static final IExtension[] NO_EXTENSIONS = new IExtension[0];
	private KeyManager keyManager;
	private static boolean verified = false;

	/**
	 * Not synchronized. The instance is assigned before the validators run, so a validator calling
	 * getInstance gets this same object rather than building another. verified is set only after
	 * the validators finish.
	 */
	public static LicenseRegistry getInstance() {
		if (instance == null) {
			instance = new LicenseRegistry();
			instance.runPluginValidators();
			verified = instance.checkPluginXmlDigest();
		}
		return instance;
	}

	/**
	 * Drains plugin.xml from this bundle through a DigestInputStream, so the MD5 is computed as
	 * the bytes pass. The digest is then compared byte by byte with the stored value. A mismatch
	 * or any exception gives false.
	 */
	protected boolean checkPluginXmlDigest() {
		try {
			InputStream fin = LicenseManagerPlugin.getDefault().getBundle().getEntry("plugin.xml").openStream();
			MessageDigest digestAlg = MessageDigest.getInstance("MD5");
			DigestInputStream dis = new DigestInputStream(fin, digestAlg);
			byte[] buffer = new byte[2048];
			int read = -1;
			while ((read = dis.read(buffer)) >= 0);
			byte[] digest = dis.getMessageDigest().digest();
			
			byte[] check = new byte[] {
					-114,-78,7,15,
					-33,-71,-125,-111,
					-81,28,-103,41,
					-30,0,-5,81
			};
			for (int i = 0; i < digest.length && i < check.length; i++) {
				if (digest[i] != check[i]) {
					return false; //digest don't match -> plugin.xml is changed
				}
			}
			return true;
		} catch (Exception ex) {return false;}
	}

	// answer expected by LicValidator.update
	protected long computeChallenge(long call) {
		// Returns 0 until the plugin.xml digest check has passed.
		if (!verified) return 0L;
		return (call << 4 & 0x4683a6e7L) + ((System.currentTimeMillis() & 0x3fL) << 4 & 0x480facaL);
	}

	/**
	 * Finds this bundle's extension, named by its symbolic name plus ".licmng_xmlstudio". Each
	 * pluginValidator class is built with its no-arg constructor and called as an Observer with
	 * shared Properties that carry this plugin as plugin.source. Success needs plugin.target to be
	 * that same plugin object and a status starting "XLM 0001 OK".
	 */
	protected boolean runPluginValidators() {
		if (Platform.getExtensionRegistry() == null)
			return false;
		String pluginId = LicenseManagerPlugin.getDefault().getBundle().getSymbolicName();
		pluginId += ".licmng_xmlstudio";
		IExtension e = Platform.getExtensionRegistry().getExtension(LICMANAGER_EXTENSION_ID, pluginId);
		if (e == null) return false;
		IConfigurationElement[] elements = e.getConfigurationElements();
		if ((elements == null) || (elements.length == 0))
			return false;

		Properties p = new Properties();
		p.put("plugin.source", LicenseManagerPlugin.getDefault());
		p.put("lmng.signature", "");
		for (int i = 0; i < elements.length; i++) {
			if (!"pluginValidator".equals(elements[i].getName()))
				continue;
			// A validator element without a class, or a class that is not an Observer, ends the
			// whole run with false.
			String clazz = elements[i].getAttribute("class");
			if (clazz == null)
				return false;
			try {
				Class c = Class.forName(clazz);
				Object instance = c.newInstance();
				if (!(instance instanceof Observer))
					return false;
				((Observer)instance).update(null, p);
			} catch (Exception ex) {ex.printStackTrace();}
			finally {
				// Runs even when instantiation threw, and a return here discards any Error from
				// the try. An unset plugin.target counts as a mismatch, so a validator that does
				// not set it ends the run with false.
				if (p.get("plugin.target") != LicenseManagerPlugin.getDefault())
					return false;
				String state = p.getProperty("lmng.status");
				if (state != null && state.startsWith("XLM 0001 OK")) return true; 
			}
		}
		return false;
	}

	/**
	 * Built once from every registered product element that createKey turns into a key. Products
	 * whose certificate cannot be loaded are skipped. Later keys are added to this same manager.
	 */
	public KeyManager getKeyManager() {
		if (keyManager == null) {
			List keys = new ArrayList();
			Collection values = getProducts().values();
			for (Iterator i = values.iterator(); i.hasNext();) {
				IConfigurationElement element = (IConfigurationElement) i.next();
				LicenseKey key = createKey(element);
				if (key == null)
					continue;
				keys.add(key);
			}
			keyManager = new KeyManager(keys);
		}
		return keyManager;
	}

	/**
	 * Never returns null: a missing registry, extension point or extension list each give the
	 * shared empty array.
	 */
	public IExtension[] getRegistrationExtensions() {
		if (Platform.getExtensionRegistry() == null)
			return NO_EXTENSIONS;
		IExtensionPoint point = Platform.getExtensionRegistry().getExtensionPoint(REGISTRATION_POINT_ID);
		if (point == null)
			return NO_EXTENSIONS;
		IExtension[] result = point.getExtensions();
		if (result == null)
			return NO_EXTENSIONS;
		return result;
	}

	/**
	 * Maps each product id to its element across all registration extensions. Elements without an
	 * id are skipped, and a repeated id keeps the last one seen.
	 */
	public Map getProducts() {
		IExtension[] extensions = getRegistrationExtensions();
		if (extensions == null || extensions.length == 0)
			return Collections.EMPTY_MAP;
		Map products = new HashMap();
		for (int i = 0; i < extensions.length; i++) {
			IConfigurationElement[] elements = extensions[i].getConfigurationElements();
			if (elements == null || elements.length == 0)
				continue;
			for (int j = 0; j < elements.length; j++) {
				if (!"product".equals(elements[j].getName()))
					continue;
				String id = elements[j].getAttribute("id");
				if (id == null)
					continue;
				products.put(id, elements[j]);
				String pluginId = elements[j].getAttribute("plugin");
			}
		}
		return products;
	}

	/**
	 * Each userkey element is matched to its product by trimmed id. A fresh key is built from that
	 * product's certificate and activated with the element's serial, company, name, email and the
	 * current time. Elements missing any of these are skipped. A failure is printed as "Invalid
	 * Key" and the loop goes on.
	 */
	public void loadUserKeys() {
		IExtension[] extensions = getRegistrationExtensions();
		Calendar calendar = Calendar.getInstance();
		Date currentDate = calendar.getTime();
		Map products = getProducts();
		for (int i = 0; i < extensions.length; i++) {
			IConfigurationElement[] elements = extensions[i].getConfigurationElements();
			if (elements == null || elements.length == 0)
				continue;
			for (int l = 0; l < elements.length; l++) {
				try {
					if (!"userkey".equals(elements[l].getName()))
						continue;
					String product = elements[l].getAttribute("product");
					if (product == null)
						continue;
					IConfigurationElement productEl = (IConfigurationElement) products.get(product.trim());
					if (productEl == null)
						continue;
					LicenseKey key = createKey(productEl);
					if (key == null)
						continue;
					String user = elements[l].getAttribute("name");
					String company = elements[l].getAttribute("company");
					String email = elements[l].getAttribute("email");
					String snumber = elements[l].getAttribute("serial");
					if (user == null || company == null || email == null || snumber == null)
						continue;
					key.activate(snumber, company, user, email, // serial company name email
							currentDate.getTime(), // activation time
							null);
					getKeyManager().addKey(key, false);
				} catch (Exception ex) {
					System.err.println("Invalid Key: " + ex.getMessage());
				}
			}
		}
	}

	/**
	 * The plugin attribute names the bundle holding the certificate and defaults to the declaring
	 * extension's namespace. The cert file is read in full, and the signature attribute is parsed
	 * into bytes. Any failure, including a missing bundle or entry, is printed and gives null.
	 */
	protected LicenseKey createKey(IConfigurationElement e) {
		if (e == null || !"product".equals(e.getName()))
			return null;

		String pluginId = e.getAttribute("plugin");
		if (pluginId == null)
			pluginId = e.getDeclaringExtension().getNamespace();
		String certname = e.getAttribute("cert");
		String certsig = e.getAttribute("signature");
		if (pluginId == null || certname == null || certsig == null)
			return null;
		try {
			InputStream fstream = Platform.getBundle(pluginId).getEntry(certname).openStream();
			byte[] cert = XmlUtils.readStream(fstream);
			fstream.close();
			byte[] signature = XmlUtils.parseByteList(certsig);
			return new LicenseKey(new ByteArrayInputStream(cert), new ByteArrayInputStream(signature));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Keeps the key manager's valid keys that report isValidFor(product); a null product or no
	 * valid keys give KeyManager.EMPTY_KEYS.
	 */
	protected LicenseKey[] findKeysFor(String product, boolean doValidate) {
		if (product == null)
			return KeyManager.EMPTY_KEYS;
		LicenseKey[] keys = getKeyManager().getValidKeys();
		if (keys == null || keys.length == 0)
			return KeyManager.EMPTY_KEYS;
		List result = new ArrayList(keys.length);
		for (int i = 0; i < keys.length; i++) {
			if (keys[i].isValidFor(product))
				result.add(keys[i]);
		}
		return (LicenseKey[]) result.toArray(new LicenseKey[result.size()]);
	}

	/**
	 * Only an object of exactly the LicValidator class is accepted, not a subclass. A random value
	 * is sent to its challenge and compared with this class's own copy of the formula. On a
	 * mismatch the error status that LicValidator.update looks for is written; otherwise the
	 * product check decides.
	 */
	boolean validatePlugin(Plugin plugin, Properties args, LicValidator validator) {
		if (validator == null || validator.getClass() != LicValidator.class)
			return false;
		if (args == null) return false;
		if (plugin == null) return false;
		if (validator == null) return false;

		long call = (long)(Math.random() * 2.68435456E08);
		// expected answer of LicValidator.challenge
		long resp = ((call & (System.currentTimeMillis() & 0xfL) & ~0x573b0edL) + 15L) * 5L;
		if (resp != validator.challenge(call)) {
			args.setProperty("lmng.status", "XLM 0001 ERROR 5");
			return false;
		}
		
		return checkProductLicense(plugin, args);
	}

	/**
	 * Only products declared by the plugin's own bundle are considered. If product.group is blank,
	 * any valid key for such a product is enough. Otherwise a key must have the product id as its
	 * serial number and either list no features or include the group. For example, with group
	 * "pro", a key whose features lack it is skipped.
	 */
	private boolean checkProductLicense(Plugin plugin, Properties args) {
		if (plugin == null || args == null) return false;
		Iterator it = getProducts().values().iterator();
		String prodgroup = args.getProperty("product.group");
		String prodver = args.getProperty("product.id");
		String subver = args.getProperty("product.ver");
		while (it.hasNext()) {
			IConfigurationElement el = (IConfigurationElement) it.next();

			if (!plugin.getBundle().getSymbolicName().equals(el.getDeclaringExtension().getNamespace()))
				continue;

			String key = el.getAttribute("id");
			if (key == null)
				continue;
			LicenseKey[] keys = findKeysFor(key, true);
			if (keys == null || keys.length == 0)
				continue;
			if (prodgroup == null || prodgroup.trim().length() == 0)
				return true;

			for (int j = 0; j < keys.length; j++) {
				int[] features = keys[j].getFeatures();
				if (key != null && !key.equals(keys[j].getSerialNumber()))
					continue;
				if (features == null || features.length == 0)
					return true;
				if (XmlUtils.containsValue(features, prodgroup))
					return true;
				continue;
			}
		}
		return false;
	}
	
	/**
	 * Passes every argument straight to KeyManager.findKey; the dialog calls it with all nulls for
	 * product details and with the entered fields to register a key.
	 */
	public LicenseKey createLicense(String serialNumber, String key, String customerName, String companyName, String email, long activatedate, String productName) throws Exception {
		return getKeyManager().findKey(serialNumber, key, customerName, companyName, email, activatedate, productName);
	}
	
}
