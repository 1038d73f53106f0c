package com.prireren.licensemanager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public final  class LicenseKey {
    /**
     * Get the comment.
     */
    public String getComment()
    {
    	return comment;
    }
    /**
     * Clone an instance of license key information.
     */
    public LicenseKey(LicenseKey source) throws Exception {
        if (source == null)
            throw new Exception("The source key is NULL");

        // Copy the key information from the indicated source.
        copyright = source.copyright;
        trademarks = source.trademarks;
        companyName = source.companyName;
        productName = source.productName;
        productVersion = source.productVersion;
        productBuild = source.productBuild;
        comment = source.comment;
        launcher = source.launcher;
        webPage = source.webPage;
        email = source.email;
        phone = source.phone;
        serialNumber = source.serialNumber;
        issueDate = source.issueDate;
        modulus = source.modulus;
        editions = new Vector(source.editions);
    }
    /**
     * Create a new instance of the LicenseKey class
     * using the default LicenseKey Generator public RSA key.
     */
    public LicenseKey(InputStream keyStream, InputStream signatureStream)
            throws Exception {
        // Create the LicenseKey using the default Modulus.
        loadDefaultKey(keyStream, signatureStream);
    }

    /**
     * Create a new instance of the LicenseKey class
     * using the RSA modulus information in the given byte array.
     */
    public LicenseKey(byte[] modulusBytes, InputStream keyStream,
                      InputStream signatureStream) throws Exception {
        // Create the LicenseKey using the given Modulus.
        loadKey(modulusBytes, keyStream, signatureStream);
    }

    /**
     * Create key with default modulus.
     */
    private void loadDefaultKey(InputStream keyStream, InputStream signatureStream)
            throws Exception {
        // Populate the Modulus Data.
        byte[] modulus_bytes = new byte[19];

        modulus_bytes[0] = (byte) 0x00;
        modulus_bytes[1] = (byte) 0x00;
        modulus_bytes[2] = (byte) 0x00;
        modulus_bytes[3] = (byte) 0x00;
        modulus_bytes[4] = (byte) 0x00;
        modulus_bytes[5] = (byte) 0x00;
        modulus_bytes[6] = (byte) 0x00;
        modulus_bytes[7] = (byte) 0x00;
        modulus_bytes[8] = (byte) 0x00;
        modulus_bytes[9] = (byte) 0x00;
        modulus_bytes[10] = (byte) 0x00;
        modulus_bytes[11] = (byte) 0x00;
        modulus_bytes[12] = (byte) 0x00;
        modulus_bytes[13] = (byte) 0x00;
        modulus_bytes[14] = (byte) 0x00;
        modulus_bytes[15] = (byte) 0x00;
        modulus_bytes[16] = (byte) 0x00;
        modulus_bytes[17] = (byte) 0x00;
        modulus_bytes[18] = (byte) 0x00;

        // Load with the default modulus.
        loadKey(modulus_bytes, keyStream, signatureStream);
    }

    /**
     * Create the License Key from the given key and signature
     * input streams.
     * @param keyStream        An input stream connected to a License Key.
     * @param signatureStream  An input stream connected to the signature for the
     *                         License Key.
     */
    private void loadKey(byte[] modulus_bytes, InputStream keyStream, InputStream signatureStream) throws Exception {
        // Generate a Big Integer for the default modulus.

        modulus = new BigInteger(modulus_bytes);

        // Clear out all data fields.
        companyName = null;
        copyright = null;
        trademarks = null;
        productName = null;
        productVersion = null;
        productBuild = null;
        comment = null;
        launcher = null;
        webPage = null;
        email = null;
        phone = null;
        serialNumber = null;
        activationCode = null;
        editions.removeAllElements();

        // Read the XML data.
        byte[] xml_data = XmlUtils.readStream(keyStream);
        Document xml_doc = XmlUtils.parseDocument(new InputSource(
            new ByteArrayInputStream(xml_data)));

        // Go through the XML.
        if (xml_doc == null || xml_doc.getDocumentElement() == null)
            fail("lmng.message.13");

        ///////////////////////////////////////////////////////////////////////
        // Read the Key Data.
        ///////////////////////////////////////////////////////////////////////

        // Extract the root node.
        Node root = xml_doc.getDocumentElement();
        if (!"root".equals(root.getNodeName()))
            fail("lmng.message.13");

        // Get all of the information needed from the key.
        Node information = XmlUtils.getChildNode(root, "information");
        copyright = XmlUtils.getChildText(information, "legal_copyright", null);
        trademarks = XmlUtils.getChildText(information, "legal_trademarks", null);
        companyName = XmlUtils.getChildText(information, "company_name", null);
        productName = XmlUtils.getChildText(information, "product_name", null);
        productVersion = XmlUtils.getChildText(information, "product_version", null);
        productBuild = XmlUtils.getChildText(information, "product_build", null);
        comment = XmlUtils.getChildText(information, "comment", null);
        launcher = XmlUtils.getChildText(information, "launcher", null);
        webPage = XmlUtils.getChildText(information, "web_page", null);
        email = XmlUtils.getChildText(information, "e_mail", null);
        phone = XmlUtils.getChildText(information, "phone", null);
        serialNumber = XmlUtils.getChildText(information, "serial_number", null);
        issueDate = Long.parseLong(XmlUtils.getChildText(information, "issue_date", null));

        // Load the edition strings for this key
        Node edition_node = XmlUtils.getChildNode(root,"types");
        // this represents the edition-to-option mapping
        NodeList productChildren = edition_node.getChildNodes();

        for(int i = 0;i < productChildren.getLength();i++) {
            String productName = XmlUtils.getChildText(edition_node,"p"+String.valueOf(i),null);
            if(productName != null) {
                this.editions.add(productName);
            }
        }

        ///////////////////////////////////////////////////////////////////////
        // Check the key integrity.
        ///////////////////////////////////////////////////////////////////////

        // Check all of the required fields for existence.
        if (!isComplete())
            fail("lmng.message.10");

        // Create the message digest for the xml data.
        MessageDigest message_digest = MessageDigest.getInstance("MD5");
        message_digest.update(xml_data);

        // Get the digest as a byte array.
        byte[] digest_data = message_digest.digest();

        // Convert the Message Digest data to a BigInteger.
        byte[] raw_digest_data = digest_data;
        digest_data = new byte[raw_digest_data.length + 1];
        digest_data[0] = (byte) 0;
        for (int nIndex = 0; nIndex < raw_digest_data.length; nIndex++)
            digest_data[nIndex + 1] = raw_digest_data[nIndex];

        // Convert the encoded digest to a BigInteger.
        BigInteger big_digest = new BigInteger(digest_data);

        // Read the signature bytes.
        byte[] signature_data = new byte[1 * 1024];
        int signature_data_length = signatureStream.read(signature_data);

        // Trim the signature data to length used.
        byte[] signature_data_trimmed = null;
        signature_data_trimmed = new byte[signature_data_length];
        for (int nIndex = 0; nIndex < signature_data_length; nIndex++)
            signature_data_trimmed[nIndex] = signature_data[nIndex];

        // Create a BigInteger from the signature bytes.
        BigInteger big_signature = new BigInteger(signature_data_trimmed);

        // Create a Big Integer for the 65537 exponent.
        BigInteger big_exponent = new BigInteger("65537");

        // Perform the modulus on the signature.
        big_signature = big_signature.modPow(big_exponent, modulus);

        // Compare the big_digest and the big_signature.
        if (big_signature.compareTo(big_digest) != 0) {
            fail("lmng.message.12");
        }
    }

    /**
     * Verify that all of the LicenseKey fields have been set.
     */
    private boolean isComplete() {
        boolean fail = false;

        // Verify the fields.
        fail = (companyName == null ||
                copyright == null ||
                trademarks == null ||
                productName == null ||
                productVersion == null ||
                productBuild == null ||
                comment == null ||
                webPage == null ||
                email == null ||
                phone == null ||
                launcher == null ||
                serialNumber == null ||
                editions.size() == 0);

        // Return whether all of the fields are filled.
        return !fail;
    }

    /**
     * Fail for the given reason.
     */
    protected void fail(String bundle_name) throws Exception {
        throw new Exception(Messages.getMessage(bundle_name));
    }

    /**
     * Decode the given serial number.
     */
    private BigInteger decodeSerial(String serial) {
        // Create the string to hold the result.
        String result = new String("");

        // Loop through the tokens.
        int i;
        for (i = 0; i < serial.length(); i++) {
            // Get the character.
            char c = serial.charAt(i);

            // Skip all '-' characters.
            if (c == '-')
                continue;

            // Convert.
            int b = 0;
            if (c >= '0' && c <= '9')
                b = c - '0';
            if (c >= 'A' && c <= 'Z')
                b = 10 + c - 'A';

            // Append the result.
            String bstr = result;
            if ((b & 0x10) != 0)
                bstr = bstr + "1";
            else
                bstr = bstr + "0";
            if ((b & 0x08) != 0)
                bstr = bstr + "1";
            else
                bstr = bstr + "0";
            if ((b & 0x04) != 0)
                bstr = bstr + "1";
            else
                bstr = bstr + "0";
            if ((b & 0x02) != 0)
                bstr = bstr + "1";
            else
                bstr = bstr + "0";
            if ((b & 0x01) != 0)
                bstr = bstr + "1";
            else
                bstr = bstr + "0";
            result = bstr;
        }

        // Return the resulting BigInteger.
        return new BigInteger(result, 2);
    }

    /**
     * Return the web page url.
     */
    public String getWebPage() {
        return webPage;
    }

    /**
     * Get the e-mail address.
     */
    public String getEmail() {
        return email;
    }

    /**
     * Get the phone number.
     */
    public String getPhone() {
        return phone;
    }

    /**
     * Get the serial number.
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * Get the number of times this license key has been used.
     */
    public int getUseCount() {
        return useCount;
    }

    /**
     * Get the activation code for this key.
     */
    public String getActivationCode() {
        return activationCode;
    }
    /**
     * Record another use of the license key.
     */
    public void recordUse() {
        useCount++;
        updateActivationCode();
    }

    /**
     * Get the launcher for this key.
     */
    public String getLauncher() {
        return launcher;
    }

    /**
     * Get the extra information for this key.
     */
    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * Get the user company name.
     */
    public String getUserCompany() {
        return userCompany;
    }

    /**
     * Get the copy right information.
     */
    public String getCopyright() {
        return copyright;
    }

    /**
     * Get the license type.
     */
    public String getLicenseType() {
        return licenseType;
    }

    /**
     * Get the company name.
     */
    public String getCompanyName() {
        return companyName;
    }

    /**
     * Get the user name.
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Get the trademark information.
     */
    public String getTrademarks() {
        return trademarks;
    }

    /**
     * Get the base date in milliseconds.
     */
    public long getBaseDate() {
        return baseDate;
    }

    /**
     * Get the license key.
     */
    public String getLicenseKey() {
        return licenseKey;
    }

    /**
     * Get the edition of this key.
     */
    public String getEdition() {
         if(editionIndex >= editions.size()) return "Unknown"; // none found

         String edition = (String)editions.elementAt(editionIndex);

         // "Standard Plus" may be stored misspelled as "Standartd Plus"
         if("Standartd Plus".equals(edition)) {
              return "Standard Plus";
         }
         else {
              return edition;
         }
    }

    /**
     * Return number of possible editions
     */
    public int getEditionCount() {
         return editions.size();
    }

    /**
     * Get edition at index.
     */
    public String getEditionAt(int edition_number) {
        return (String)editions.elementAt(edition_number);
    }

    /**
     * Get the user limit.
     */
    public int getUserLimit() {
        return userLimit;
    }

    /**
     * Get the run limit.
     */
    public int getRunLimit() {
        return runLimit;
    }

    /**
     * Return the expiry date for this license key.
     */
    public Date getExpiryDate() {
        if (expiryDays == 65535)
            return new Date(0L);

        if (relativeExpiry == false)
            return new Date(expiryDays * 24L * 60L * 60L * 1000L);
        else
            return new Date(baseDate + (expiryDays * 24L * 60L * 60L * 1000L));
    }

    /**
     * Return the date the key was issued.
     */
    public Date getIssueDate() {
        return new Date(issueDate);
    }

    /**
     * Get the product name.
     */
    public String getProductName() {
        return productName;
    }

    /**
     * Get the product version.
     */
    public String getProductVersion() {
        return productVersion;
    }

    /**
     * Get the product build.
     */
    public String getProductBuild() {
        return productBuild;
    }

    /**
     * Check if the LicenseKey is valid for the given key
     * serial number.
     */
    public boolean isValidFor(String serial) {
        return serial != null &&
               serial.equals(this.getSerialNumber()) &&
               isUsable();
    }

    /**
     * Return true if the key is not expired and has runs left.
     */
    public boolean isUsable() {
        return isNotExpired() && hasRunsLeft();
    }

    /**
     * Return true if the key is not expired.
     */
    public boolean isNotExpired() {
        if (expiryDays == 65535)
            return true;

        if (this.getExpiryDate().before(new Date())) {
            statusFlags |= FLAG_EXPIRED;
            updateActivationCode();
            return false;
        } else if ((statusFlags & FLAG_EXPIRED) != 0)
           return false;
        else
           return true;
    }

    /**
     * Check if the key is enabled for use.
     */
    public boolean isEnabled() {
        if ((statusFlags & FLAG_DISABLED) != 0)
            return false;
        else
            return true;
    }

    /**
     * Set the key enable status.
     */
    public void setEnabled(boolean enabled) {
        if (enabled)
            statusFlags &= (~FLAG_DISABLED);
        else
            statusFlags |= FLAG_DISABLED;
        updateActivationCode();
    }

    /**
     * Return true if the key hasn't used up it's runs.
     */
    public boolean hasRunsLeft() {
        if (runLimit == 65535)
            return true;

        if (useCount >= runLimit)
            return false;
        else
            return true;
    }

    /**
     * Return an array containing the features.
     */
    public int[] getFeatures() {
        return features;
    }

    /**
     * Update the activation code string using the session key.
     */
    private void updateActivationCode() {
        // Update the encrypted activation data.
        byte[] session_key = new byte[8];

        // Get the current time in milliseconds, truncated to an int.
        int current_seconds = (int)(new Date().getTime());

        // Use the first four slots to hold the useCount and statusFlags.
        session_key[0] = (byte)(useCount & 0xFF);
        session_key[1] = (byte)((useCount & 0xFF00) >> 8);
        session_key[2] = (byte)(statusFlags & 0xFF);
        session_key[3] = (byte)((statusFlags & 0xFF00) >> 8);
        session_key[4] = (byte)(current_seconds & 0xFF);
        session_key[5] = (byte)((current_seconds & 0xFF00) >> 8);
        session_key[6] = (byte)((current_seconds & 0xFF0000) >> 16);
        session_key[7] = (byte)((current_seconds & 0xFF000000) >> 24);

        // Create an AlphaXMLCipher.
        AlphaXmlCipher cipher = new AlphaXmlCipher(TEMP_KEY);

        // Encrypt the session key bytes and set the activationCode.
        try {
            byte[] encrypted_key = cipher.encrypt(session_key);
            activationCode = new BigInteger(encrypted_key).toString(10);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Activate the encrypted string.
     */
    public void activate(String key, String userName, String userCompany,
    String stored_key_type, long base_date, String stored_session_key)
    throws Exception {
        String message = MessageFormat.format(
                             Messages.getMessage("lmng.message.01"),
                             new String[]{key});

        // Fail if no key was provided.
        if (key.length() <= 0) {
            throw new Exception(message);
        }

        useCount = 0;

        // Unencode the key.
        BigInteger key_integer = decodeSerial(key);
        byte[] message_bytes = key_integer.toByteArray();

        // Crypt the key with the public key.
        BigInteger exponent = new BigInteger("65537");
        BigInteger crypt = key_integer.modPow(exponent, modulus);

        // Extract the crypted bytes.
        byte[] crypt_bytes = crypt.toByteArray();

        // Fail if the crypt is not 18 bytes.
        if (crypt_bytes.length != 18)
            throw new Exception(message);

        // Extract the tamper code, original digest and model bytes.
        byte[] data_bytes = new byte[15];
        for (int nIndex = 0; nIndex < data_bytes.length; nIndex++)
            data_bytes[nIndex] = crypt_bytes[nIndex];

        // Make the message digest for the key data.
        MessageDigest key_digest = MessageDigest.getInstance("MD5");

        // Make the message digest for the username and company
        MessageDigest user_digest = MessageDigest.getInstance("MD5");

        // Make the message digest for the license key number.
        MessageDigest number_digest = MessageDigest.getInstance("MD5");

        // Create the digest for the data bytes.
        byte[] digest_bytes = key_digest.digest(data_bytes);

        // Test the digest bytes.
        if (digest_bytes[0] != crypt_bytes[15])
            throw new Exception(message);
        if (digest_bytes[1] != crypt_bytes[16])
            throw new Exception(message);
        if (digest_bytes[2] != crypt_bytes[17])
            throw new Exception(message);

        // get the serial number digest
        message = MessageFormat.format(
                     Messages.getMessage("lmng.message.05"),
                     new String[]{key});
        // Get the original digest bytes.
        byte[] number_bytes = serialNumber.getBytes("utf-8");
        digest_bytes = number_digest.digest(number_bytes);

        // Break out if digest is not valid.
        if (crypt_bytes[12] != digest_bytes[0])
            throw new Exception(message);
        if (crypt_bytes[13] != digest_bytes[1])
            throw new Exception(message);
        if (crypt_bytes[14] != digest_bytes[2])
            throw new Exception(message);

        // check the username/company digest with the given ones
        String userInfo = (userName.trim()+userCompany.trim()).toUpperCase();
        byte[] user_data = user_digest.digest(userInfo.getBytes("utf-8"));
        message = Messages.getMessage("lmng.message.06");
        if(crypt_bytes[9] != user_data[0]) {
        	throw new Exception(message);
        }
        if(crypt_bytes[10] != user_data[1]) {
        	throw new Exception(message);
        }
        if(crypt_bytes[11] != user_data[2]) {
        	throw new Exception(message);
        }

        // Extract the editionIndex for this key
        editionIndex = (int)(((int)data_bytes[0]) & 0x0F);

        // Extract the user limit.
        int limit_1 = data_bytes[1];
        if (limit_1 < 0)
            limit_1 = 256 + limit_1;
        int limit_2 = data_bytes[2];
        if (limit_2 < 0)
            limit_2 = 256 + limit_2;
        userLimit = limit_1 + (256 * limit_2);

        // Extract the expiry days.
        int expiry_1 = data_bytes[3];
        if (expiry_1 < 0)
            expiry_1 = 256 + expiry_1;
        int expiry_2 = data_bytes[4];
        if (expiry_2 < 0)
            expiry_2 = 256 + expiry_2;
        expiryDays = expiry_1 + (256 * expiry_2);

        // Extract the run limit.
        int usage_1 = data_bytes[5];
        if (usage_1 < 0)
            usage_1 = 256 + usage_1;
        int usage_2 = data_bytes[6];
        if (usage_2 < 0)
            usage_2 = 256 + usage_2;
        runLimit = usage_1 + (256 * usage_2);

        // Extract the relative expiry flag.
        if ((data_bytes[0] & 0x10) != 0)
            relativeExpiry = true;
        else
            relativeExpiry = false;

        // Extract the options field.
        int options_field = data_bytes[7];
        if (options_field < 0)
            options_field = options_field + 256;
        if ((data_bytes[0] & 0x20) != 0) {
            features = new int[2];
            features[0] = (options_field & 0x0F);
            features[1] = (options_field & 0xF0) >> 4;
        } else {
            features = new int[1];
            features[0] = options_field;
        }

        // Extract the key.
        this.licenseKey = key;

        // Extract the base date.
        this.baseDate = base_date;

        // Store the username, company and key type.
        this.userName = userName;
        this.userCompany = userCompany;
        this.licenseType = stored_key_type;
        this.activationCode = stored_session_key;

        // Set the key session.
        if (activationCode == null)
            updateActivationCode();

        // Create an AlphaXMLCipher.
        AlphaXmlCipher cipher = new AlphaXmlCipher(TEMP_KEY);

        // Get the crypted bytes.
        byte[] activation_bytes = new BigInteger(this.activationCode, 10).toByteArray();

        // Decrypt them.
        byte[] decrypted_key = cipher.decrypt(activation_bytes);

        // Extract the useCount.
        int usageCount_1 = decrypted_key[0];
        if (usageCount_1 < 0)
            usageCount_1 = 256 + usageCount_1;
        int usageCount_2 = decrypted_key[1];
        if (usageCount_2 < 0)
            usageCount_2 = 256 + usageCount_2;
        useCount = usageCount_1 + (256 * usageCount_2);

        // Extract the statusFlags.
        int statusFlags_1 = decrypted_key[2];
        if (statusFlags_1 < 0)
            statusFlags_1 = 256 + statusFlags_1;
        int statusFlags_2 = decrypted_key[3];
        if (statusFlags_2 < 0)
            statusFlags_2 = 256 + statusFlags_2;
        statusFlags = statusFlags_1 + (256 * statusFlags_2);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Data Members.
    ///////////////////////////////////////////////////////////////////////////

    /**
     * The RSA Modulus BigInteger value.
     */
    private BigInteger modulus;

    /**
     * The LicenseKey file contents.
     */
    private String companyName;
    private String copyright;
    private String trademarks;
    private String productName;
    private String productVersion;
    private String productBuild;
    private String comment;
    private String launcher;
    private String webPage;
    private String email;
    private String phone;
    private String userName;
    private String userCompany;
    private String licenseType;
    private String serialNumber;

    /**
     * The list of editions associated with this product
     */
    private Vector editions = new Vector();
    private int editionIndex;

    /**
     * Date the key was issued.
     */
    private long issueDate = -1L;

    /**
     * The key information.
     */
    private String licenseKey = "";
    private long expiryDays = (long) 0;
    private boolean relativeExpiry = false;
    private int userLimit = 0;
    private int runLimit = 0;
    private long baseDate = -1;
    private String extraInfo = "";

    /**
     * Temporary info for session.
     */
    private String activationCode = null;
    private int useCount = 0;
    private int statusFlags = 0;
    private int[] features = new int[0];
    private static final int FLAG_DISABLED = (1 << 0);
    private static final int FLAG_EXPIRED = (1 << 1);

    private static final String TEMP_KEY = "temporary";

    private static final int DEFAULT_LEVEL = 1;

}
