/*
 * Applies the port type page's edits to the WSDL Definition model: creating, renaming, deleting,
 * cutting, copying and pasting port types and their operations, and editing their documentation.
 * Most mutating methods follow one order: change the Definition, call setNewDocument on the editor
 * to regenerate its document, then refresh the page's lists through the page or the viewer and
 * restore the selection. Renaming or removing an operation also renames or removes the matching
 * binding operation in each binding that the viewer matches to the port type. Per-port-type
 * documentation text is kept as widget data on docText, keyed by port type name. The clipboard is
 * held in two vectors that paste reads from, and pasted names are made unique with a "(n)" suffix.
 */
package com.prireren.xmlstudio.wsdleditor.pages;

import com.prireren.xmlstudio.wsdleditor.PageConstants;
import com.prireren.xmlstudio.wsdleditor.dialogs.OperationDialog;
import com.prireren.xmlstudio.wsdleditor.dialogs.PortTypeDialog;
import com.prireren.xmlstudio.wsdleditor.dialogs.RemoveDialog;
import com.prireren.xmlstudio.wsdleditor.dialogs.RenameDialog;
import com.ibm.wsdl.FaultImpl;
import com.ibm.wsdl.InputImpl;
import com.ibm.wsdl.OperationImpl;
import com.ibm.wsdl.OutputImpl;

import java.util.Iterator;
import java.util.Vector;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Fault;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.OperationType;
import javax.wsdl.Output;
import javax.wsdl.PortType;
import javax.xml.namespace.QName;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Keeps no model state of its own beyond cached references and the two clipboard vectors; the
 * Definition, document and widgets all come from the PortTypePage passed to the constructor.
 */
public class PortTypePageEditor {

	private PortTypePage portTypePage;
	private DefinitionPage definitionPage;
	private PortTypePageViewer viewer;
	private BindingPage bindingPage;
	private BindingPageEditor bindingPageEditor;

	private Definition definition;
	private Document document;

	private List portTypeList;
	private List opList;
	private Text docText;
	private Button docEdit;
	private Button docReset;

	/**
	 * Read once in init; every QName this class builds for a port type lookup uses this namespace,
	 * so lookups follow it until init runs again.
	 */
	private String targetNamespace;
	/**
	 * Written as a side effect of getSelectedItem and read by resetDocumentation, which calls
	 * getSelectedItem first so that this field is current.
	 */
	private String selectedItemName;
	/**
	 * The port type names that bindings refer to, as the page returns them; isUsedPortType
	 * searches it and removeUsedItem removes names from it.
	 */
	private Vector usedItems;

	/**
	 * When filled it holds exactly three entries: index 0 the port type name, 1 its documentation
	 * string (possibly empty), 2 the list object returned by getOperations. Paste and
	 * hasSavedPTypeItem check for at least three entries.
	 */
	private Vector savedPortTypes = new Vector();
	/**
	 * Holds at most one Operation, the object taken from opList data by cut or copy, not a copy of
	 * it.
	 */
	private Vector savedOperations = new Vector();

	/**
	 * init reads the widgets from the page, so the page must have built them before this editor is
	 * constructed.
	 */
	public PortTypePageEditor(PortTypePage portTypePage) {
		this.portTypePage = portTypePage;
		init();
	}

	/**
	 * Caches references to the page's model, document, sibling pages and widgets; later calls use
	 * these cached objects until init is called again.
	 */
	public void init() {
		definitionPage = portTypePage.getWSDLEditor().getDefinitionPage();
		viewer = portTypePage.getViewer();
		bindingPage = portTypePage.getWSDLEditor().getBindingPage();

		definition = portTypePage.getDefinition();
		document = portTypePage.getWSDLEditor().getDocument();

		portTypeList = portTypePage.getPTypeList();
		opList = portTypePage.getOpList();
		docText = portTypePage.getDocText();
		docEdit = portTypePage.getDocEdit();
		docReset = portTypePage.getDocReset();
		targetNamespace = definition.getTargetNamespace();

		usedItems = portTypePage.getUsedVector();
	}

	//PortType_List Methods

	/*
	 * 新規に PortType を生成
	 */
	public void newPTypeListItem() {
		//create Dialog
		new PortTypeDialog(portTypePage);
	}

	/*
	 * 名前を変更した時の処理 ユーザからの入力を受け取る
	 */
	public void renamePTypeListItem() {
		// The third argument 0 marks a port type rename, as opposed to mode 1 used for operations
		// in renameOpListItem.
		new RenameDialog(portTypePage.getShell(), this, 0);
	}

	/**
	 * Renames the selected port type in place and returns early without changing anything if the
	 * binding page has no editor, nothing is selected, or the selected name has no port type in
	 * the Definition.
	 */
	public void renamePTypeListItem(String newName) {
		String oldName = "";
		/*
		 * bindingページにあるPortTypeItemの名前も変更する
		 */
		if (bindingPage == null) {
			bindingPage = portTypePage.getWSDLEditor().getBindingPage();
		}
		// A local variable fetched on each call; the field of the same name is not read here.
		BindingPageEditor bindingPageEditor = bindingPage.getPageEditor();
		if (bindingPageEditor == null) { //bindingPageEditorが存在しない場合
			return;
		}

		if (portTypeList.getSelectionIndex() < 0) {
			return;
		} else if (portTypeList.getItem(portTypeList.getSelectionIndex()) == null) {//getItem()の返り値がnullの場合
			return;
		}
		oldName = portTypeList.getItem(portTypeList.getSelectionIndex());
		QName qname = new QName(targetNamespace, oldName);
		if (definition.getPortType(qname) == null) {
			return;
		}
		PortType portType = definition.getPortType(qname);
		String doc = "";

		if (docText.getData(oldName) != null) {
			doc = docText.getData(oldName).toString();
		}
		qname = new QName(targetNamespace, newName);
		// The existing PortType object gets the new QName, so its operations stay attached to it.
		portType.setQName(qname);
		portType.setUndefined(false);

		// The document is regenerated and the page redisplayed before the selection loop below,
		// because that loop searches the refreshed list for newName.
		portTypePage.getWSDLEditor().setNewDocument(definition);
		portTypePage.gotoPage(PageConstants.PAGE_PORTTYPE, true, null, null);
		// Only a port type recorded in usedItems has its name rewritten on the binding page; an
		// unused one needs no binding update.
		if (usedItems.contains(oldName) == true) {
			//↑：bindingPage で使用されている場合
			// Bindingページ上のPortType_ItemNameも変更する
			bindingPageEditor.changeReferingItems(oldName, newName);
		}

		//操作: PortType List で新PortTypeItemを選択状態にする
		for (int i = 0; i < portTypeList.getItemCount(); i++) {

			// Every item equal to newName is selected; with unique names this is a single item,
			// which is also scrolled to the top.
			if (portTypeList.getItem(i).equals(newName)) {
				portTypeList.select(i);
				portTypeList.setTopIndex(i);
			}
		}
		// Documentation is looked up under the new name: after renaming "A" to "B" this reads
		// docText data "B", and the text is cleared if nothing is stored there.
		if (docText.getData(newName) != null) {//PortType_ItemNameにdocumentation(テキスト)のデータが存在した場合
			docText.setText(docText.getData(newName).toString());
			//↑：DocumentationText にdocumentationデータをセット
		} else {
			docText.setText("");
			//↑：存在しない場合、documentationをクリア
		}
		viewer.showSelectedOperations();
		//↑：オペレーション・リストに表示
		portTypePage.setButtonActivation();
	}

	/*
	 * 名前を変更した時の処理 ユーザからの入力を受け取る
	 */
	public void renameOpListItem() {
		// Mode 1 marks an operation rename; see mode 0 above.
		new RenameDialog(portTypePage.getShell(), this, 1);
	}

