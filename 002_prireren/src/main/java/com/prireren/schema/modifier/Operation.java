package com.prireren.schema.modifier;

import com.prireren.schema.exception.ValidationException;

/**
 * <div class="en">
 * The operation logic that allows dialog boxes to design user inputs.
 * </div>
 * <div class="jp">
 * ダイアログなどが使用するユーザ入力を設計するための演算ロジック．
 * </div>
 *
 */
public interface Operation {

    /**
     * <div class="en">
     * Define the standard operation types.
     * </div>
     * <div class="jp">
     * 標準の操作種別の定義．
     * </div>
     */
    final static int OP_TYPE_NEW_CHILD = 0;
    /**
     * The int and String constants in this interface are compile-time constants. Their values are
     * copied into calling classes when those classes are compiled, so changing a value means
     * recompiling every user.
     */
    final static int OP_TYPE_NEW_SIBLING = 1;
    final static int OP_TYPE_PROPERTY_ENUM = 2;
    final static int OP_TYPE_PROPERTY_TEXT = 3;
    /**
     * No constant has the value 4, so the ids are not contiguous. Code that sizes an array by the
     * highest id, or walks the ids in a loop, must allow for that gap.
     */
    final static int OP_TYPE_DELETE = 5;
    final static int OP_TYPE_NEW_CHILD_REFERENCE = 6;
    final static int OP_TYPE_NEW_SIBLING_REFERENCE = 7;
    final static int OP_TYPE_SHIFT = 8;
    final static int OP_TYPE_SET_ANNOTATION = 9;
    
    final static int OP_TYPE_IMPORT = 10;
    final static int OP_TYPE_REFERENCE = 11;
    
    final static int OP_TYPE_NEW_REDEFINE = 12;

    final static int OP_TYPE_PROPERTY_ADD = 13;
    final static int OP_TYPE_PROPERTY_DEL = 14;
    
    /**
     * <div class="en">
     * Modes for pasting.<br>
     * Depending on how to paste, the processing will differ.<br>
     * The solution will be as follows:<br>
     * </div>
     * <div class="jp">
     * 貼り付け用のモード<br>
     * pasteの方法に応じて処理が変わる．
     * このsolution一覧は以下の通りとする<br>
     * </div>
     * <ol>
     * <li>
     * <div class="en">
     * OP_PASTE_MODE_NONE<br>
     * 状態を無視する．部分木をそのまま載せる．ただし，既存のノードIDとの同一性でエラーとなり得る
     * </div>
     * <div class="jp">
     * OP_PASTE_MODE_NONE<br>
     * この状態を無視する．部分木をそのまま載せる．ただし，既存のノードIDとの同一性でエラーとなり得る
     * </div>
     * </li>
     * <li>
     * <div class="en">
     * OP_PASTE_MODE_COPY<br>
     * ノードIDを注入し直すなど部分木そのものを新しく作成する
     * </div>
     * <div class="jp">
     * OP_PASTE_MODE_COPY<br>
     * ノードIDを注入し直すなど部分木そのものを新しく作成する
     * </div>
     * </li>
     * <li>
     * <div class="en">
     * OP_PASTE_MODE_MOVE<br>
     * 単純に付け替える．ノードIDはそのまま
     * </div>
     * <div class="jp">
     * OP_PASTE_MODE_MOVE<br>
     * 単純に付け替える．ノードIDはそのまま
     * </div>
     * </li>
     * <li>
     * <div class="en">
     * OP_PASTE_MODE_LINK<br>
     * 参照ノードとして追加する．この参照ノード拡張プロパティ Inclusion Href に参照先（アンカー）を入れるものとする
     * </div>
     * <div class="jp">
     * OP_PASTE_MODE_LINK<br>
     * 参照ノードとして追加する．この参照ノード拡張プロパティ Inclusion Href に参照先（アンカー）を入れるものとする
     * </div>
     * </li>
     * <li>
     * <div class="en">
     * OP_PASTE_MODE_DELETE<br>
     * 削除して終わり．実質バイパスと言う位置づけ．カットしたスナップショットだけを残して、実体は消す
     * </div>
     * <div class="jp">
     * OP_PASTE_MODE_DELETE<br>
     * 削除して終わり．実質バイパスと言う位置づけ．カットしたスナップショットだけを残して、実体は消す
     * </div>
     * </li>
     * </ol>
     */
    final static Integer OP_PASTE_MODE_NONE = new Integer(0);
    /**
     * These and OP_PASTE_MODE_NONE above are each a separate boxed Integer made with new.
     * Comparing a mode with == against another Integer of the same value, such as one from
     * Integer.valueOf or autoboxing, gives false. Compare with equals or intValue instead.
     */
    final static Integer OP_PASTE_MODE_COPY = new Integer(1);
    final static Integer OP_PASTE_MODE_MOVE = new Integer(2);
    final static Integer OP_PASTE_MODE_LINK = new Integer(3);
    final static Integer OP_PASTE_MODE_DELETE = new Integer(4);

