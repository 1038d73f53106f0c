/*
 * Keeps license keys in an XML document that is stored either through a native library or as a
 * UTF-8 file named adoskeys.dat in the user's home directory. The constructor reads the stored
 * text with readKey and parses it. For each KEY-prefixed element, it activates copies of the
 * caller's template keys with the stored fields, and the copies that succeed go into keyList.
 * addKey and saveAll keep elements named KEY plus the license key in step with keyList, and
 * saveAll serializes the whole document and passes the text to saveKey. getKeys returns the
 * templates, and getValidKeys returns the enabled activated keys.
 */
package com.prireren.licensemanager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

/**
 * @brief key object and handler of file with keys
 * @see LicenseKey
 */

public final class KeyManager {
    /** empty list of keys */
    public final static LicenseKey[] EMPTY_KEYS = new LicenseKey[0];

    /** list of key objects and thereir controls */
    private Vector<LicenseKey> keyList = new Vector<LicenseKey>();

    /**
     * Template keys passed to the constructor; getKeys and findKey work on these, while keyList
     * holds the activated copies.
     */
    private List<LicenseKey> initialKeys = new ArrayList<LicenseKey>();

    /** document associated with file with keys */
    private Document document = null;

    /**
     * Native method from the ScHelper library; readKey and saveKey load that library before each
     * call and fall back to the file when linking fails.
     */
    protected native String openCheck();

    protected native void saveCheck(String key);


    /**
     * When the library links, the native saveCheck runs first and the file is then overwritten as
     * well. A link failure and any file error are swallowed, so the caller never sees a failure.
     */
    public void saveKey(String key) {
        try {
            System.loadLibrary("ScHelper");
            saveCheck(key);
        } catch (UnsatisfiedLinkError e) {
        }
        // file with license keys
        String home = System.getProperty("user.home");

        String fileName = home + File.separator + "adoskeys.dat";
         try {
        FileOutputStream tmp = new FileOutputStream(fileName);
        tmp.write(key.getBytes("UTF-8"));
        tmp.close();
         }catch(Exception ex) {
         }
    }

    /**
     * Unlike saveKey, a successful native openCheck returns at once and the file is not read. Any
     * file error, including a missing file, yields an empty string, which the constructor's parse
     * then rejects.
     */
    public String readKey() {
        String key = null;

        try {
            System.loadLibrary("ScHelper");
            key = openCheck();
            return key;
        } catch (UnsatisfiedLinkError e) {
        }
        // file with license keys
        String home = System.getProperty("user.home");
        String fileName = home + File.separator + "adoskeys.dat";

        try {
            FileInputStream tmp = new FileInputStream(fileName);
            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
            byte[] buf = new byte[512];
            int len;
            // Reads in 512-byte chunks until read returns -1 at end of file; an empty file gives
            // an empty key.
            while ((len = tmp.read(buf)) > 0) {
                bOut.write(buf,0,len);
            }

            tmp.close();
            key = new String(bOut.toByteArray(),"UTF-8");
        } catch (Exception ex) {
            key = "";
        }
        return key;
    }