	/**
	 * Renames the selected operation by replacing it with a renamed copy. The binding operations
	 * are renamed first, while the old Operation still carries the old name, because
	 * applyToBinding matches binding operations by that name.
	 */
	public void renameOpListItem(String newName) {
		PortType portType = null;
		String portTypeName = getSelectedItem();
		int opListIdx = opList.getSelectionIndex();
		if (portTypeName == null) { //getSelectedItem()の返り値がnullだった　場合
			return;
		}

		// Operations are stored as opList data under the port type name plus the list index, e.g.
		// port type "Stock" with index 2 gives key "Stock2"; with no selection the index is -1 and
		// the key is "Stock-1".
		Operation operation = (Operation) opList.getData(portTypeName
				+ String.valueOf(opListIdx));
		if (operation == null) {
			return;
		}

		String oldName = operation.getName();

		QName qname = new QName(targetNamespace, portTypeName);
		if (definition.getPortType(qname) == null) {
			return;
		}
		portType = definition.getPortType(qname);
		renameBindingOperations(portTypeName, operation, newName);
		// The rename works by copying: a new operation with the new name is added, then it takes
		// the old object's place in the list. The copy has to be made before the replacement
		// because it reads from the old operation.
		copyOperationInto(portType, operation, newName);
		// Worked example: with operations [a, b, c], renaming b appends b' to give [a, b, c, b'];
		// oldIdx is 1, the last entry is removed and set at index 1, giving [a, b', c]. If the old
		// operation is not found, the copy stays at the end and the old one remains too.
		java.util.List ops = portType.getOperations();
		int oldIdx = ops.indexOf(operation);
		if (oldIdx >= 0) {
			ops.set(oldIdx, ops.remove(ops.size() - 1));
		}
		portType.setUndefined(false);
		portTypePage.getWSDLEditor().setNewDocument(definition);
		// storeOperations rebuilds the operation list for this port type, after which the same
		// index is reselected, so the renamed copy occupies the slot the old one had.
		viewer.storeOperations(portType, portTypeName);
		//操作： OperationList で新OperationItemを選択状態にする
		opList.setSelection(opListIdx);
		opList.setTopIndex(opListIdx);
	}

	/**
	 * Bindingページにあるbindingの「バインディングオペレーション」をチェック ctrl は
	 * 1...リネームした場合 2...削除した場合
	 */
	@SuppressWarnings("unchecked")
	private void applyToBindings(String portTypeName, Operation operation,
			int ctrl, String newOpName) {
		// ctrl selects the action: 1 renames the matching binding operation to newOpName, 2
		// removes it; other values only locate matches.
		if (definition.getBindings() == null) {
			return;
		}
		// The bindings map is keyed by QName; each key is resolved back to its Binding through the
		// Definition.
		Iterator bindings = definition.getBindings().keySet().iterator();
		while (bindings.hasNext()) {
			Binding binding = null;
			QName bindingQN = null;
			Object obj = bindings.next();

			if (obj == null) {
				continue;
			} else {
				//Binding が持っているポートタイプが引数のポートタイプ名 と  等しいものを探す
				bindingQN = (QName) obj;
				binding = definition.getBinding(bindingQN);

				// The viewer decides whether a binding refers to the named port type; only those
				// bindings are handed to applyToBinding.
				if (viewer.matchesPortType(binding, portTypeName)
						&& binding != null) {
					applyToBinding(binding, operation, ctrl, newOpName);

				}
			}
		}
	}

	/**
	 * Bindingページにある各bindingの「バインディングオペレーション」をチェック
	 */
	@SuppressWarnings("unchecked")
	private void applyToBinding(Binding binding, Operation operation,
			int ctrl, String newOpName) {
		String bindingProfPrefix = null;
		QName bindingQN = binding.getQName();

		if (bindingQN == null) {
			return;
		}
		// BindingProfilePrefixを取得する
		bindingProfPrefix = bindingQN.getLocalPart();

		// A binding operation qualifies only if its name equals the operation's name and the
		// viewer confirms that its input and output match as well; the binding's local name is
		// what the viewer receives as the prefix for that check.
		String operationName = operation.getName();
		java.util.List list = binding.getBindingOperations();
		for (int i = 0; i < list.size(); i++) {
			Object obj = list.get(i);
			if (obj == null) {
				continue;
			}
			// Binding_OperationとOperationができるだけ同じか検証する
			BindingOperation bo = (BindingOperation) obj;
			if (bo.getName().equals(operationName) == false) {
				// 同名＜必須＞
				continue;
			}

			// それぞれのOperationから計算されるInputName,OutputNameと
			// Binding_OperationのInputNameとOutputNameがおなじかどうか確認する
			boolean inputMatches = viewer.matchesBindingInput(operation, bo,
					bindingProfPrefix);
			boolean outputMatches = viewer.matchesBindingOutput(operation, bo,
					bindingProfPrefix);

			// Both the input match and the output match are needed; a name match alone is not
			// enough.
			if (!(inputMatches && outputMatches)) {
				// ＜必須＞入力（InputName・OutputNameどちらも）が一致
				continue;
			}

			// ここより下に来た時点で各バインディングオペレーションは
			// 参照中の（同名のポートタイプがつくる）オペレーションであることが検証できたので、
			// 削除、リネーム処理を行う
			if (ctrl == 1) {
				// Binding_Operationが参照しているOperationの名前を変更する
				bo.setName(newOpName);
				// ↑：オペレーションをリネーム
				return;
			} else if (ctrl == 2) {
				// Binding_Operationを削除する
				list.remove(bo);
				// The method returns right after the first match in both branches, so at most one
				// binding operation per binding is renamed or removed, and the index loop never
				// continues over the list after it has been shortened.
				return;
			}
		}

	}

	/**
	 * Binding-side rename used by renameOpListItem; it must run before the operation itself is
	 * replaced.
	 */
	private void renameBindingOperations(String portTypeName,
			Operation operation, String newOpName) {
		applyToBindings(portTypeName, operation, 1, newOpName);
	}

	/**
	 * Binding-side removal; the operation's own name is used for matching, so it must still hold
	 * its current name.
	 */
	private void removeBindingOperations(String portTypeName, Operation operation) {
		applyToBindings(portTypeName, operation, 2, null);
	}

	/*
	 * PortType 削除時の処理
	 */
	public void removePTypeListItem(boolean skipConfirm) {
		// getSelectedItem falls back to the first list item when nothing is selected, so this acts
		// on the first port type in that case.
		if (getSelectedItem() == null) {
			return;
		}
		String portTypeName = getSelectedItem();
		// PortTypeがBindingから参照されているか調べる
		if (!isUsedPortType(portTypeName)) {
			// An unreferenced port type is deleted right away when skipConfirm is true (as cut
			// does), or otherwise only after the page's confirmation; a referenced one goes to
			// RemoveDialog instead.
			if (skipConfirm || portTypePage.checkDeletable()) {
				deletePortType(portTypeName);
			}
		} else {
			// 参照されているPortTypeならば、ダイアログを開く
			new RemoveDialog(this, portTypePage.getShell());
		}
	}

	/**
	 * 削除を実行する場合に、参照元の要素の参照先属性をnullにする。
	 *
	 * @param portTypeName
	 */
	public void removeReferingItems(String portTypeName) {
		// Delegates to the viewer, which clears this page's references to the given port type
		// name.
		viewer.removeOperationMessage(portTypeName);
	}

	/**
	 * 変更を実行する場合に、参照元の要素の参照先属性を変更する。
	 *
	 * @param portTypeName
	 * @param newPortTypeName
	 */
	public void changeReferingItems(String portTypeName, String newPortTypeName) {
		// Delegates to the viewer to rewrite this page's references from the old port type name to
		// the new one.
		viewer.changeOperationMessage(portTypeName, newPortTypeName);
	}

