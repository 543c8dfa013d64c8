/*
 * Wraps a ULinkEnd held in uLinkEnd and keeps its two-way references to its link, its instance and
 * its qualifier attribute links in step, marking each touched entity modified in the EntityStore.
 * Navigable type and aggregation kind live as tagged values on the link end under
 * NAVIGABLE_TYPE_KEY and AGGREGATION_KIND_KEY, read back with defaults and exchanged through the
 * "n2" and "a3" parameter keys. Setting composite or aggregate aggregation on one end resets the
 * opposite end, found through getOppositeLinkEnd, to none. Most methods act on uLinkEnd, so
 * setElement must first bind a ULinkEnd, as the two-argument constructor and createLinkEnd do.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEndImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.List;
import java.util.Map;

/**
 * LinkEndの簡略化モデル操作クラス。
 *
 */
public class SimpleLinkEnd extends SimpleModelElement {

    /** 対象 */
    private ULinkEnd uLinkEnd;
    /**
     * コンストラクタ。
     *
     */
    SimpleLinkEnd() {
        super();
    }

    /**
     * コンストラクタ。
     *
     * @param entityStore
     */
    public SimpleLinkEnd(final EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * コンストラクタ。
     *
     * @param entityStore
     * @param linkEnd
     */
    public SimpleLinkEnd(final EntityStore entityStore, final ULinkEnd linkEnd) {
        super(entityStore);
        setElement(linkEnd);
    }

    /**
     * 対象をセットします。<br>
     *
     * @param uElement
     */
    @Override
    public void setElement(final UElement uElement) {
        // A null element is accepted so the target can be cleared; an element of another type
        // leaves uLinkEnd as it was but is still handed to the superclass.
        if (uElement instanceof ULinkEnd || uElement == null) {
            uLinkEnd = (ULinkEnd) uElement;
        }
        super.setElement(uElement);
    }

    /**
     * リンクエンドを生成します。
     *
     * @param ns
     * @param link
     * @param instance
     * @param role
     * @return linkEnd
     */
    public ULinkEnd createLinkEnd(final UNamespace ns, final ULink link,
            final UInstance instance, final UAssociationEnd role) {

        // The new end is registered in the store and bound as the target before any wiring, so
        // setNamespace and later calls act on it; link and instance are dereferenced below and
        // must not be null.
        ULinkEnd linkEnd = new ULinkEndImp();
        entityStore.addEntity(linkEnd);
        setElement(linkEnd);

        setNamespace(ns, linkEnd);

        // Both sides of the link relation are set, the end pointing at the link and the link
        // listing the end among its connections; the instance relation below follows the same
        // pattern, while the role is set on the end alone.
        linkEnd.setLink(link);
        EntityStore.markModified(link);
        link.addConnection(linkEnd);

        linkEnd.setInstance(instance);
        EntityStore.markModified(instance);
        instance.addLinkEnd(linkEnd);

        linkEnd.setAssociationEnd(role);

        return linkEnd;
    }

    /*
     * Notifies the link and the opposite link end.
     */
    @Override
    protected void notifyObserverModels() {
        // Observers are the owning link and whatever getOppositeLinkEnd finds at the other side of
        // that link.
        notify(uLinkEnd.getLink());
        notify(getOppositeLinkEnd(uLinkEnd));
    }

    /*
     * (非 Javadoc)
     *
     * @see JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement#getParameters()
     */
    @Override
    public Map getParameters() {
        // "n2" carries the navigable type as a string, "unspecified navigable" when no tag exists;
        // "a3" carries a UAggregationKind object, NONE when absent or unrecognised.
        Map params = super.getParameters();
        //リンク終端子の方向
        params.put("n2", String.valueOf(getNavigableType()));
        //集約の種類
        params.put("a3", getAggregation());
        return params;
    }

    /*
     * (非 Javadoc)
     *
     * @see JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement#setParameters(java.util.Map)
     */
    @Override
    public void setParameters(final Map params) {
        //リンク終端子の方向
        String navigableType = (String) params.get("n2");
        // A missing key leaves the current value untouched; "n2" must hold a String and "a3" a
        // UAggregationKind, or the casts above throw ClassCastException. The superclass handles
        // its own keys last.
        if (navigableType != null) {
            setNavigableType(navigableType);
        }
        //集約の種類
        UAggregationKind aggregationKind = (UAggregationKind) params.get("a3");
        if (aggregationKind != null) {
            setAggregation(aggregationKind);
        }
        super.setParameters(params);
    }

    /*
     * (非 Javadoc)
     *
     * @see JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement#remove()
     */
    @Override
    public void remove() {

        // The end is detached from its instance and its qualifier values, and its link reference
        // cleared, before the superclass removes it.
        EntityStore.markModified(uLinkEnd);
        EntityStore.markModified(uLinkEnd.getLink());

        UInstance instance = uLinkEnd.getInstance();

        if (instance != null) {
            EntityStore.markModified(instance);
            instance.removeLinkEnd(uLinkEnd);
        }
        // The instance reference is cleared even when no instance was set.
        uLinkEnd.setInstance(null);

        // The loop walks an array copy, so it does not depend on the live qualifier list, which is
        // emptied right after.
        Object[] attributes = uLinkEnd.getQualifierValues().toArray();
        for (int i = 0; i < attributes.length; i++) {
            UAttributeLink ual = (UAttributeLink) attributes[i];
            EntityStore.markModified(ual);
            ual.setLinkEnd(null);
        }

        uLinkEnd.removeAllQualifierValues();

        uLinkEnd.setLink(null);

        super.remove();
    }

    /*
     * (非 Javadoc)
     *
     * @see JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement#validReferenceModel()
     */
    @Override
    public void validReferenceModel() {
        // Only the superclass check applies; nothing specific to link ends is done here.
        super.validReferenceModel();
    }

    /**
     * リンクの属するインスタンスを変更します。
     *
     * @param instance new instance
     */
    public void setInstance(final UInstance instance) {
        // The old instance loses its reverse reference before the new one gains it; for a move
        // from A to B the calls run A.removeLinkEnd(end), end.setInstance(B), B.addLinkEnd(end).
        // The new instance must not be null because addLinkEnd is called on it.
        EntityStore.markModified(uLinkEnd);

        UInstance oldInstance = uLinkEnd.getInstance();
        if (oldInstance != null) {
            EntityStore.markModified(oldInstance);
            oldInstance.removeLinkEnd(uLinkEnd);
        }

        uLinkEnd.setInstance(instance);
        EntityStore.markModified(instance);
        instance.addLinkEnd(uLinkEnd);
    }

    /*
     * (非 Javadoc)
     *
     * @see JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement#changeMergeParent(JP.co.obnevio.caddies.uml.Foundation.Core.UElement)
     */
    @Override
    public void changeMergeParent(final UElement mergedParent) {
        // Only a UInstance parent moves the end; a parent of any other type is ignored.
        if (mergedParent instanceof UInstance) {
            setInstance((UInstance) mergedParent);
        }
    }

    /*
     * (非 Javadoc)
     *
     * @see JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement#validate()
     */
    @Override
    public void validate() {

        final String LINK = "link";
        final String INSTANCE = "instance";

        ULink link = uLinkEnd.getLink();
        UInstance instance = uLinkEnd.getInstance();

        if (link == null) {
            nullErrorMsg(link, LINK);
        }
        if (instance == null) {
            nullErrorMsg(instance, INSTANCE);
        }

        // When either entity is missing from the store, both the link and the instance are passed
        // to entityStoreErrorMsg, even if only one is absent.
        if (!entityStore.containsEntity(link)
                || !entityStore.containsEntity(instance)) {
            entityStoreErrorMsg(link, LINK);
            entityStoreErrorMsg(instance, INSTANCE);
        }

        List linkLinkEnds = link.getConnections();
        List instLinkEnds = instance.getAllLinkEnds();

        // The inverse holds only when the end appears both in the link's connections and among all
        // link ends of the instance.
        if (!linkLinkEnds.contains(uLinkEnd)
                || !instLinkEnds.contains(uLinkEnd)) {
            inverseErrorMsg(link, LINK);
            inverseErrorMsg(instance, INSTANCE);
        }

        super.validate();
    }

    /**
     * 指定したリンク終端子とリンクを共有する他方のリンク終端子を取得します。
     * @param linkEnd
     *            ULinkEnd
     * @return linkEnd
     * 				ULinkEnd
     */
    public static ULinkEnd getOppositeLinkEnd(ULinkEnd linkEnd) {
        // Treats the link as binary: when the end sits at connection 0 the result is connection 1,
        // otherwise connection 0. A link-less end yields null.
        ULink link = linkEnd.getLink();
        if (link == null) {
            return null;
        }
        if (link.getConnection(0) == linkEnd) {
            return link.getConnection(1);
        }
        return link.getConnection(0);
    }

    /**
     * リンク終端子の方向を取得します。
     *
     * @return リンク終端子の方向
     */
    public String getNavigableType() {
        // Returns the tag body as stored, or "unspecified navigable" when the tag does not exist.
        UTaggedValue tv = getTaggedValue(NAVIGABLE_TYPE_KEY);
        if(tv != null){
        	return tv.getValue().getBody();
        }else{
        	return "unspecified navigable";
        }
    }

    /**
     * リンク終端子の指定した方向を設定します。
     *
     * @param navigable リンク終端子の方向
     */
    public void setNavigableType(final String navigable) {
        // Marks and notifies before the change, then reuses the existing tagged value or creates
        // one on uLinkEnd under NAVIGABLE_TYPE_KEY.
        EntityStore.markModified(uLinkEnd);
        notifyObserverModels();

        UTaggedValue tv = getTaggedValue(NAVIGABLE_TYPE_KEY);
        SimpleTaggedValue stv = null;

        if (tv != null) {
            stv = new SimpleTaggedValue(entityStore, tv);
        } else {
            stv = new SimpleTaggedValue(entityStore);
            stv.createTaggedValue(uLinkEnd);
            stv.setTag(NAVIGABLE_TYPE_KEY);
        }
        stv.setValue(navigable);
    }

    /**
     * 集約の種類を取得します。
     *
     * @return aggregation
     *			集約の種類
     */
    public UAggregationKind getAggregation() {
        // The tag body is matched against the toString of AGGREGATE, COMPOSITE and NONE; a null or
        // unmatched body, or a missing tag, yields NONE, so this method never returns null.
        UTaggedValue tv = getTaggedValue(AGGREGATION_KIND_KEY);
        if (tv != null) {
            String value = tv.getValue().getBody();
            if (value != null && value.equals(
                    UAggregationKind.AGGREGATE.toString())) {
                return UAggregationKind.AGGREGATE;
            } else if(value != null && value.equals(
                    UAggregationKind.COMPOSITE.toString())) {
                return UAggregationKind.COMPOSITE;
            } else if(value != null && value.equals(
                    UAggregationKind.NONE.toString())) {
                return UAggregationKind.NONE;
            } else {
                return UAggregationKind.NONE;
            }
        } else {
            return UAggregationKind.NONE;
        }
    }

    /**
     * リンク終端子の集約の種類を設定します。<br>
     *
     * @param agg 集約の種類
     */
    public void setAggregation(final UAggregationKind agg) {
        //既存の集約の種類とこれから設定したい集約の種類が同じなら値は更新しない
        if(!shouldChanged(agg)){
            // An unchanged kind returns here, so the opposite end is not touched either.
            return;
        }

        setAggregationKindTaggedValue(agg);
        // A fresh wrapper is built for the opposite end on every call; that end is marked modified
        // and its observers notified even when the new kind is NONE.
        ULinkEnd oppositeLinkEnd = getOppositeLinkEnd(uLinkEnd);
        SimpleLinkEnd oppositeSimpleLinkEnd =
                new SimpleLinkEnd(entityStore, oppositeLinkEnd);

        //集約の変更を通知
        EntityStore.markModified(oppositeLinkEnd);
        oppositeSimpleLinkEnd.notifyObserverModels();

        // COMPOSITE or AGGREGATE on this end forces the opposite end to NONE; for example, setting
        // this end to COMPOSITE while the other is AGGREGATE leaves the other as NONE. Setting
        // NONE keeps the opposite end as it is.
        if (UAggregationKind.COMPOSITE.equals(agg)) {
            oppositeSimpleLinkEnd.setCurrentAggregationOnly(UAggregationKind.NONE);
        } else if (UAggregationKind.AGGREGATE.equals(agg)) {
            oppositeSimpleLinkEnd.setCurrentAggregationOnly(UAggregationKind.NONE);
        }
    }

    /**
     * リンク終端子の集約の種類を設定します。<br>
     *
     * @param agg 集約の種類
     */
    public void setCurrentAggregationOnly(final UAggregationKind agg) {
        //既存の集約の種類とこれから設定したい集約の種類が同じなら値は更新しない
        if (shouldChanged(agg)) {
            // Updates this end alone, with no propagation to the opposite end, so the reset in
            // setAggregation does not bounce back.
            setAggregationKindTaggedValue(agg);
        }
    }

    /**
     * 集約の種類とタグ付き値を設定します。<br>
     * @param agg
     */
    private void setAggregationKindTaggedValue(final UAggregationKind agg) {
        // Same get-or-create pattern as setNavigableType; a null kind still creates the tag when
        // missing but writes no value into it.
        EntityStore.markModified(uLinkEnd);
        notifyObserverModels();

        UTaggedValue tv = getTaggedValue(AGGREGATION_KIND_KEY);
        SimpleTaggedValue stv = null;

        if (tv != null) {
            stv = new SimpleTaggedValue(entityStore, tv);
        } else {
            stv = new SimpleTaggedValue(entityStore);
            stv.createTaggedValue(uLinkEnd);
            stv.setTag(AGGREGATION_KIND_KEY);
        }

        if (agg != null) {
            stv.setValue(agg.toString());
        }
    }

    /**
     * @param uAggregationKind
     * @return
     */
    private boolean shouldChanged(final UAggregationKind uAggregationKind){
        // Because getAggregation never returns null, the result is false only when the requested
        // kind has the same toString as the current one; a null request yields true.
        UAggregationKind currentUAggregationKind = getAggregation();
        if (currentUAggregationKind == null && uAggregationKind == null) {
            return false;
        }
        if (currentUAggregationKind == null && uAggregationKind != null) {
            return true;
        }
        if (currentUAggregationKind != null && uAggregationKind != null) {
            if (currentUAggregationKind.toString().equals(uAggregationKind.toString())) {
                return false;
            }
        }
        return true;
    }

    /** 集約の種類のキー */
    public static final String AGGREGATION_KIND_KEY = "object_aggregation_kind";

    /** リンク終端子の方向のキー */
    public static final String NAVIGABLE_TYPE_KEY = "object_navigable_type";
}
