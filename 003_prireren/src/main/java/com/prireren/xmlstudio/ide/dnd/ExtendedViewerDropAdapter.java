/*
 * Supplies drop handling for DOM-node viewers, accepting three kinds of drop: a local DOM-node
 * selection, files and plain text. validateDrop picks the first matching transfer whose operation
 * is allowed and records it in currentTransferIndex, and performDrop and getLocalSelection later
 * read that index, so validation must run before a drop is performed. For a node selection,
 * isDropAllowed checks read-only state and the validator rules for the target's position. dropData
 * routes the payload to one of three drop hooks, which refuse the drop unless a subclass overrides
 * them.
 */
package com.prireren.xmlstudio.ide.dnd;

import com.prireren.core.utils.io.LocationManager;
import com.prireren.eclipse.dom.validators.SimpleNodeSelectionValidator;
import com.prireren.eclipse.models.commands.CommandRuntimeException;
import com.prireren.eclipse.models.commands.DOMCommandException;
import com.prireren.xml.dom.ext.DOMOperations;
import com.prireren.xmlstudio.ide.IDEErrorMessages;
import com.prireren.xmlstudio.ide.MessageManager;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.w3c.dom.Node;

public class ExtendedViewerDropAdapter extends DOMViewerDropAdapter{
	/**
	 * Copy and move are the only operations this adapter reports through getSupportedOperations.
	 */
	public static final int SUPPORTED_OPS = DND.DROP_COPY | DND.DROP_MOVE;
	/**
	 * These ids double as indexes into transfers, so their order must match the array below.
	 */
	public static final int SELECTION_TRANSFER_ID = 0;
	public static final int FILE_TRANSFER_ID = 1;
	public static final int TEXT_TRANSFER_ID = 2;
	
	private Transfer [] transfers = new Transfer[]{
		DOMNodeLocalSelectionTransfer.getInstance(), //dom node swapping
		FileTransfer.getInstance(),  				 //dropping files
		TextTransfer.getInstance()   				 //dropping text into content
	};
	/**
	 * Holds the index of the transfer chosen by the last validateDrop, or -1 when none is chosen;
	 * dragEnter and dragOperationChanged reset it.
	 */
	private int currentTransferIndex  = -1;
	public ExtendedViewerDropAdapter(Viewer viewer) {
		super(viewer);
	}
	public Transfer[] getSupportedTransfer() {
		return transfers;
	}
  
	private boolean readOnly;
	/**
	 * Decides whether a local node selection may land on target at the current location; before
	 * and after mean inserting as a sibling under the target's parent, while on means inserting
	 * into the target itself.
	 */
	protected boolean isDropAllowed(ISelection selection, int op, Object target) {
		if (!(target instanceof Node)||(selection==null)||(selection.isEmpty())){
			return false;				//nothing to drop or target is not a DOM node

		}
		Node targetNode = (Node)target;
		int loc = getCurrentLocation();

		Node parentNode = null;
		ISelection sparentSelection = null;
		// For a move, a read-only selection is rejected; for a copy, the selection passes; any
		// other operation is rejected.
		if (isAllowedSelection(selection,op)){
			return false;				//throw false in case of read only drop
		}
		int idx = -1;
		switch(loc){
			case LOCATION_BEFORE: //BEFORE
			case LOCATION_AFTER: //AFTER
				// An index of -1 means the target has no usable position among its siblings, so no
				// sibling insert can be placed.
				idx = DOMOperations.getNodeIndex(targetNode);
				if (idx==-1){
					return false;
				}
				parentNode = targetNode.getParentNode();
				sparentSelection = new StructuredSelection(parentNode);
				if ((isSelectionReadOnly(sparentSelection,op))){
					return false;		//check also read-only
				}
				boolean allowValid = SimpleNodeSelectionValidator.getDefault().allowInsertContent( targetNode,selection,idx);
				// Only a move also needs the dependency check, because the moved nodes leave their
				// old place.
				if ((op&DND.DROP_MOVE)==0){
					return allowValid;		//process any node for copy operations
				}
				// A move is allowed only when the selection and the new parent share no
				// dependencies that the validator flags.
				return allowValid && (!SimpleNodeSelectionValidator.getDefault().checkNodeDependencies(selection,sparentSelection));
			case LOCATION_ON: //ON
				sparentSelection  = new StructuredSelection(targetNode);
				if ((isSelectionReadOnly(sparentSelection,op))){
					return false;		//check also read-only
				}
				boolean insertAllowed = SimpleNodeSelectionValidator.getDefault().allowInsert( targetNode,selection);
				if ((op&DND.DROP_MOVE)==0){
					return insertAllowed;		//process any node for copy operations
				}
				return insertAllowed && (!SimpleNodeSelectionValidator.getDefault().checkNodeDependencies(selection,sparentSelection));
			default:
				return false;		//otherwise throw false as not valid operations

		}
	 }
	
	/**
	 * Transfers are tried in array order; when a type matches but its operation is not allowed,
	 * the loop goes on to the next transfer. For example, a file dragged with DROP_COPY fails
	 * isOperationSupported and, if nothing else matches, the index ends at -1.
	 */
	public boolean validateDrop(Object target, int operation, TransferData transferData) {
		if (isReadOnly()){
			return false;				//read only documents don't support drop
		}
		
		for (int i=0;i<transfers.length;i++){
			if (transfers[i].isSupportedType(transferData)){
				if (transfers[i] instanceof DOMNodeLocalSelectionTransfer){
					currentTransferIndex = SELECTION_TRANSFER_ID;
		    		if (isOperationSupported(currentTransferIndex,operation)){
    					// While no local selection is known yet, the drop is accepted.
    					if (getCurrentLocalSelection() ==null){
    						return true;
    					}
    					if (!(getCurrentLocalSelection() instanceof ISelection)){
    						return false;
    					}
						 return isDropAllowed((ISelection)getCurrentLocalSelection(),operation,target);
					}
				} else if (transfers[i] instanceof FileTransfer){
					currentTransferIndex = FILE_TRANSFER_ID;
		    		if (isOperationSupported(currentTransferIndex,operation)){
    					return true;
					}
				} else if (transfers[i] instanceof TextTransfer){
					currentTransferIndex = TEXT_TRANSFER_ID;
		    		if (isOperationSupported(currentTransferIndex,operation)){
    					return true;
					}
				}
			} 
		}
		// No transfer matched, so the stale index is cleared for later callers.
		currentTransferIndex = -1;
		return false;
	}
  