	/*
	 * PortTypeの切り取り処理
	 */
	public void cutPTypeListItem() {
		// Saves the selected port type to the clipboard and then removes it. If the list shows a
		// name that has no port type in the Definition, the stale entry is dropped from the list
		// and the clipboard is left empty.
		String portTypeName = "";
		if (portTypeList.getSelectionIndex() < 0) { //getSelectionIndex()の返り値が-1の場合
			return;
		} else if (portTypeList.getItem(portTypeList.getSelectionIndex()) == null) { //getItem()の戻り値がnullの場合
			return;
		}
		// Cleared before filling so that the three saved entries land at indexes 0, 1 and 2 as
		// paste expects.
		savedPortTypes.clear();
		portTypeName = portTypeList.getItem(portTypeList.getSelectionIndex());
		QName qname = new QName(targetNamespace, portTypeName);
		if (definition.getPortType(qname) == null) {
			portTypeList.remove(portTypeList.getSelectionIndex());
			docText.setText("");
			opList.removeAll();
			return;
		} else {
			PortType portType = definition.getPortType(qname);
			String doc = "";
			savedPortTypes.add(portTypeName);
			if (docText.getData(portTypeName) != null) {
				doc = docText.getData(portTypeName).toString();
			}
			savedPortTypes.add(doc);
			savedPortTypes.add(portType.getOperations());
		}
		// With skipConfirm true an unreferenced port type is deleted at once; a referenced one
		// still opens RemoveDialog, while the clipboard already holds its data.
		removePTypeListItem(true);
	}

	/*
	 * PortTypeのコピー処理
	 */
	public void copyPTypeListItem() {
		// Same saving steps as cut, without removing the port type; a stale list entry is dropped
		// here too.
		String portTypeItemName = "";
		if (portTypeList.getSelectionIndex() < 0) { //getSelectionIndex()の返り値が-1の場合
			return;
		} else if (portTypeList.getItem(portTypeList.getSelectionIndex()) == null) { //getItem()の戻り値がnullの場合
			return;
		}
		savedPortTypes.clear();
		portTypeItemName = portTypeList.getItem(portTypeList
				.getSelectionIndex());

		QName qname = new QName(targetNamespace, portTypeItemName);
		if (definition.getPortType(qname) == null) {
			portTypeList.remove(portTypeList.getSelectionIndex());
			docText.setText("");
			opList.removeAll();
		} else {
			PortType portType = definition.getPortType(qname);
			String doc = "";
			savedPortTypes.add(portTypeItemName);
			if (docText.getData(portTypeItemName) != null) {
				//↑：PortTypeListの該当するアイテムに紐付いているdocによって条件分岐
				doc = docText.getData(portTypeItemName).toString();
			}
			savedPortTypes.add(doc);
			savedPortTypes.add(portType.getOperations());
		}
	}

	/*
	 * PortTypeの貼り付け処理
	 */
	public void pastePTypeListItem() {
		// Paste needs all three saved entries; with fewer, nothing happens.
		String portTypeName = "";
		//saveされたコピーされたデータがあるかチェック
		if (savedPortTypes.size() < 3) {
			/*
			 * コピーされたデータがない場合 0... PortType の名前(String)
			 * 1... DocumentationのData(String) 2...保存されたOperation
			 */
			return;
		}
		//ポートタイプの名前
		portTypeName = savedPortTypes.get(0).toString();
		/*
		 * ここで貼り付け処理開始 同じ名前のものがすでに存在する場合、(n) を付ける
		 */
		pastePortType(portTypeName, 0); //再帰処理
	}

	/**
	 * Finds a free name by recursion and then creates the port type. Example: if "Stock" exists,
	 * counter becomes 1 and "Stock(1)" is tried; if that exists too, counter becomes 2, the text
	 * up to and including the first "(" is kept and "Stock(2)" is tried, and so on.
	 */
	private void pastePortType(String portTypeName, int counter) {
		String portTypeDocumentation;
		// 同名のPortTypeが存在する場合
		if (containsItemIn(portTypeList, portTypeName)) {
			counter++;
			if (counter == 1) {
				pastePortType(
						portTypeName + "(" + counter + ")", counter);
				/*
				 * ↑：その場合、名前の後ろにcounterの数字をつける
				 */
			} else {
				// Only reached from the second attempt on, when the name already ends in "(n)";
				// cutting after the first "(" lets the new counter replace the old one.
				String header = portTypeName.substring(0, portTypeName
						.indexOf("(") + 1);
				//ここではheaderにはPortType Name のみ生成
				pastePortType(header + counter + ")", counter);
			}
			return;
		}
		// The saved documentation is stored both in the model (through createPortType) and as
		// docText data under the final, possibly suffixed name.
		portTypeDocumentation = savedPortTypes.get(1).toString();
		createPortType(portTypeName, portTypeDocumentation);
		portTypeList.add(portTypeName, portTypeList.getItemCount());
		docText.setData(portTypeName, portTypeDocumentation);
		portTypePage.getWSDLEditor().setNewDocument(definition);
		// Without a saved operations list the method stops here, after the port type is created
		// but before the page data is refreshed and the new item selected.
		if (savedPortTypes.get(2) == null) {// ポートタイプオペレーションがnullの時
			return;
		}
		// Each saved Operation is added as a new operation built through copyOperationInto, as
		// pasteOperation does.
		addOperationsToPortType(portTypeName, (java.util.List) savedPortTypes.get(2));
		//↑：Porttype ⇔ Operation の関係を形成
		portTypePage.getWSDLEditor().setNewDocument(definition);
		// The page data is refreshed before the selection loop so that the pasted name is found in
		// the rebuilt list.
		portTypePage.setPageData();
		//操作: PortType List で新しいアイテムを選択状態にする
		for (int i = 0; i < portTypeList.getItemCount(); i++) {
			if (portTypeList.getItem(i).equals(portTypeName)) {
				portTypeList.select(i);
				portTypeList.setTopIndex(i);
			}
		}
		if (docText.getData(portTypeName) != null) {
			docText.setText(docText.getData(portTypeName).toString());
			//DocumentationText にdocumentationデータをセット
		} else {
			docText.setText("");
			//存在しない場合、documentationをクリア
		}

		QName qname = new QName(targetNamespace, portTypeName);
		if (definition.getPortType(qname) == null) {
			return;
		}
		PortType portType = definition.getPortType(qname);
		// Rebuilds the operation list from the new port type, which now holds the pasted
		// operations.
		viewer.storeOperations(portType, portTypeName);
		portTypePage.setButtonActivation();

	}

	/*
	 * Operation の貼り付け処理
	 */
	public void pasteOpListItem() {
		// Paste uses the name of the saved operation as the starting name for the uniqueness
		// search.
		String operationName = "";
		//ペーストするためのデータがあるかどうかチェック
		if (savedOperations.size() < 1) {
			return;
		}
		operationName = ((Operation) savedOperations.get(0)).getName();

		pasteOperation(operationName, 0); //再帰処理
	}

	/**
	 * オペレーションの貼り付け
	 *
	 * @param pastedOperationName
	 * @param counter
	 */
	private void pasteOperation(String pastedOperationName, int counter) {
		// すでに同じ名前のOperation Item が存在する場合
		if (containsItemIn(opList, pastedOperationName)) {

			// Same naming scheme as pastePortType, checked against the names now in opList: "get"
			// becomes "get(1)", then "get(2)" and so on.
			counter = counter + 1;

			if (counter == 1) {
				pasteOperation(
						pastedOperationName
								+ "(" + counter + ")", counter);
				/*
				 * ↑：その場合、operationNameの後ろにcounterの数字をつける
				 */
			} else {
				String header = pastedOperationName.substring(0,
						pastedOperationName.indexOf("(") + 1);
				/*
				 * 同じ名前のアイテムがあった場合、 アイテムの名前を"名前(数)"にする 　
				 * 現在のnameから、(以降を排除して名前(まで残す
				 */
				pasteOperation(header + counter + ")", counter);
			}
			return;
		}
		//PortTypeが選択されていない場合
		if (getSelectedItem() == null) {
			// getSelectedItem returns the first item when nothing is selected, so the operation is
			// pasted into that port type; only an empty list stops the paste.
			return;
		}

		QName qname = new QName(targetNamespace, getSelectedItem());
		if (definition.getPortType(qname) == null) {
			return;
		}
		PortType portType = definition.getPortType(qname);

		// A null clipboard entry adds no operation, but the document is still regenerated and the
		// list refreshed below.
		if (savedOperations.get(0) != null) {
			Operation pasted = copyOperationInto(portType,
					(Operation) savedOperations.get(0), pastedOperationName);
			// The pasted operation takes the default input and output names of its own name, so
			// that they stay unique in the port type.
			if (pasted.getInput() != null) {
				// A null name on the input and output is what gives them the default names noted
				// above.
				pasted.getInput().setName(null);
			}
			if (pasted.getOutput() != null) {
				pasted.getOutput().setName(null);
			}
		}
		portType.setUndefined(false);
		portTypePage.getWSDLEditor().setNewDocument(definition);
		viewer.storeOperations(portType, getSelectedItem());
	}

