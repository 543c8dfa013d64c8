/*
 * Models the anchor line that links an association class box to its association path, as a binary
 * relation whose source is the class presentation and whose target is the path presentation. The
 * accessors are aliases for the inherited source and target, so both views share one state.
 * Validation checks the diagram link in both directions and checks that both ends refer to the
 * same association class model.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Observable;

/**
 * 関連クラスアンカWrapper。
 */
public class AssociationClassAnchorPresentation
    extends  BinaryRelationPresentation
    implements  IAssociationClassAnchorPresentation {

/**
 * serialVersionUID
 */
static final long serialVersionUID = -2032314566210314560L;

/**
 * 関連クラスプレゼンテーションを設定します。
 * @param value IUPresentation 関連クラスプレゼンテーション
 */
@Override
public void setAssociationClassPresentation( IUPresentation value ) {
    // The class presentation is stored as the relation's source, so getSourcePresentation returns
    // this same object.
    setSourcePresentation( value );
}

/**
 * 関連クラスプレゼンテーションを返します。
 * @return IUPresentation 関連クラスプレゼンテーション
 */
@Override
public IUPresentation getAssociationClassPresentation() {
    return getSourcePresentation();
}

/**
 * 関連パスプレゼンテーションを設定します。
 * @param value IAssociationPresentation 関連パスプレゼンテーション
 */
@Override
public void setAssociationPathPresentation( IAssociationPresentation value ) {
    // The path is stored as the relation's target, and getAssociationPathPresentation reads it
    // back as a plain IUPresentation.
    setTargetPresentation( value );
}

/**
 * 関連パスプレゼンテーションを返します。
 * @return IUPresentation 関連パスプレゼンテーション
 */
@Override
public IUPresentation getAssociationPathPresentation() {
    return getTargetPresentation();
}

/**
 * observerが更新されたときに呼ばれます。
 * @param o Observable observeされている対象。
 * @param arg Object
 */
@Override
public void update( Observable o, Object arg ) {
    if( isValid() ) {
        // Updates are ignored while the presentation is invalid, and the incoming arg is dropped:
        // null goes to both the superclass and the observers.
        super.update( o, null );
        notifyObservers( null );
    }
}

/**
 * 自身のvalidateを行います。
 * @param em JomtEntityStore Jomtエンティティ集合
 */
@Override
public void validate( JomtEntityStore em ) {
    //自身のチェックを行う
    //親のdiagramが、空、あるいはdiagramが最初から持っているかどうか
    validateDiagram( em );
    //関連クラスチェック
    validateAssociationClass();
}

/**
 * A presentation with no diagram passes; otherwise the diagram must be in the entity store and
 * must list this presentation among its own.
 */
private void validateDiagram( JomtEntityStore em ) {
    UDiagram d = getDiagram();
    if( d != null ) {
        if( !em.containsEntity( d ) ) {
            entityErrorMsg( this, "diagram" );
        }
        if( !d.getPresentations().contains( this ) ) {
            inverseErrorMsg( this, "diagram" );
        }
    }
}

private void validateAssociationClass() {
    IUPresentation tmpClas = getAssociationClassPresentation();
    // Skips the check when the source is not an association class presentation, which includes a
    // null source.
    if( !( tmpClas instanceof IAssociationClassPresentation ) ) {
        return;
    }
    IAssociationClassPresentation ac
            = ( IAssociationClassPresentation ) tmpClas;
    IUPresentation dst = getTargetPresentation();
    IUPresentation src = getSourcePresentation();
    if( ac == null ) {
        nullErrorMsg( this, "associationClassPresentation");
    }
    else if( dst == null ) {
        nullErrorMsg( this, "targetPresentation" );
    }
    else {
        UModelElement dstCls = dst.getModel();
        UModelElement srcCls = src.getModel();
        UAssociationClass assocCls
                = ( UAssociationClass )ac.getModel();
        // The class presentation's model is cast to UAssociationClass and must be the very same
        // object, compared by reference, as the models of both ends.
        if( assocCls != dstCls || assocCls != srcCls ) {
            inverseErrorMsg( this, "UAssociationClass" );
        }
    }
}

/**
 * 文字列表現を返します。
 * @return 文字列表現
 */
@Override
public String toString() {
    StringBuilder sb = new StringBuilder();
    // Wraps the inherited text, giving "[AssociationClassAnchor," followed by the superclass
    // string and a closing bracket.
    sb.append( "[AssociationClassAnchor," );
    sb.append( super.toString() );
    sb.append( "]" );
    return sb.toString();
}

    
}