	protected Transfer getCurrentTransfer(){
		if (currentTransferIndex==-1){
			return null;
		}
		return transfers[currentTransferIndex];
	}
	protected int getCurrentTransferIndex(){
		return currentTransferIndex;
	}
  
	/**
	 * A target that is not a DOM node raises a command exception, which is caught below and
	 * reported; a CommandRuntimeException shows its own message, and any other failure shows a
	 * fixed message with the exception. In every failure case the drop returns false.
	 */
	public boolean performDrop(Object data) {
		Node targetNode = null;
		try{
			Object targetRawElement = getCurrentTarget();
			if (!(targetRawElement instanceof Node)){
				throw new DOMCommandException(IDEErrorMessages.getErrorMessage(51));
			}
			targetNode = (Node)targetRawElement;
			return dropData(data,targetNode);
		} catch (CommandRuntimeException e2){
			MessageManager.getDefault().showErrorMessage(e2.getMessage());
			return false;
		} catch (Exception e){
			MessageManager.getDefault().showErrorMessage(52,e);
			return false;
		}
	}  
  
	protected boolean dropData(Object data, Node target){
		ISelection selection = null;
		switch(getCurrentTransferIndex()){
			case SELECTION_TRANSFER_ID:
				return dropSelectionTo(target, (ISelection)data, getCurrentOperation(), getCurrentLocation());
			case FILE_TRANSFER_ID:   
				// Each dropped path is turned into a URI in place, so the caller's array is
				// changed too.
				String [] files = (String[])data;
				for (int i=0;i<files.length;i++){
					files[i] = LocationManager.getDefault().getURI(files[i]);
				}
				selection = new StructuredSelection(files);
				return dropFilesTo(target, selection, getCurrentOperation(), getCurrentLocation());
			case TEXT_TRANSFER_ID:
				selection = new StructuredSelection((String)data);
				return dropTextTo(target, selection, getCurrentOperation(), getCurrentLocation());
		}  
		return false;
	}
	/**
	 * Returns false here, refusing the drop, unless a subclass overrides it.
	 */
	protected boolean dropTextTo(Node target, ISelection selection,int lastDropOperation,int lastDropLocation){
		return false;
	}
	protected boolean dropSelectionTo(Node target, ISelection selection,int lastDropOperation,int lastDropLocation){
		return false;
	}
	protected boolean dropFilesTo(Node target, ISelection selection, int lastDropOperation, int lastDropLocation) {
		return false;
	}
	
	/**
	 * A selection is allowed with any operation, files only with move and text only with copy; for
	 * example, TEXT_TRANSFER_ID with DROP_MOVE gives false.
	 */
	protected boolean isOperationSupported(int transferType, int op){
		switch(transferType){
		case SELECTION_TRANSFER_ID:
			return true;
		case FILE_TRANSFER_ID:
			return op == (DND.DROP_MOVE);
		case TEXT_TRANSFER_ID:
			return op == (DND.DROP_COPY);
		}
		return false;
	}
	public void dragOperationChanged(DropTargetEvent event) {
		currentTransferIndex = -1;
		super.dragOperationChanged(event);
	}
	public int getSupportedOperations() {
		return SUPPORTED_OPS;
	}
  
	/**
	 * Returns a selection only when the current transfer is the node selection transfer and
	 * supports the event's data type; in every other case, including a cancelled operation, it
	 * returns null.
	 */
	protected Object getLocalSelection(DropTargetEvent event){
		if ((event==null)||(event.detail==DND.DROP_NONE)){
			return null;
		}
		if ((getCurrentTransferIndex()!=SELECTION_TRANSFER_ID)||(getCurrentTransfer()==null)
				|| (!getCurrentTransfer().isSupportedType(event.currentDataType))){
			return null;
		}
		// The cast holds because index SELECTION_TRANSFER_ID always refers to the
		// DOMNodeLocalSelectionTransfer entry.
		Object obj = ((DOMNodeLocalSelectionTransfer)getCurrentTransfer()).nativeToJava(event.currentDataType);
		if (!(obj instanceof ISelection)){
			return null;
		}
		return obj;
	}
	public boolean isReadOnly() {
		return readOnly;
	}
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}
	//returns true when the selection may not be dropped with the given operation
	protected boolean isAllowedSelection(ISelection selection, int op){
		switch (op){
			case DND.DROP_MOVE : 
				return SimpleNodeSelectionValidator.getDefault().isReadOnlySelection(selection);
			case DND.DROP_COPY:
				return false;
			default:
				return true;
		}	
	}
	/**
	 * The operation is ignored; only the validator's read-only check decides.
	 */
	protected boolean isSelectionReadOnly(ISelection selection,int op){
		return SimpleNodeSelectionValidator.getDefault().isReadOnlySelection(selection);
	}
	protected boolean isNull(Node target){
		if (target==null){
			return true;
		} else {
			return false;
		}
	}
	
	public void dragEnter(DropTargetEvent event) {
		currentTransferIndex = -1;
		super.dragEnter(event);
	}
}