	/**
	 * Operationのコピーを新しい名前で PortType に追加する
	 */
	private Operation copyOperationInto(PortType portType, Operation operation,
			String newOpName) {
		//Operationを新たに作り出す(classOperation);
		OperationImpl newOperation = new OperationImpl();
		// Builds a new OperationImpl from the given one under newOpName and appends it to
		// portType. Input and output are new objects that point to the same Message objects; the
		// documentation elements of the operation, input and output are deep-cloned with
		// cloneNode(true).
		newOperation.setName(newOpName);
		newOperation.setStyle(operation.getStyle());
		newOperation.setParameterOrdering(operation.getParameterOrdering());
		if (operation.getDocumentationElement() != null) {
			newOperation.setDocumentationElement((Element) operation
					.getDocumentationElement().cloneNode(true));
		}
		//Setting OperationStyle to...newOperation;
		if (operation.getInput() != null) { //operationInputがnullではない場合
			InputImpl newInputObj = new InputImpl(); //インプット接続対象を作り出す

			Input inputOfInputObj = operation.getInput(); //ユーザが設定したインプットエレメントをgetし、inputOfInputObjに代入

			if (inputOfInputObj.getMessage() != null) {
				newInputObj.setMessage(inputOfInputObj.getMessage());
			}
			newInputObj.setName(inputOfInputObj.getName());

			if (inputOfInputObj.getDocumentationElement() != null) {
				newInputObj.setDocumentationElement((Element) inputOfInputObj
						.getDocumentationElement().cloneNode(true));
			}
			newOperation.setInput(newInputObj);
		}

		if (operation.getOutput() != null) { //OperationOutput　がnullじゃない場合
			OutputImpl newOutputObject = new OutputImpl(); //newOutputObjectを生成

			Output outputOfOutputObject = operation.getOutput();//ユーザーが設定している　outputをgetし、
			//outputOfOutputObjectに代入

			if (outputOfOutputObject.getMessage() != null) { //outputMessageがnullではないくば、
				newOutputObject.setMessage(outputOfOutputObject.getMessage());
			}
			newOutputObject.setName(outputOfOutputObject.getName());
			if (outputOfOutputObject.getDocumentationElement() != null) { //outputのDocumentationがnullではない場合、outputOfOutputObjectを移行
				newOutputObject.setDocumentationElement((Element) outputOfOutputObject
						.getDocumentationElement().cloneNode(true));
			}
			newOperation.setOutput(newOutputObject);
		}

		// Each fault is looked up by its map key's string form and copied into a new FaultImpl;
		// null keys are skipped.
		if (operation.getFaults() != null) { //OperationFault がnullじゃない場合
			Iterator faults = operation.getFaults().keySet().iterator();
			while (faults.hasNext()) {//faultが無くなるまでNEXT
				Object obj = faults.next();
				//null or notnullの確認
				if (obj == null) { //Objがnullだった場合
					continue;
				}
				FaultImpl newFault = new FaultImpl(); //新しくfaultオブジェクトimplを生成
				Fault faultOfFaultObj = operation.getFault(obj.toString());
				if (faultOfFaultObj.getName() != null) { //faultOfFaultObjの名前がnullではない
					newFault.setName(faultOfFaultObj.getName());
				}

				if (faultOfFaultObj.getMessage() != null) { //faultOfFaultObjがメッセージを持っていたら
					newFault.setMessage(faultOfFaultObj.getMessage());

				}

				if (faultOfFaultObj.getDocumentationElement() != null) { //DocumentationElementがnullじゃない場合
					// Unlike the operation, input and output, the fault's documentation Element is
					// assigned as the same object, not cloned.
					newFault.setDocumentationElement(faultOfFaultObj
							.getDocumentationElement());

				}
				newOperation.addFault(newFault);
			}

		}
		Operation pastuOperation = newOperation;
		// The copy is marked defined before being added, and is returned so that callers can
		// adjust it or find its place in the list.
		pastuOperation.setUndefined(false);
		portType.addOperation(pastuOperation);
		return pastuOperation;
	}

	/*
	 * 比較対象のリストに、文字列 name が属しているかを判定する
	 */
	private boolean containsItemIn(Object obj, String name) {
		// The list is chosen by reference identity; any object other than portTypeList or opList
		// gives false without a search.
		if (obj == portTypeList) {
			for (int i = 0; i < portTypeList.getItemCount(); i++) {
				if (name.equals(portTypeList.getItem(i))) {
					return true;
				}
			}
			return false;
		} else if (obj == opList) {
			for (int i = 0; i < opList.getItemCount(); i++) {
				if (name.equals(opList.getItem(i))) {
					return true;
				}
			}
			return false;
		}
		return false;

	}

	/*
	 * PortType に保存されたオペレーションを登録する
	 */
	private void addOperationsToPortType(String portTypeName, java.util.List operations) {
		// Copies each saved operation under its own name into the named port type. pastePortType
		// calls this right after creating that port type, so the names meet no existing operations
		// there.
		QName qname = new QName(targetNamespace, portTypeName);
		if (definition.getPortType(qname) == null) {
			return;
		}
		// An empty list adds nothing and skips storeOperations. Null and undefined entries are
		// skipped.
		if (operations.isEmpty()) { //operationsが空の場合、return
			return;
		} else {
			PortType portType = definition.getPortType(qname);
			Iterator opIt = operations.iterator();
			while (opIt.hasNext()) {
				Operation operation = (Operation) opIt.next();
				//この操作がnullではない場合
				if (operation != null && !operation.isUndefined()) {
					// The operation keeps its original name here, with no "(n)" renaming as in
					// pasteOperation.
					copyOperationInto(portType, operation, operation.getName());
				}
			}
			viewer.storeOperations(portType, portTypeName);
		}
	}

	/* Operation の追加処理 */
	public void addOperation() {
		// Opens the operation dialog for the page.
		new OperationDialog(portTypePage);
	}

	/* Operation の削除処理 */
	public void removeOpListItem(boolean skipConfirm) {
		// The operation to remove comes from the viewer's selection, not from opList data as in
		// cut and copy.
		if (skipConfirm || portTypePage.checkDeletable()) {
			String portTypeName = getSelectedItem();
			Operation operation = viewer.getSelectedOperation();

			if (operation == null) {
				return;
			}

			removeOperationFromPortType(portTypeName, operation);
		}
	}

	/*
	 * 　Operationの切り取り処理
	 */
	public void cutOpListItem() {
		// The clipboard is cleared before the checks, so a cut that finds nothing leaves it empty.
		savedOperations.clear();
		String portTypeItemName = getSelectedItem();
		if (portTypeItemName == null) { //getSelectedItem()の返り値がnullの場合
			return;
		}
		int opListIdx = opList.getSelectionIndex();
		// Same key scheme as renameOpListItem: port type name plus the selected index.
		String portTypeData = portTypeItemName + String.valueOf(opListIdx);
		Operation operation = (Operation) opList.getData(portTypeData);
		if (operation == null) {
			return;
		}
		savedOperations.add(operation);
		// Removes the operation with confirmation skipped, leaving the saved Operation object as
		// the only holder of it on this page.
		removeOpListItem(true);
	}

