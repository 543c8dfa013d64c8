/*
 * Reads and writes a flow property's direction (in, out or inout), which is stored as the tagged
 * value "jude.sysml.flowproperty.direction" on the wrapped model attribute, and limits its type to
 * blocks and value types. Each of the three queries compares the tag body with one enum constant's
 * name, so at most one of them returns true, and all three return false when the tag is absent.
 * The three setters run the same steps: the editability and modifiability checks, then
 * applyDirection, which writes the constant's name through a store-bound wrapper. Library failures
 * are turned into InvalidEditingException.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IBlock;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IFlowProperty;
import com.fenralia.jude.api.inf.model.IValueType;

/**
 * フロープロパティのクラスです。
 */
public class FlowProperty extends AttributeElement implements IFlowProperty {

    /**
     * インスタンスを生成します。
     *
     * @param attribute
     *            フロープロパティの属性
     */
    public FlowProperty(UAttribute attribute) {
        super(attribute);
    }

    @Override
    public boolean isDirectionIn() {
        // True only when the tag exists and its body is exactly "in". A missing tag or any other
        // body, such as "inout", gives false.
        if(attribute.getTaggedValue("jude.sysml.flowproperty.direction") != null
                && attribute.getTaggedValue("jude.sysml.flowproperty.direction").getValue().getBody().equals(FlowPropertyDirection.in.toString())){
            return true;
        }
        return false;
    }

    @Override
    public boolean isDirectionOut(){
        // equals compares the whole string, so a body of "inout" does not count as "out" here.
        if(attribute.getTaggedValue("jude.sysml.flowproperty.direction") != null
                && attribute.getTaggedValue("jude.sysml.flowproperty.direction").getValue().getBody().equals(FlowPropertyDirection.out.toString())){
            return true;
        }
        return false;
    }

    @Override
    public boolean isDirectionInOut() {
        if(attribute.getTaggedValue("jude.sysml.flowproperty.direction") != null
                && attribute.getTaggedValue("jude.sysml.flowproperty.direction").getValue().getBody().equals(FlowPropertyDirection.inout.toString())){
            return true;
        }
        return false;
    }

    @Override
    public void setDirectionIn() throws InvalidEditingException {
        // Both checks run before anything is written, so if either throws, the stored direction is
        // unchanged.
        checkEditable();
        checkModifiable();

        try {
            applyDirection(FlowPropertyDirection.in);
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }

    @Override
    public void setDirectionOut() throws InvalidEditingException {
        checkEditable();
        checkModifiable();

        try {
            applyDirection(FlowPropertyDirection.out);
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }

    @Override
    public void setDirectionInOut() throws InvalidEditingException {
        checkEditable();
        checkModifiable();

        try {
            applyDirection(FlowPropertyDirection.inout);
        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction", "Transaction should be set.");
        } catch (Exception e) {
            throw new InvalidEditingException("hasException", e.getMessage());
        }
    }


    /**
     * Writes the constant's name, for example "inout", as the direction tag in the current
     * project's store. It goes through the attribute when one is set and falls back to the
     * association end when attribute is null. A current project must be open, because the store is
     * read from the global application state.
     */
    private void applyDirection(FlowPropertyDirection d) {

        JomtEntityStore store = AppState.projectContext.getCurrentProject().doc;

        if (attribute != null) {
            SimpleAttribute simattr = new SimpleAttribute(store, attribute);
            simattr.getTaggedValue("jude.sysml.flowproperty.direction");

            simattr.setTaggedValue("jude.sysml.flowproperty.direction", d.toString());
        } else {
            SimpleAssociationEnd simae = new SimpleAssociationEnd(store , associationEnd);
            simae.getTaggedValue("jude.sysml.flowproperty.direction");

            simae.setTaggedValue("jude.sysml.flowproperty.direction", d.toString());
        }
    }

    @Override
    protected boolean isValidType(IClass type) {
        // A null type fails both instanceof tests and is rejected. Any class that is neither a
        // block nor a value type is also rejected.
        return (type instanceof IBlock || type instanceof IValueType);
    }

    @Override
    protected boolean isValidExpression(TypeExpression expression) {
        // A null expression is rejected. Otherwise the expression's classifier must be a block or
        // a value type according to SysMLUtil.
        return (expression != null && (SysMLUtil.isBlock(expression.getClassifier())
                || SysMLUtil.isValueType(expression.getClassifier())));
    }
}
