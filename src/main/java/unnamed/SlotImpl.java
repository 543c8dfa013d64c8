/*
 * Wraps a UML attribute link as a slot. Its value is read and written through the link's
 * SimpleAttributeLink view, fetched fresh on each call, and its defining attribute comes from the
 * link's attribute via the shared mapper.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttributeLink;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.jude.api.inf.model.IAttribute;
import com.fenralia.jude.api.inf.model.ISlot;

public class SlotImpl extends ElementAdapter implements ISlot {
    private UAttributeLink attributeLink;
    
    public SlotImpl(UAttributeLink uAttributeLink) {
        super(uAttributeLink);
        this.attributeLink = uAttributeLink;
    }

    @Override
    public void setValue(String value) {
        getSimpleAttributeLink().setValue(value);
    }

    @Override
    public String getValue() {
        // The stored value is an instance and its name is reported; an empty string covers both a
        // missing instance and an unnamed one.
        UInstance instance = getSimpleAttributeLink().getValue();
        if(instance == null){
            return "";
        }
        UName name = instance.getName();
        return name == null ? "" : name.toString();
    }

    @Override
    public IAttribute getDefiningAttribute() {
    	return (IAttribute) ElementPresentationMapper.getInstance().createModelElement(attributeLink.getAttribute());
    }

    private SimpleAttributeLink getSimpleAttributeLink(){
        return (SimpleAttributeLink) SimpleUmlUtil.getSimpleUml(attributeLink);
    }
}