	/*
	 *　 Operationのコピー処理
	 */
	public void copyOpListItem() {
		// Same lookup as cut, without removing anything; the clipboard is cleared even when no
		// operation is found.
		savedOperations.clear();
		String portTypeItemName = getSelectedItem();
		if (portTypeItemName == null) {//getSelectedItem()の返り値がnullの場合
			return;
		}
		int opListIdx = opList.getSelectionIndex();
		String portTypeData = portTypeItemName + String.valueOf(opListIdx);
		Operation operation = (Operation) opList.getData(portTypeData);
		if (operation == null) {
			return;
		}
		savedOperations.add(operation);
	}

	/*
	 * PortTypeの貼り付け処理に必要なデータが存在するかのチェック
	 */
	public boolean hasSavedPTypeItem() {
		// Mirrors the guard in pastePTypeListItem: true only when all three saved entries exist.
		if (savedPortTypes.size() < 3) {
			return false;
		} else {
			return true;
		}
	}

	/*
	 * オペレーションの貼り付け処理に必要なデータが存在するかのチェック
	 */
	public boolean hasSavedOpItem() {
		// Mirrors the guard in pasteOpListItem.
		if (savedOperations.size() < 1) {
			return false;
		} else {
			return true;
		}
	}

	/*
	 * PortType List から選択されたアイテムを返す
	 */
	public String getSelectedItem() {
		// Returns the selected port type name, or the first item when nothing is selected (for
		// items [A, B] with no selection this gives "A"); it returns null only for an empty list.
		int index = 0;
		if (portTypeList.getSelectionIndex() < 0) {
			index = 0;
		} else {
			index = portTypeList.getSelectionIndex();
		}
		//選択されていない場合は先頭のアイテムを返す
		if (index < portTypeList.getItemCount()) {
			// Each successful call also records the name in selectedItemName.
			selectedItemName = portTypeList.getItem(index);
			return selectedItemName;
		} else {
			return null;
		}
	}

	/*
	 * Operation List から選択されたアイテムを返す
	 */
	private String getSelectedOpItem() {
		// Returns the selected operation's name, or an empty string when nothing is selected.
		String selectedOpItemName = "";
		if (opList.getSelectionIndex() < 0) { //opListでアイテムが選択されていない場合
			selectedOpItemName = "";
		} else {
			selectedOpItemName = opList.getItem(opList.getSelectionIndex());
		} //選択されているアイテムの名前をセット
		return selectedOpItemName;
	}

	/*
	 * ### [ Top Menu Task ][PortType] ##
	 */

	/* 新規にPortTypeを作り出す */
	public void setNewPType(String portTypeName, String portTypeDocumentation) {
		// Creates a port type with the given name and documentation, appends it to the list,
		// refreshes the page, then selects it and shows its documentation and operations.
		createPortType(portTypeName, portTypeDocumentation);
		portTypeList.add(portTypeName, portTypeList.getItemCount());
		docText.setData(portTypeName, portTypeDocumentation);
		portTypePage.getWSDLEditor().setNewDocument(definition);
		portTypePage.setPageData();

		//操作: PortType List で新PortTypeItemを選択状態にする
		for (int i = 0; i < portTypeList.getItemCount(); i++) {

			if (portTypeList.getItem(i).equals(portTypeName)) {
				portTypeList.select(i);
				portTypeList.setTopIndex(i);
			}
		}
		if (docText.getData(portTypeName) != null) {
			//PortType_ItemNameにdocumentation(テキスト)のデータが存在した場合

			docText.setText(docText.getData(portTypeName).toString());
			//DocumentationText にdocumentationデータをセット
		} else {
			docText.setText("");
			//存在しない場合、documentationをクリア
		}

		viewer.showSelectedOperations();
		//↑：オペレーション・リストに表示
		portTypePage.setButtonActivation();

	}

	/* PortType 作成処理 */
	private void createPortType(String portTypeName, String portTypeDocumentation) {
		// The new port type is built by the Definition, named in the cached target namespace and
		// added to it; documentation is attached only when it is not empty.
		PortType portType = definition.createPortType();
		QName qname = new QName(targetNamespace, portTypeName);
		portType.setQName(qname);

		if (portTypeDocumentation.length() > 0) { //ドキュメントが空でない場合

			setDocumentation(portType, portTypeDocumentation);
		}
		portType.setUndefined(false);
		definition.addPortType(portType);
	}

	/* PortTypeを削除 */
	private void deletePortType(String portTypeName) {
		// Removes the port type from the Definition only; bindings that refer to it are handled by
		// removeUsedItem through the binding page.
		QName qname = new QName(targetNamespace, portTypeName);
		if (definition.getPortType(qname) == null) {
			return;
		}
		definition.removePortType(qname);
		//↑：ポートタイプオブジェクトを削除
		portTypePage.getWSDLEditor().setNewDocument(definition);
		// setPageData follows the document regeneration so that the list is rebuilt without the
		// removed port type.
		portTypePage.setPageData();
	}

	/**
	 * PortTypeが参照されている場合のPortTypeリストの削除
	 * Binding側の参照も削除する
	 */
	public void removeUsedItem() {
		/*
		 * bindingPageにあるPortTypeItemへの参照も削除する
		 */
		if (bindingPage == null) {
			// The binding page is fetched on first use if it was not yet available when init ran.
			bindingPage = portTypePage.getWSDLEditor().getBindingPage();
		}
		BindingPageEditor bindingPageEditor = bindingPage.getPageEditor();
		if (bindingPageEditor == null) { //bindingPageEditorが存在しない場合
			return;
		}
		if (getSelectedItem() == null) {
			return;
		}
		String portTypeItemName = getSelectedItem();

		// Order matters: the port type is deleted first, then the name is dropped from usedItems,
		// then the binding page clears its references to that name.
		deletePortType(portTypeItemName);
		if (usedItems.contains(portTypeItemName) == true) {
			//使用中リストから削除
			usedItems.remove(portTypeItemName);
		}

		bindingPageEditor.removeReferingItems(portTypeItemName);

	}

	/* Operation を PortType から削除する */
	private void removeOperationFromPortType(String portTypeName,
			Operation operation) {
		// Rebuilds the port type's operation list without the given operation. The source is the
		// Vector stored as portTypeList data under the port type name, not the model list, which
		// is cleared first and refilled from it.
		QName qname = new QName(targetNamespace, portTypeName);

		String faultstr = "";
		String xmlstr = "";
		if (definition.getPortType(qname) == null) { //definition定義がnullの場合、return
			return;
		}
		// Without that stored Vector there is nothing to rebuild from, so the method stops before
		// changing the model.
		if (portTypeList.getData(portTypeName) == null) { //portTypeListのデータがnullの場合、return
			return;
		}

		PortType portType = definition.getPortType(qname);
		Vector operations = (Vector) portTypeList.getData(portTypeName);
		//↑：操作のデータを持ったオペレーションベクター変数をPorttypelist@data(操作)を代用する
		java.util.List list = portType.getOperations();
		if (list == null) { //ポートタイプオペレーションがnullの場合、return
			return;
		}
		list.clear();
		// The matching binding operation is removed using the operation's name, input and output,
		// which are unchanged at this point.
		removeBindingOperations(portTypeName, operation);
		// Null entries and the removed operation (compared with equals) are skipped; all other
		// stored operations are added back in their stored order.
		for (int i = 0; i < operations.size(); i++) {
			Operation op = (Operation) operations.get(i);
			if (op == null) {
				continue;
			} else if (operation.equals(op) == false) {
				list.add(op);
			}
		}
		portType.setUndefined(false);
		// The stored Vector is emptied and storeOperations runs next to refresh the stored
		// operations and the list for this port type.
		operations.removeAllElements();
		viewer.storeOperations(portType, portTypeName);
		opList.deselectAll();
		portTypePage.setButtonActivation();

		portTypePage.getWSDLEditor().setNewDocument(definition);
	}