    /**
     * <div class="en">
     * The action name that appears on the dialog.
     * </div>
     * <div class="jp">
     * ダイアログ上に現れるアクション名称．
     * </div>
     */
    final static String OP_NAME_NEW_CHILD = "new child";
    final static String OP_NAME_NEW_SIBLING = "new sibling";
    final static String OP_NAME_DELETE = "delete";
    /**
     * Several dialog names, such as this one, subst. group, base type and compositor, have no
     * OP_TYPE constant with a matching suffix. Names and ids do not map one to one.
     */
    final static String OP_NAME_TYPE = "type";
    final static String OP_NAME_SUBST_GROUP = "subst. group";
    final static String OP_NAME_BASE_TYPE = "base type";
    final static String OP_NAME_ADD_MEMBER = "add member type";
    final static String OP_NAME_DEL_MEMBER = "del member type";
    final static String OP_NAME_DERIVATION = "derivation";
    final static String OP_NAME_CONTENT = "content";
    final static String OP_NAME_NEW_CHILD_REFERENCE = "new child ref";
    final static String OP_NAME_NEW_SIBLING_REFERENCE = "new sibling ref";
    final static String OP_NAME_SET_COMPOSITOR = "compositor";
    final static String OP_NAME_SHIFT = "shift";
    final static String OP_NAME_SET_ANNOTATION = "annotation";
    
    final static String OP_NAME_IMPORT = "import";
    final static String OP_NAME_REFERENCE = "referenced from";

    final static String OP_NAME_REDEFINE = "redefine";
    

    /**
     * <div class="en">
     * Retrieves the name of the work on the dialog.
     * </div>
     * <div class="jp">
     * ダイアログ上での当該作業の名称を取得する．
     * </div>
     * 
     * @return
     *         <div class="en">operation name</div>
     *         <div class="jp">操作名称</div>
     */
    public String getName();

    /**
     * <div class="en">
     * To get a description of the work on the dialog.
     * </div>
     * <div class="jp">
     * ダイアログ上での当該作業の記述を取得する．
     * </div>
     *
     * @return
     *         <div class="en">operation description</div>
     *         <div class="jp">操作記述</div>
     *
     */
    public String getDesc();

    /**
     * <div class="en">
     * Get standard ID for actions. List is listed as static field
     * </div>
     * <div class="jp">
     * 操作に対する標準IDを取得する．リストはstaticフィールドを参照
     * </div>
     *
     * @return
     *         <div class="en">operation id</div>
     *         <div class="jp">操作種別ID</div>
     * 
     */
    public int getId();

    /**
     * <div class="en">
     * It gets how much the action has a variation.
     * </div>
     * <div class="jp">
     * 動作に対してどのようなバリエーションを持つかを取得する．
     * </div>
     * 
     * @return
     *         <div class="en">Number of the situation</div>
     *         <div class="jp">状況の数</div>
     *
     */
    public int getVariantCnt();

    /**
     * <div class="en">
     * Get the name of the action variant. But, when it is non-option, be sure
     * to return null or empty string.
     * </div>
     * <div class="jp">
     * 動作のバリエーション名称を取得する．<br/>
     * ただし、これが非選択肢の場合、必ずnullもしくは空文字列を返すようにすること．
     * </div>
     *
     * @param x
     *          <div class="en">th number</div>
     *          <div class="jp">第何番</div>
     * @return
     *         <div class="en">variation name</div>
     *         <div class="jp">バリエーション名称</div>
     */
    public String getVariant(int x);

    /**
     * <div class="jp">
     * 動作のバリエーションをオブジェクトとして取得する．<br/>
     * </div>
     * <div class="jp">
     * このメソッドはcombobox以上の選択肢意外を必要とするケースで使用するものとする。<br/>
     * ただし、ここでobjectのnullチェックは行わないので、もし必要かってくるなら、個別のimplのMethodで行うものとする。<br/>
     * 例えばそれは、mapユーザーIdに対するユーザ選択などで使用しうる<br/>
     * </div>
     *
     * @param x
     *          <div class="en">th number</div>
     *          <div class="jp">第何番</div>
     * @return
     *         <div class="jp">バリエーション</div>
     */
    public Object getVariantAsObject(int x);

    public void setVariant(int x);
    /**
     * The interface sets no rule about null data here. As the comment on getVariantAsObject says
     * for that method, any null check belongs to the implementation.
     */
    public void setVariantAsObject(int x,Object data);

    /**
     * This is not the same as getVariant(int). That overload returns a variant name for an index,
     * while this one takes no argument and returns an int.
     */
    public int getVariant();

    /**
     * <div class="jp">
     * このメソッドはテキストエリアなどの選択肢以外を必要とするケースで使用するものとする。<br/>
     * ただし、ここでobjectのnullチェックは行わないので、もし必要かってくるなら、個別のimplのMethodで行うものとする。<br/>
     * </div>
     * 
     * @param x
     *          <div class="en">Instance</div>
     *          <div class="jp">インスタンス</div>
     */
    public void setData(Object x);
    /**
     * This is the counterpart of setData, which does no null check at this level. Callers should
     * be ready for whatever the implementation stored, including null.
     */
    public Object getData();
    public boolean getReadonly();

    public String getCategory();

    /**
     * <div class="jp">
     * 実行可能かどうかの事前チェック
     * </div>
     *
     * @throws ValidationException
     *          <div class="en">if the operation is not possible</div>
     *          <div class="jp">実行できない場合</div>
     */
    public void checkPossible() throws ValidationException;
}
