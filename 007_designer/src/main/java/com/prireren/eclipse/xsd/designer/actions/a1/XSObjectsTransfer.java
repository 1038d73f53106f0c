/*
 * Clipboard and drag-and-drop transfer that passes XSObject arrays by reference within this
 * process. javaToNative keeps the array in a static registry under its hash code and puts only
 * that 4-byte hash on the native side. nativeToJava reads the hash back and returns the matching
 * array from the registry.
 */
package com.prireren.eclipse.xsd.designer.actions.a1;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

public class XSObjectsTransfer extends ByteArrayTransfer {
    protected static final String TYPE_NAME = "xs_objects_ados_designer";
    protected static final int typeId = registerType(TYPE_NAME);
    protected static final byte[] buffer = new byte[4];
    protected static java.util.Vector registry = new java.util.Vector();//pairs (hashcode, XSObject[])
    protected static com.prireren.eclipse.xsd.designer.actions.a1.XSObjectsTransfer instance = null;

    protected XSObjectsTransfer(){
    }

    public static XSObjectsTransfer getInstance(){
        if (instance == null){
            instance = new com.prireren.eclipse.xsd.designer.actions.a1.XSObjectsTransfer();
        }
        return instance;
    }

    protected int[] getTypeIds() {
		return new int[] {typeId};
	}

	protected String[] getTypeNames() {
		return new String[] {TYPE_NAME};
	}

    protected void javaToNative (Object object, TransferData transferData) {
        com.prireren.schema.model.XSObject[] objects = (com.prireren.schema.model.XSObject[])object;
        int hashCode = objects.hashCode();
        registry.addElement(new Integer(hashCode));
        registry.addElement(objects);
        int count = registry.size()/2;
        // Drops the oldest pair, which is the first two elements, until 10 pairs remain, so an
        // 11th transfer evicts the first one.
        for (int i=count;i>10;i--){
            registry.removeElementAt(0);
            registry.removeElementAt(0);
        }
        // Big-endian encoding: a hash of 0x12345678 becomes the bytes 0x12, 0x34, 0x56, 0x78.
        buffer[0] = (byte)((0xFF000000&hashCode)>>24);
        buffer[1] = (byte)((0x00FF0000&hashCode)>>16);
        buffer[2] = (byte)((0x0000FF00&hashCode)>>8);
        buffer[3] = (byte)(0x000000FF&hashCode);
		super.javaToNative(buffer, transferData);
    }
    
    protected Object nativeToJava(TransferData  transferData) {
        byte[] bytes = (byte[])super.nativeToJava(transferData);
        if (bytes == null || bytes.length != 4){
            return null;
        }
        int hashcode = 0;
        // Bytes are signed, so each shifted value is masked to its own byte; without the mask on
        // bytes[3], 0xFF would widen to -1 and set every high bit.
        hashcode = hashcode | ((bytes[0]<<24) & 0xFF000000);
        hashcode = hashcode | ((bytes[1]<<16) & 0x00FF0000);
        hashcode = hashcode | ((bytes[2]<<8) & 0x0000FF00);
        hashcode = hashcode | (bytes[3] & 0x000000FF);
        int count = registry.size()/2;
        // Scans from the oldest pair; a hash that was evicted or never registered in this process
        // gives null.
        for (int i=0;i<count;i++){
            if (((Integer)registry.elementAt(2*i)).intValue() == hashcode){
                return registry.elementAt(2*i + 1);
            }
        }
        return null;
    }
}