	/**
	 * ドキュメンテーション文字列をdocumentation要素にして対象に設定する
	 *
	 */
	private void setDocumentation(Object obj, String doc) {
		// Wraps the text in a new documentation element created from the editor's document and
		// attaches it to the target; empty text attaches nothing.
		if (doc.length() <= 0) {
			//ドキュメンテーションが空の場合は何もしない
			return;
		}
		Element docElement = document.createElementNS("",
				"documentation");
		//create text element
		docElement.appendChild(document.createTextNode(doc));

		// The five type checks are independent; an object matching none of them gets no element.
		if (obj instanceof PortType) {
			( (PortType) obj).setDocumentationElement(docElement);

		}
		if (obj instanceof Operation) {
			( (Operation) obj).setDocumentationElement(docElement);
		}

		if (obj instanceof Input) {
			( (Input) obj).setDocumentationElement(docElement);
		}
		if (obj instanceof Output) {
			( (Output) obj).setDocumentationElement(docElement);
		}
		if (obj instanceof Fault) {
			( (Fault) obj).setDocumentationElement(docElement);
		}
	}

	/* ドキュメント編集処理 */
	public void editDocumentation() {
		// Saves the documentation text of the selected port type to the widget data and to the
		// model.
		if (getSelectedItem() == null) {
			return;
		}
		String portTypeItemName = getSelectedItem();
		String doc = docText.getText();
		// The text is stored as widget data first, so resetDocumentation later restores this saved
		// value.
		docText.setData(portTypeItemName, doc);
		QName qname = new QName(targetNamespace, portTypeItemName);
		if (definition.getPortType(qname) != null) {
			PortType portType = definition.getPortType(qname);

			// With no existing element, empty text creates none (setDocumentation skips it); with
			// an existing element, empty text sets its text to empty.
			if (portType.getDocumentationElement() == null) {
				setDocumentation(portType, doc);
			} else {
				updateDocumentation(portType, doc);
			}
		}
		portTypePage.getWSDLEditor().setNewDocument(definition);
		// Both buttons are disabled after saving.
		docEdit.setEnabled(false);
		docReset.setEnabled(false);
	}

	/* ドキュメント編集キャンセル処理 */
	public void resetDocumentation() {
		// getSelectedItem is called for its null check and for refreshing selectedItemName, which
		// the lookup below reads.
		if (getSelectedItem() == null) {
			return;
		}
		// Restores the last text saved for the port type, or clears the field if none was saved.
		if (docText.getData(selectedItemName) == null) {
			docText.setText("");
		} else {
			docText.setText(docText.getData(selectedItemName)
					.toString());
		}
		docEdit.setEnabled(false);
		docReset.setEnabled(false);
	}

	/**
	 * 既存のdocumentation要素のテキストを書き換える
	 *
	 * @param obj
	 * @param text
	 */
	private void updateDocumentation(Object obj, String text) {
		// For each matching type, replaces the value of the element's first child node, or appends
		// a new text node when it has no children. Example: for an element whose first child is
		// the text "old", that text becomes the new text.
		if (obj instanceof PortType) {
			Element ptDocElement = ( (PortType) obj).getDocumentationElement();

			if (ptDocElement.getChildNodes() != null) {

				if (ptDocElement.getChildNodes().item(0) != null) {

					ptDocElement.getChildNodes().item(0).setNodeValue(text);
				} else {

					ptDocElement.appendChild(document.createTextNode(text));
				}

			} else {

				ptDocElement.appendChild(document.createTextNode(text));
			}
		}
		if (obj instanceof Operation) {
			Element opDocElement = ( (Operation) obj).getDocumentationElement();
			if (opDocElement.getChildNodes() != null) {

				if (opDocElement.getChildNodes().item(0) != null) {
					opDocElement.getChildNodes().item(0).setNodeValue(text);
				} else {

					opDocElement.appendChild(document.createTextNode(text));
				}

			} else {
				opDocElement.appendChild(document.createTextNode(text));
			}

		}
		if (obj instanceof Input) {
			Element inDocElement = ( (Input) obj).getDocumentationElement();
			if (inDocElement.getChildNodes() != null) {
				if (inDocElement.getChildNodes().item(0) != null) {

					inDocElement.getChildNodes().item(0).setNodeValue(text);
				} else {

					inDocElement.appendChild(document.createTextNode(text));
				}

			} else {

				inDocElement.appendChild(document.createTextNode(text));
			}
		}
		if (obj instanceof Output) {
			Element outDocElement = ( (Output) obj).getDocumentationElement();
			if (outDocElement.getChildNodes() != null) {
				if (outDocElement.getChildNodes().item(0) != null) {

					outDocElement.getChildNodes().item(0).setNodeValue(text);
				} else {

					outDocElement.appendChild(document.createTextNode(text));
				}

			} else {
				outDocElement.appendChild(document.createTextNode(text));
			}
		}
		if (obj instanceof Fault) {
			Element fltDocElement = ( (Fault) obj).getDocumentationElement();
			if (fltDocElement.getChildNodes() != null) {
				if (fltDocElement.getChildNodes().item(0) != null) {

					fltDocElement.getChildNodes().item(0).setNodeValue(text);
				} else {

					fltDocElement.appendChild(document.createTextNode(text));

				}
			} else {
				fltDocElement.appendChild(document.createTextNode(text));
			}
		}
	}

	/*
	 * ### [ Top Menu Task ][Operation] ##
	 */
	/* Operationの追加処理 */
	public void addOperation(String opName, String opDoc, int opStyle,
			String inputMsgName, String inputDoc, String outputMsgName,
			String outputDoc, Table faultTable) {
		// Creates an operation in the selected port type from the dialog values, appends it,
		// refreshes the page, and restores the selection and documentation.
		if (getSelectedItem() == null) {
			return;
		}
		PortType portType = null;
		Operation operation = null; //オペレーション
		String portTypeName = getSelectedItem();
		QName qname = new QName(targetNamespace, portTypeName);
		if (definition.getPortType(qname) == null) {
			return;
		}

		portType = definition.getPortType(qname);
		// The Operation comes from the Definition; applyOperationEdit fills it before it is added
		// to the port type.
		operation = definition.createOperation();
		applyOperationEdit(portTypeName, operation, opName, opDoc, opStyle,
				inputMsgName, inputDoc, outputMsgName, outputDoc, faultTable);
		operation.setUndefined(false);
		portType.addOperation(operation);

		portType.setUndefined(false);
		portTypePage.getWSDLEditor().setNewDocument(definition);
		portTypePage.setPageData();
		//↑：とりあえずのPortTypeページを表示

		//操作: PortType List で新PortTypeItemを選択状態にする
		for (int i = 0; i < portTypeList.getItemCount(); i++) {
			if (portTypeName.equals(portTypeList.getItem(i))) {
				portTypeList.select(i);
				portTypeList.setTopIndex(i);

			}
		}
		if (docText.getData(portTypeName) != null) {
			docText.setText(docText.getData(portTypeName).toString());
		} else {
			docText.setText("");
		}

		viewer.storeOperations(portType, portTypeName);

	}

