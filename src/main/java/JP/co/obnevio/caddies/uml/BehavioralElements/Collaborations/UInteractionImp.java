/*
 * Models an interaction made of messages, fragments, formal gates and the interaction uses that
 * refer to it, plus a context collaboration and an argument string. Each mutator calls setChanged.
 * storeState writes every field into a Hashtable under short keys, and restoreState reads back
 * only the keys that are present, with a Boolean flag that can null the context. clone gives the
 * copy its own lists. getXMISubset and getMergeSubset expose fragments, messages and gates as
 * child elements. readObject replaces null lists and a null argument with empty values after
 * default deserialization.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 協調の相互作用を実現する実装クラス。<BR>
 *
 */
public class UInteractionImp
    extends UModelElementImp
    implements UInteraction {

    /** default serial version UID. */
    static final long serialVersionUID = 7906886745068039595L;

    /**
     * 相互作用の構造を表すメッセージのリストを表します。<BR>
     */
    protected List message = new ArrayList(0);

    /**
     * この相互作用を参照する相互作用の使用のリストを表します。<BR>
     */
    protected List referstoInvs = new ArrayList(0);

    /**
     * 相互作用のフラグメントのリストを表します。<BR>
     */
    protected List fragments = new ArrayList(0);

    /**
     * 相互作用のコンテキスト協調を表します。<BR>
     */
    UCollaboration context = null;

    /**
     * ふるまいの複数のインスタンス間でパラメータにすることで相互作用のインスタンスを参照します。<BR>
     */
    private String argument = "".intern();

    /**
     * 形式ゲートのリストを表します。<BR>
     */
    private List formalGates = new ArrayList(0);

    /**
     * 相互作用のコンテキスト協調を設定します。<BR>
     *
     * @param value		相互作用のコンテキスト協調を表します。<BR>
     */
    public void setContext(UCollaboration value) {
        // This context is also the value returned by getXMINamespace.
        context = value;
        setChanged();
    }

    /**
     * 相互作用のコンテキスト協調を取得します。<BR>
     *
     * @return	相互作用のコンテキスト協調を返します。<BR>
     */
    public UCollaboration getContext() {
        return context;
    }

    /**
     * 相互作用の構造を表すメッセージを取得します。<BR>
     */
    public List getMessages() {
        // The live list is returned, so edits made through it skip setChanged.
        return message;
    }

    /**
     * 相互作用の構造を表すメッセージを付加します。<BR>
     */
    public void addMessage(UMessage msg) {
        // Duplicates are kept. removeMessage then drops only the first equal entry.
        message.add(msg);
        setChanged();
    }

    /**
     * 相互作用の構造を表すメッセージを削除します。<BR>
     */
    public void removeMessage(UMessage msg) {
        message.remove(msg);
        setChanged();
    }

    /**
     * 相互作用の構造を表す全てのメッセージを削除します。<BR>
     */
    public void removeAllMessages() {
        message.clear();
        setChanged();
    }

    /**
     * 形式ゲートを付加します。<BR>
     */
    public void addFormalGate(UGate gate) {
        // setChanged runs before the list change here, whereas the message and fragment methods
        // run it after; either way both happen on every call.
        setChanged();
        formalGates.add(gate);
    }

    /**
     * 全ての形式ゲートを取得します。<BR>
     *
     * @return 全ての形式ゲートのリストを返します。<BR>
     */
    public List getAllFormalGates() {
        // The live list is returned, not a copy.
        return formalGates;
    }

    /**
     * 形式ゲートを削除します。<BR>
     */
    public void removeFormalGate(UGate gate) {
        setChanged();
        formalGates.remove(gate);
    }

    /**
     * 全ての形式ゲートを削除します。<BR>
     */
    public void removeAllFormalGates() {
        setChanged();
        formalGates.clear();
    }

    /**
     * この相互作用の全ての値を格納します。<BR>
     *
     * @param hash ハッシュテーブル。<BR>
     */
    public void storeState(Hashtable hash) {
        // Unlike the fragment class, this method stores the parent's state before its own keys.
        super.storeState(hash);
        // インスタンス変数の保存
        if (argument != null) {
            // setArgument accepts null, and a null argument is simply not written.
            hash.put("a27", argument);
        }
        // "i9" records whether a context existed, so that restoreState can clear context even
        // though "i8" is absent when it is null.
        if (context != null) {
            hash.put("i8", context);
            hash.put("i9", Boolean.TRUE);
        } else {
            hash.put("i9", Boolean.FALSE);
        }
        // Each list is stored only when non-null, after passing through CollectionUtil.copy.
        if (message != null) {
            hash.put(
                "m4",
                JP.co.obnevio.caddies.golf.util.CollectionUtil.copy(message));
        }
        if (fragments != null) {
            hash.put(
                "f2",
                JP.co.obnevio.caddies.golf.util.CollectionUtil.copy(fragments));
        }
        if (formalGates != null) {
            hash.put(
                "f3",
                JP.co.obnevio.caddies.golf.util.CollectionUtil.copy(formalGates));
        }
        if (referstoInvs != null) {
            hash.put(
                "r28",
                JP.co.obnevio.caddies.golf.util.CollectionUtil.copy(referstoInvs));
        }
    }
    /**
     * この相互作用の全ての値を復元します。<BR>
     *
     * @param hash ハッシュテーブル。<BR>
     */
    public void restoreState(Hashtable hash) {
        // インスタンス変数の復帰
        String tmpStr = null;

        // A missing key keeps the current value. This method resets nothing on its own except
        // through the "i9" flag.
        tmpStr = (String) hash.get("a27");
        if (tmpStr != null) {
            argument = tmpStr;
        }

        UCollaboration tmpCol = (UCollaboration) hash.get("i8");
        if (tmpCol != null) {
            context = tmpCol;
        }

        // For example, {"i9": FALSE} sets context to null, while a hash with no "i9" key keeps
        // whatever context was present.
        if (hash.get("i9") != null && !((Boolean) hash.get("i9")).booleanValue()) {
            context = null;
        }

        List tmpList;
        // Each list is replaced only when its key is present, so a partial hash leaves the other
        // lists as they were.
        tmpList = (List) hash.get("m4");
        if (tmpList != null) {
            message = JP.co.obnevio.caddies.golf.util.CollectionUtil.copy(tmpList);
        }
        tmpList = (List) hash.get("f2");
        if (tmpList != null) {
            fragments = JP.co.obnevio.caddies.golf.util.CollectionUtil.copy(tmpList);
        }
        tmpList = (List) hash.get("f3");
        if (tmpList != null) {
            formalGates = JP.co.obnevio.caddies.golf.util.CollectionUtil.copy(tmpList);
        }
        tmpList = (List) hash.get("r28");
        if (tmpList != null) {
            referstoInvs = JP.co.obnevio.caddies.golf.util.CollectionUtil.copy(tmpList);
        }

        // The parent's state is restored last, after this class's fields.
        super.restoreState(hash);
    }

    /**
     * クローンを生成します。<BR>
     *
     * <p>このインスタンスの clone メソッドは、浅いコピーを実行し、
     * 直接の親子関係にある要素のクローンを生成します。
     * このインスタンスのクローンを生成すると、
     * インスタンス変数はクローンされたインスタンス変数を指すようになります。
     * このインスタンスのクローンはモデルに含まれません。</p>
     *
     * <p>クローンは、{@link java.lang.Object#clone Object.clone}
     * メソッドで処理されます。</p>
     *
     * @return このインスタンスのクローン
     */
    public Object clone() {
        // The lists are replaced with copies here, so the clone does not share message, fragment,
        // gate and reference lists with this instance.
        UInteractionImp clone = (UInteractionImp) super.clone();
        // Only message is null-checked. The other three lists are copied directly, which relies on
        // them being non-null, as readObject ensures. Each new ArrayList copies the list but
        // shares its elements.
        if (message != null) {
            clone.message = new ArrayList(message);
        }
        clone.fragments = new ArrayList(fragments);
        clone.formalGates = new ArrayList(formalGates);
        clone.referstoInvs = new ArrayList(referstoInvs);
        return clone;
    }

    /**
     * リスト表示対象かどうかを返します。<BR>
     *
     * @return このクラスでは false を返します。
     */
    public boolean isSearchable() {
        // Always false, so instances of this class are never offered in list displays.
        return false;
    }

    /**
     * 要素を表す文字列を返します。<BR>
     *
     * @return 要素を表す文字列。<BR>
     *
     */
    public String toString() {
        // When the parent gives an empty string, the label from CollectionUtil.getLabel is used
        // instead.
        return
            "".equals(super.toString())
                ? JP.co.obnevio.caddies.golf.util.CollectionUtil.getLabel(this).toString()
                : super.toString();
    }

    /**
     * 属している要素を返します。<BR>
     *
     * @return 相互作用のコンテキスト協調、
     * 存在しない場合は null。<BR>
     */
    public UElement getXMINamespace() {
        // Returns null when no context has been set.
        return this.context;
    }

    /**
     * XML 化する子要素を返します。<BR>
     *
     * @return XML 化する子要素。<BR>
     *
     */
    public List getXMISubset() {
        // Fragments, then messages, then formal gates are appended to the parent's subset. The
        // referring interaction uses and the context are not included.
        List subset = super.getXMISubset();
        subset.addAll(fragments);
        subset.addAll(message);
        subset.addAll(formalGates);
        return subset;
    }

    /**
     * マージ対象の子要素のリストを返します。<BR>
     *
     * @return マージ対象の子要素のリスト。<BR>
     */
    public List getMergeSubset() {
        // The merge subset uses the same children, in the same order, as getXMISubset.
        List subset = super.getMergeSubset();
        subset.addAll(fragments);
        subset.addAll(message);
        subset.addAll(formalGates);
        return subset;
    }

    /**
     * 引数の要素と等しいかどうかを返します。<BR>
     * このクラスでは常に false を返します。
     * @return 等しいかどうか。<BR>
     *
     */
    public boolean equivalent(UElement element) {
        // Always false, whatever the argument, including this instance itself.
        return false;
    }

    /**
     * インスタンス変数の値が等しいかどうかを調べます。<BR>
     * 親クラスの同名メソッドを参照してください。
     *
     * @param element
     * @return インスタンス変数の値が等しい場合は <code>true</code>、等しくない場合は <code>false</code>。
     */
    public boolean attributesEqual(UElement element) {
        // The parent check comes first, then the cast, which assumes a UInteraction, then
        // visibility, and finally the argument through JomtUtilities.isEqualAttribute. Lists and
        // context are not compared here.
        if (!super.attributesEqual(element)) {
            return false;
        }
        final UInteraction interaction = (UInteraction) element;
        if (!this.visibilityEqual(interaction)) {
            return false;
        }
        return JomtUtilities.isEqualAttribute(
            this.argument,
            interaction.getArgument());
    }

    //
    // 		相互作用のインタラクション断片
    //
    /**
     * 相互作用のインタラクション断片を付加します。<BR>
     *
     */
    public void addFragment(UInteractionFragment value) {
        // setChanged follows the list change, and duplicates are allowed.
        fragments.add(value);
        setChanged();
    }

    /**
     * 相互作用のインタラクション断片を削除します。<BR>
     *
     */
    public void removeFragment(UInteractionFragment value) {
        fragments.remove(value);
        setChanged();
    }

    /**
     * 相互作用のインタラクション断片を全て削除します。<BR>
     *
     */
    public void removeAllFragments() {
        fragments.clear();
        setChanged();
    }

    /**
     * 相互作用のインタラクション断片のリストを取得します。<BR>
     *
     * @return 相互作用のインタラクション断片のリストを返します。<BR>
     */
    public List getFragments() {
        return fragments;
    }

    //
    // 		相互作用の使用
    //
    /**
     * この相互作用を参照する相互作用の使用のリストを取得します。<BR>
     *
     * @return この相互作用を参照する相互作用の使用のリストを返します。<BR>
     */
    public List getRefersToInv() {
        // Live list; the interaction uses stored here are not part of the XMI or merge subsets.
        return referstoInvs;
    }

    /**
     * この相互作用を参照する相互作用の使用を付加します。<BR>
     *
     */
    public void addRefersToInv(UInteractionUse value) {
        referstoInvs.add(value);
        setChanged();
    }

    /**
     * この相互作用を参照する相互作用の使用を削除します。<BR>
     *
     */
    public void removeRefersToInv(UInteractionUse value) {
        referstoInvs.remove(value);
        setChanged();
    }

    /**
     * この相互作用を参照する全ての相互作用の使用を削除します。<BR>
     */
    public void removeAllRefersToInvs() {
        referstoInvs.clear();
        setChanged();
    }

    //
    //	retrive values
    //
    /**
     * この相互作用の引数を取得します。<BR>
     *
     * @return 文字列を返します。ない場合は空文字を返します。<BR>
     */
    public String getArgument() {
        // This can be null after setArgument(null); readObject restores an empty string only on
        // deserialization.
        return argument;
    }

    /**
     * この相互作用の引数を設定します。<BR>
     *
     */
    public void setArgument(String value) {
        setChanged();
        // No null check is made, and setChanged has already run before the assignment.
        argument = value;
    }

    /**
     * 相互作用システムのオブジェクト入力をデシリアライズします。<BR>
     *
     * @param in		デシリアライズする入力ストリーム。<BR>
     * @exception IOException		入出力で例外が発生した場合。<BR>
     * @exception ClassNotFoundException	クラスが見つからなかった場合。<BR>
     */
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        // Field initializers do not run during deserialization, so fields absent from the stream
        // come back null. The checks below restore empty defaults for the argument, fragments,
        // formal gates and referring uses, but not for message.
        in.defaultReadObject();
        if (argument == null) {
            argument = "";
        }

        if (fragments == null) {
            fragments = new ArrayList(0);
        }

        if (formalGates == null) {
            formalGates = new ArrayList(0);
        }

        if (referstoInvs == null) {
            referstoInvs = new ArrayList(0);
        }
    }
}
