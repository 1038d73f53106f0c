package com.prireren.licensemanager;

/**
 * @brief security exceptions of key
 */

public class KeySecurityException extends Exception {
    /** unknown error */
    public final static short UNKNOWN_ERROR = 0;

    /** operation is not supported or not encrypted data */
    public final static short NOT_SUPPORTED = 1;

    /** invalid data */
    public final static short INVALID_DATA = 2;

    /** invalid password */
    public final static short INVALID_PASSWORD = 3;

    /** encryption error */
    public final static short ENCRYPTION_ERROR = 4;

    /** code of error */
    private short  code;

    /**
     * @brief constructor
     * @param code
     *            code of error
     *
     * @param msg
     *            error message
     */

    public KeySecurityException(short code, String msg) {
        super(msg);
        this.code = code;
    }

    /**
     * The text depends only on the code, and the constructor message is ignored. UNKNOWN_ERROR and
     * any code outside 1 to 4 give "Unknown error".
     */
    public String getDescription() {
        String    msg;
        msg = this.getMessage();

        switch (this.getCode()) {
        case NOT_SUPPORTED:
            msg = "Not supported or unencrypted data";
            break;
        case INVALID_DATA:
            msg = "Invalid data";
            break;
        case INVALID_PASSWORD:
            msg = "Invalid password";
            break;
        case ENCRYPTION_ERROR:
            msg = "Encryption error";
            break;
        default:
            msg = "Unknown error";
        }

        return msg;
    }

    /**
     * @return error code
     */
    public short getCode() {
        return code;
    }

    /**
     * Shows the code's description, not getMessage.
     */
    public String toString() {
        return this.getDescription();
    }
}