	/**
	 * Operation 編集処理の実行・
	 *
	 * @param oldOpName
	 * @param newOpName
	 * @param doc
	 * @param style
	 * @param inputMsg
	 * @param inputDoc
	 * @param outputMsg
	 * @param outputDoc
	 * @param faultTable
	 */
	public void editOperation(String oldOpName, String newOpName, String doc,
			int style, String inputMsg, String inputDoc, String outputMsg,
			String outputDoc, Table faultTable) {
		// Edits the named operation in place with the dialog values. Unlike renameOpListItem, it
		// creates no copy and does not change binding operations.
		if (getSelectedItem() == null) {
			return;
		}
		// An operation must be selected in opList, although the operation edited is found by
		// oldOpName below.
		if (opList.getSelectionIndex() < 0) {
			return;
		}

		PortType portType = null;
		String portTypeName = getSelectedItem();
		QName qname = new QName(targetNamespace, portTypeName);
		if (definition.getPortType(qname) == null) {
			return;
		}
		portType = definition.getPortType(qname);
		//↑：Porttype のデータをgetし、portTypeに代入

		Operation oldOp = portType.getOperation(oldOpName, null, null);
		// If no operation of the port type has oldOpName, nothing is changed.
		if (oldOp == null) {
			return;
		}
		applyOperationEdit(portTypeName, oldOp, newOpName, doc, style,
				inputMsg, inputDoc, outputMsg, outputDoc, faultTable);
		portType.setUndefined(false);
		portTypePage.getWSDLEditor().setNewDocument(definition);
		portTypePage.setPageData();
		//とりあえずPortTypeを表示

		//操作: PortType List で新PortTypeItemを選択状態にする
		for (int i = 0; i < portTypeList.getItemCount(); i++) {
			if (portTypeName.equals(portTypeList.getItem(i))) {
				portTypeList.select(i);
				portTypeList.setTopIndex(i);

			}
		}
		if (docText.getData(portTypeName) != null) {
			/*
			 * PortType_ItemNameにdocumentation(テキスト)のデータが存在した場合
			 */

			docText.setText(docText.getData(portTypeName).toString());
			//DocumentationText にdocumentationデータをセット
		} else {
			docText.setText("");
			//存在しない場合、documentationをクリア
		}

		viewer.storeOperations(portType, portTypeName);
	}

	private boolean containsOpListItem(String itemName) {
		String opListItem;
		// A null opList is treated as containing nothing.
		if (opList == null) {
			return false;
		}
		for (int i = 0; i < opList.getItemCount(); i++) {
			opListItem = opList.getItem(i);
			if (opListItem.equals(itemName)) {
				return true;
			}
		}
		return false;
	}

	//入力操作Vectorがnull、もしくは選択されたオペレーション名がnullの場合nullを返す
	/**
	 * 編集モードの場合、再帰処理であるuniqueName() に渡される入力用のOperation名を patternごとに振り分け
	 *
	 * @param portTypeName
	 * @param opName
	 * @param style
	 * @return uniqueName(inputOperations, opName, 0);
	 */
	@SuppressWarnings("unchecked")
	private String findInputName(String portTypeName, String opName,
			OperationType style) {
		// The existing input names for a port type are stored as portTypeList data under the name
		// plus "input", e.g. "Stockinput". The base name depends on the style: the operation name
		// for null or one-way, plus "Request" for request-response, plus "Solicit" for
		// solicit-response; for notification the result stays null.
		Vector inputOperations = (Vector) portTypeList.getData(portTypeName
				+ "input");
		if (inputOperations == null) { //データがnullの場合、NULLポインタを返す
			return null;
		} else if (opName == null) { //編集前の操作名がnullの場合、NULLポインタを返す
			return null;
		}

		String inputOpName = null;
		if (style == null) {
			inputOpName = uniqueName(inputOperations, opName, 0);
		} else if (style.equals(OperationType.ONE_WAY)) {
			inputOpName = uniqueName(inputOperations, opName, 0);
		} else if (style.equals(OperationType.REQUEST_RESPONSE)) {
			inputOpName = uniqueName(inputOperations, opName + "Request", 0);
		} else if (style.equals(OperationType.SOLICIT_RESPONSE)) {
			inputOpName = uniqueName(inputOperations, opName + "Solicit", 0);
		}
		return inputOpName;
	}

	/**
	 * 編集モード用
	 *
	 * @param portTypeName
	 * @param opName
	 * @param style
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private String findOutputName(String portTypeName, String opName,
			OperationType style) {
		Vector outputOperations = (Vector) portTypeList.getData(portTypeName
				+ "output");
		if (outputOperations == null) {
			return null;
		} else if (opName == null) {
			return null;
		}

		// Base name is the operation name for null or notification style and the name plus
		// "Response" for any other style, including one-way; existing names come from the "output"
		// data of the port type.
		Object outputOpName = null;
		if (style == null) {
			outputOpName = uniqueName(outputOperations, opName, 0);
		} else if (style.equals(OperationType.NOTIFICATION)) {
			outputOpName = uniqueName(outputOperations, opName, 0);
		} else {
			outputOpName = uniqueName(outputOperations, opName
					+ "Response", 0);
		}
		return (String) outputOpName;
	}

	/**
	 *
	 * @param names
	 * @param name
	 * @param counter
	 * @return
	 */
	//再帰処理（同名同型要素の一意化）
	private String uniqueName(Vector names, String name, int counter) {
		// Appends the counter to the name already built, not to the original: with "x" and "x1"
		// taken, "x" becomes "x1" and then "x12"; with only "x" taken the result is "x1".
		if (names.contains(name)) {
			counter = counter + 1;
			name = name + counter;
			name = uniqueName(names, name, counter);
		}
		return name;
	}

	/**
	 * "prefix:localPart" 形式の名前を QName に変換する
	 *
	 * @param prefixedName
	 * @return
	 */
	private QName toQName(String prefixedName) {
		// Splits at the first colon: "tns:Req" gives prefix "tns" and local part "Req", and
		// "a:b:c" gives prefix "a" and local part "b:c". A name without a colon yields null.
		int idx = prefixedName.indexOf(":");
		//prefixedName から改めてprefixを取り出すためのIndex
		if (idx < 0) { //prefixedNameに":"が含まれていなかった場合、
			return null;
		}

		String nsPrefix = prefixedName.substring(0, idx);
		//prefixedName から改めてprefixを取り出す
		String nsLocalPart = prefixedName.substring(idx + 1);
		// The prefix is resolved to a namespace URI by the page.
		String nsURI = portTypePage.getURI(nsPrefix);

		QName qname = new QName(nsURI, nsLocalPart);
		return qname;
	}

	/**
	 * Operation 編集後の　Definition 反映処理
	 *
	 * @param portTypeName
	 * @param operation
	 * @param opName
	 * @param opDoc
	 * @param opStyle
	 *            :OperationType
	 * @param inputMsgName
	 * @param inputDoc
	 * @param outputMsgName
	 * @param outputDoc
	 * @param faultTable
	 */
	private void applyOperationEdit(String portTypeName, Operation operation,
			String opName, String opDoc, int opStyle, String inputMsgName,
			String inputDoc, String outputMsgName, String outputDoc,
			Table faultTable) {
		// Writes the dialog values into the operation: name, style, input, output, faults and
		// documentation. Input and output names are computed only when opName already appears in
		// opList; otherwise they are set to null.
		QName inputQName = null, outputQName = null;
		String inputOpName = null; //operationNameを受け取るための入力変数
		String outputOpName = null;

		boolean existence = containsOpListItem(opName);

		operation.setName(opName);
		//ユーザが設定したオペレーション名にセット

		if (existence) { //存在する場合：編集モードのとき
			// The lookups use the operation's current style, read before the switch below changes
			// it.
			OperationType style = operation.getStyle();
			inputOpName = findInputName(portTypeName, opName, style);
			//↑：編集中の同じ操作スタイルパターンを操作のスタイルパターンから取得
			outputOpName = findOutputName(portTypeName, opName, style);
			//↑：編集中の同じ操作スタイルパターンを操作のスタイルパターンから取得
		}
		// A negative style stops after the rename, leaving style, messages, faults and
		// documentation as they were.
		if (opStyle < 0) {
			return;
		}
		Object inputObj = null;
		Object outputObj = null;
		//ここより「switch」で入出力エレメントを判定してある

		switch (opStyle) {
		// Style codes 0 to 3 map to one-way, request-response, solicit-response and notification;
		// any other value changes no messages and goes straight to the documentation step.
		case 0: //one way
			inputQName = toQName(inputMsgName);
			operation.setStyle(OperationType.ONE_WAY);
			// One-way drops any existing output.
			operation.setOutput(null);
			setInputMessage(operation, inputQName, inputDoc, inputOpName);
			setFaults(operation, faultTable);

			break;
		case 1: //request- response
			inputQName = toQName(inputMsgName);
			outputQName = toQName(outputMsgName);
			operation.setStyle(OperationType.REQUEST_RESPONSE);
			setInputMessage(operation, inputQName, inputDoc, inputOpName);
			setOutputMessage(operation, outputQName, outputDoc, outputOpName);
			setFaults(operation, faultTable);
			break;
		case 2: // Solicit-response output,input
			outputQName = toQName(outputMsgName);
			inputQName = toQName(inputMsgName);
			operation.setStyle(OperationType.SOLICIT_RESPONSE);
			// For solicit-response the output receives the name computed by findInputName and the
			// input the one from findOutputName, so for operation x the output gets a name based
			// on xSolicit and the input one based on xResponse.
			setOutputMessage(operation, outputQName, outputDoc, inputOpName);
			setInputMessage(operation, inputQName, inputDoc, outputOpName);
			setFaults(operation, faultTable);
			break;
		case 3: //notification
			outputQName = toQName(outputMsgName);
			operation.setStyle(OperationType.NOTIFICATION);
			setOutputMessage(operation, outputQName, outputDoc, outputOpName);
			setFaults(operation, faultTable);
			break;
		}

		//オペレーションのdocumentationを設定
		if (operation.getDocumentationElement() == null) {
			if (opDoc.length() > 0) {
				setDocumentation(operation, opDoc);
			}
		} else {
			// An existing element is updated even with empty text; a missing one is created only
			// for non-empty text.
			updateDocumentation(operation, opDoc);
		}
	}