    /**
     * @brief constructor
     * @param initialKeys
     *            list of licence keys
     */
    public KeyManager(List<LicenseKey> initialKeys) {
        // A parse failure is printed and ignored, and the document is then replaced by a new one
        // with a root element named root.
        try {
            // file with license keys
            String home = System.getProperty("user.home");
            String fileName = home + File.separator + "adoskeys.dat";

            document = null;

            // process file with keys
            try {
                InputSource    source = new InputSource();
                source.setCharacterStream(new StringReader(readKey()));
                document = XmlUtils.parseDocument(source);
            } catch (Exception ex) {
                // error or there is not any keys
                ex.printStackTrace();
            }
            if (document == null) {
                document = XmlUtils.newDocument2();
            }

            // A freshly created document has no root element, and addKey and the loop below call
            // getDocumentElement without checking for one.
            if (document.getDocumentElement() == null) {
                Element rootNode = document.createElement("root");
                document.appendChild(rootNode);
            }
            // load keys
            NodeList keyNodes = document.getDocumentElement().getChildNodes();
            for (int i = 0; i < keyNodes.getLength(); i++) {
                Node node = keyNodes.item(i);
                // Whitespace text and other non-element children between key elements are skipped.
                if (node.getNodeType() != Node.ELEMENT_NODE)
                    continue;


                loadKey(keyNodes.item(i), initialKeys);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Templates are stored only after loading, and saveAll then writes the document back, so
        // the stored text is rewritten on every construction even when nothing changed.
        this.initialKeys.addAll(initialKeys);
        saveAll();
    }

    private void initDocument(Document document) {
    }

    public LicenseKey[] getKeys() {
        // Returns a new array of the templates, not the activated keys in keyList.
        return initialKeys.toArray(new LicenseKey[initialKeys.size()]);
    }


    /**
     * Filters keyList by isEnabled, so keys switched off through deactivateKey drop out here.
     */
    public LicenseKey[] getValidKeys() {
        List<LicenseKey> keys = new ArrayList<LicenseKey>(this.keyList.size());
        for (int i = 0; i < this.keyList.size(); i++) {
            LicenseKey key = (LicenseKey) this.keyList.get(i);
            if (key.isEnabled())
                keys.add(key);
        }
        return keys.toArray(new LicenseKey[keys.size()]);
    }

    /**
     * @brief write key data to xml node
     * @param parent
     *            node with key data
     * @param key
     *            object with key data
     */

    private void writeKey(Element parent ,LicenseKey key) {
        // remove child nodes from node
        NodeList childs = parent.getChildNodes();
        // Runs backwards because the child list is live: removing item 0 shifts the rest down, so
        // a forward loop would skip every second child.
        for (int i = childs.getLength() - 1; i >= 0; i--) {
            parent.removeChild(childs.item(i));
        }

        // serialize data to xml node
        Element    element;
        Text        text;

        // Writes five child elements named registration_date, company_name, user_name, e_mail and
        // user_flag. loadKey reads them back by name, so the names must match those lookups.
        element = document.createElement("registration_date");
        // The date is stored as the decimal text of the long, which loadKey parses with
        // Long.parseLong.
        text = document.createTextNode(String.valueOf(key.getBaseDate()));
        element.appendChild(text);
        parent.appendChild(element);

        element = document.createElement("company_name");
        text = document.createTextNode(key.getUserCompany());
        element.appendChild(text);
        parent.appendChild(element);

        element = document.createElement("user_name");
        text = document.createTextNode( key.getCopyright());
        element.appendChild(text);
        parent.appendChild(element);

        element = document.createElement("e_mail");
        text = document.createTextNode(key.getLicenseType());
        element.appendChild(text);
        parent.appendChild(element);

        element = document.createElement("user_flag");
        text = document.createTextNode(key.getActivationCode());
        element.appendChild(text);
        parent.appendChild(element);

    }

    /**
     * @brief add new key to collection or enable, if exists
     * @param key
     *            key to add
     * @param enable
     *            enables an already existing key
     */

    public void addKey(LicenseKey key, boolean enable) {
        // check if key exist
        for (int i = 0; i < this.keyList.size(); i++) {
            LicenseKey lkey = (LicenseKey) this.keyList.get(i);
            // Keys match ignoring case, so AB12 and ab12 count as the same key and the second is
            // not added.
            if (lkey.getLicenseKey().equalsIgnoreCase(key.getLicenseKey())) {
                // With enable false, a duplicate is left unchanged.
                if (enable)
                    lkey.setEnabled(true);
                return;
            }
        }

        // if there was not key, add new one
        this.keyList.addElement(key);

        // create xml node for key
        Element keyNode = document.createElement("KEY"+key.getLicenseKey());
        // The element name is KEY followed by the license key, e.g. KEYAB12, and createElement
        // throws a DOMException if that is not a legal XML name. Nothing is persisted here until
        // saveAll runs.
        writeKey(keyNode, key);

        // add new key to key file
        document.getDocumentElement().appendChild(keyNode);
    }

    /**
     * Changes only the object in memory; writeKey stores no enabled flag, so saveAll does not
     * record this change.
     */
    public void deactivateKey(LicenseKey key) {
        if (key != null && key.isEnabled()) {
            key.setEnabled(false);
        }
    }

    /**
     * @brief write data of all keys to the document and save it
     */
    public void saveAll() {

        // update and save document
        if (document != null &&
                document.getDocumentElement() != null) {
            // update existing keys
            NodeList childNodes = document.getDocumentElement().getChildNodes();
            // Each key in keyList rewrites the first element whose name matches KEY plus its
            // license key, ignoring case; keys without an element are skipped. loadKey can add
            // several copies for one element, and each copy then rewrites that same element in
            // turn.
            for (int i = 0; i < this.keyList.size(); i++) {
                LicenseKey key = (LicenseKey) this.keyList.get(i);
                String    keyTag = "KEY"+key.getLicenseKey();

                // search tag in xml file
                for (int j = 0; j < childNodes.getLength(); j++) {
                    Node node = childNodes.item(j);
                    if (node.getNodeType() != Node.ELEMENT_NODE) continue;
                    if (node.getNodeName().equalsIgnoreCase(keyTag)) {
                        writeKey((Element) node, key);
                        break;
                    }
                }

            }

            // save file
            try {
                // The document is serialized to UTF-8 bytes in memory and decoded back to a
                // String, because saveKey takes text.
                ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                OutputStreamWriter sWriter = new OutputStreamWriter(bOut, "UTF-8");
                XmlWriter    xmlWriter = new XmlWriter(false,sWriter);
                xmlWriter.write(document);
                // The flush moves the writer's buffered characters into bOut before toByteArray
                // reads them.
                sWriter.flush();
                this.saveKey(new String(bOut.toByteArray(),"UTF-8"));
            } catch (Exception e) {
                // ignore errors
            }
        }
    }

    /**
     * Throws when the node is not a KEY element or there are no templates, and the outer catch
     * turns every such error into a silent skip of the node.
     */
    private void loadKey(Node keyNode, List<LicenseKey> initialKeys) {
        try {
            if (keyNode == null ||
                    !keyNode.getNodeName().startsWith("KEY")) {
                throwError("lmng.message.11" ,null);
            }
            if (initialKeys == null ||
                    initialKeys.size() == 0) {
                throwError("lmng.message.11" ,null);
            }
            // read key data
            String companyName = XmlUtils.getChildText(keyNode,
                                 "company_name", null);
            String userName = XmlUtils.getChildText(keyNode,
                              "user_name", null);
            String mailAddress = XmlUtils.getChildText(keyNode,
                                 "e_mail", null);
            String dateStr = XmlUtils.getChildText(keyNode,
                             "registration_date", null);
            String userFlag = XmlUtils.getChildText(keyNode,
                              "user_flag", null);

            // The four required fields reach throwError with a null argument, so the message comes
            // from the bundle; user_flag may be absent and is passed on as null.
            if (companyName == null)
                throwError("lmng.message.14", companyName);
            if (userName == null)
                throwError("lmng.message.14", userName);
            if (mailAddress == null)
                throwError("lmng.message.14", mailAddress);
            // A date that is not a decimal long makes parseLong throw below, which also skips the
            // node.
            if (dateStr == null)
                throwError("lmng.message.14", dateStr);

            // convert registration date
            long baseDate = Long.parseLong(dateStr);

            // Each template is copied and activated with the element name minus KEY, e.g. KEYAB12
            // gives AB12. Every copy whose activate succeeds is added, so one element can yield
            // several keys.
            for (int i = 0; i < initialKeys.size(); i++) {

                LicenseKey key = (LicenseKey) initialKeys.get(i);
                LicenseKey key1 =  new LicenseKey(key);

                try {
                    key1.activate(keyNode.getNodeName().substring(3),
                                           companyName,
                                           userName,
                                           mailAddress,
                                           baseDate,
                                           userFlag);
                    keyList.add(key1);
                    // The copy is already in keyList when isUsable runs, so an exception here only
                    // moves on to the next template and leaves the key added.
                    key1.isUsable();
                } catch (Exception e) {
                	key1 = null;
                	continue;
                }
            }

        } catch (Exception ex) {
            // skip invalid key node
        }
    }

    /**
     * Always throws. With a null param the text is looked up in the bundle; otherwise id itself is
     * used as the MessageFormat pattern, with param as argument {0}.
     */
    protected void throwError(String id, String param) throws Exception {
        if (param == null)
            throw new Exception(Messages.getMessage(id));

        throw new Exception(MessageFormat.format(id,
                                                 new String[] {param}));
    }

    /**
     * @param [in]
     *            serNumber serNumber
     * @param [in]
     *            licenseKey licenseKey
     * @return key object or null
     */
    public LicenseKey findKey(String serNumber, String licenseKey, String companyName, String userName, String eMailAddress, long baseDate, String userFlag) throws Exception {
        // Works on copies of the templates, so neither the templates nor keyList change.
        LicenseKey[] keys = getKeys();
        if (keys == null ||
                keys.length == 0) return null;
        for (int i = 0; i < keys.length; i++) {
            LicenseKey key = new LicenseKey(keys[i]);
            // Without a license key, returns the first unactivated copy whose serial matches, or
            // the first copy when serNumber is null.
            if (licenseKey == null) {
                if (serNumber == null ||
                        serNumber.equals(key.getSerialNumber()))
                    return key;
            }
            else if (serNumber == null ||
            		serNumber.equals(keys[i].getSerialNumber())) {
            	// With a license key, the first template whose serial matches is activated. An
            	// exception from activate reaches the caller instead of the next template being
            	// tried.
            	key.activate(licenseKey,
                                      userName,
                                      companyName,
                                      eMailAddress,
                                      baseDate,
                                      userFlag);
                return key;
            }
        }
        // Reached when no template's serial matches; an empty template list already returned null
        // above.
        return null;

    }

}