	/**
	 * インポートされた外部定義からメッセージを得るためのメソッド
	 *
	 * @param qname
	 * @return
	 */
	private Message findImportedMessage(QName qname) {
		// Resolves the namespace to a prefix through the definition page, the prefix to an
		// imported Definition through the port type page, then looks up the message there; a miss
		// at any step returns null.
		if (qname == null) {
			return null;
		}
		String targetNS = qname.getNamespaceURI();
		String targetLocalName = qname.getLocalPart();
		String prefix = definitionPage.getNamespacePrefix(targetNS);
		if (prefix == null) {
			return null;
		}
		Definition importedDef = portTypePage.getImportedDefByTns(prefix);
		if (importedDef == null) {
			return null;
		}
		Message newMessage = importedDef.getMessage(qname);
		return newMessage;
	}

	/**
	 * InputMessageの登録
	 *
	 * @param operation
	 * @param muchageName
	 * @param inputDoc
	 * @param operationName
	 */
	private void setInputMessage(Operation operation, QName muchageName,
			String inputDoc, String operationName) {
		// Sets the message, documentation and name of the operation's input, creating the input if
		// there is none. The message comes from this Definition or else from an imported one, and
		// may end up null.
		Input inputObj = null;

		if (operation.getInput() == null) { //Operationがinputオブジェクト	を持っていない場合、
			inputObj = new InputImpl();

			if (definition.getMessage(muchageName) != null) {
				//つかわれているDefinitionがmessageを持っていた場合
				inputObj.setMessage(definition.getMessage(muchageName));
			} else {
				//インポートされた外部定義のメッセージ
				inputObj.setMessage(findImportedMessage(muchageName));
			}

			if (inputDoc.length() > 0) { //inputのドキュメンテーションが空でない場合
				setDocumentation(inputObj, inputDoc);
			}
			//生成されたすべてのinputオブジェクトにinputOperationNameを設定
			inputObj.setName(operationName);
			// The name is always overwritten, including with null when no name was computed.
			operation.setInput(inputObj);
		} else { //Operationがinputオブジェクトを持っていた場合、
			inputObj = operation.getInput();

			if (definition.getMessage(muchageName) != null) {
				//Definition が同ページからMessageを作っていた場合、
				inputObj.setMessage(definition.getMessage(muchageName));
			} else {
				//インポートされた外部定義のメッセージ
				inputObj.setMessage(findImportedMessage(muchageName));
			}
			if (inputObj.getDocumentationElement() != null) { //InputDocumentationElementがnullじゃない場合
				updateDocumentation(inputObj, inputDoc);
			} else {
				if (inputDoc.length() > 0) {
					setDocumentation(inputObj, inputDoc);
				}
			}
			// The same rules apply to an existing input: message replaced, documentation updated
			// even to empty text, name overwritten.
			inputObj.setName(operationName);
			operation.setInput(inputObj);
		}
	}

	/**
	 * OutputMessageの登録
	 *
	 * @param operation
	 * @param muchageName
	 * @param outputDoc
	 * @param operationName
	 */
	private void setOutputMessage(Operation operation, QName muchageName,
			String outputDoc, String operationName) {
		// Same steps as setInputMessage, applied to the output.
		Output outputObj = null;

		if (operation.getOutput() == null) {
			outputObj = new OutputImpl();

			if (definition.getMessage(muchageName) != null) {
				//つかわれているDefinitionがmessageを持っていた場合
				outputObj.setMessage(definition.getMessage(muchageName));
			} else {
				//インポートされた外部定義のメッセージ
				outputObj.setMessage(findImportedMessage(muchageName));
			}

			if (outputDoc.length() > 0) {
				setDocumentation(outputObj, outputDoc);
			}
			// The name is overwritten here too, with null when none was computed.
			outputObj.setName(operationName);
			operation.setOutput(outputObj);
		} else {
			outputObj = operation.getOutput();
			if (definition.getMessage(muchageName) != null) {
				outputObj.setMessage(definition.getMessage(muchageName));
			} else {
				//インポートされた外部定義のメッセージ
				outputObj.setMessage(findImportedMessage(muchageName));
			}
			if (outputObj.getDocumentationElement() != null) {
				updateDocumentation(outputObj, outputDoc);
			} else {
				if (outputDoc.length() > 0) {
					setDocumentation(outputObj, outputDoc);
				}
			}
			outputObj.setName(operationName);
			operation.setOutput(outputObj);
		}
	}

	/**
	 * Operationにフォルトテーブル内の行からフォルトを設定する
	 *
	 * @param operation
	 * @param faultTable
	 */
	private void setFaults(Operation operation, Table faultTable) {
		// Existing faults are cleared first, so the table rows fully replace them.
		operation.getFaults().clear();
		for (int i = 0; i < faultTable.getItemCount(); i++) {
			TableItem item = faultTable.getItem(i);
			// Each row gives one fault: column 0 is the name, 1 the prefixed message name, 2 the
			// documentation.
			operation.addFault(createFault(item.getText(0), item.getText(1),
					item.getText(2)));
		}
	}

	/**
	 * フォルトを生成する
	 *
	 * @param faultName
	 * @param faultMessageName
	 * @param faultDoc
	 * @return
	 */
	private Fault createFault(String faultName, String faultMessageName,
			String faultDoc) {
		// An empty name becomes null; the message is resolved like an input message, first from
		// this Definition and then from an import.
		FaultImpl fault = new FaultImpl();
		if (faultName.length() <= 0) {
			fault.setName(null);
		} else {
			fault.setName(faultName);
		}

		QName faultMessageNameQN = toQName(faultMessageName);
		if (definition.getMessage(faultMessageNameQN) != null) {
			//つかわれているDefinitionがmessageを持っていた場合
			fault.setMessage(definition.getMessage(faultMessageNameQN));
		} else {
			//インポートされた外部定義のメッセージオブジェクト
			fault.setMessage(findImportedMessage(faultMessageNameQN));
		}

		if (faultDoc.length() > 0) {
			setDocumentation(fault, faultDoc);
		}

		return fault;

	}

	/* PortTypeがBindingから参照されているかどうか */
	private boolean isUsedPortType(String purpose) {
		// A linear search by equals over the port type names that bindings refer to; a null vector
		// means none are referenced.
		boolean exist = false;
		if (usedItems == null) {
			return false;
		} else {
			for (int i = 0; i < usedItems.size(); i++) {
				if (purpose.equals(usedItems.get(i))) {
					return true;
				}
			}
		}
		return exist;
	}

	public List getPortTypeList() {
		return portTypeList;
	}

	public List getOpList() {
		return opList;
	}

}
