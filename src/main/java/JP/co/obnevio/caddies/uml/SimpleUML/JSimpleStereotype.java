/*
 * Java-specific stereotype wrapper that creates JUStereotype elements, registers them in the
 * entity store and attaches each one to a model element in both directions.
 * createBrotherStereotype moves a new stereotype right after a given one in the element's list.
 * The icon type is read from and written to the wrapped JUStereotype.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.java.JUStereotype;
import JP.co.obnevio.caddies.uml.java.JUStereotypeImp;

import java.util.List;

public class JSimpleStereotype extends SimpleStereotype {

	public JSimpleStereotype(EntityStore entityStore) {
		super(entityStore);
	}

	public JSimpleStereotype(EntityStore entityStore,JUStereotype stereotype) {
		super(entityStore,stereotype);
	}
	
	public UStereotype createStereotype(UModelElement idx) {
		UStereotype stereotype = new JUStereotypeImp();
		entityStore.addEntity(stereotype);
		setElement(stereotype);
		// Only the extended element is marked modified, while the link is recorded on both the
		// stereotype and the element.
		EntityStore.markModified(idx);
		stereotype.addExtendedElement(idx);
		idx.addStereotype(stereotype);
		return stereotype;
	}
	
	public UStereotype createBrotherStereotype(
		UModelElement idx,
		UStereotype stereo) {
		
			UStereotype stereotype2 = createStereotype(idx);
			swapIndex(stereo, stereotype2,idx);
			return stereotype2;
		}

	
	protected void swapIndex(UStereotype old, UStereotype elem,UModelElement idx) {
		List children = idx.getStereotypes();
		// The index after old is read before elem is removed, so a stereotype that sits after old
		// ends up directly behind it; an absent old puts it first.
		children.add(children.indexOf(old) + 1, children.remove(children.indexOf(elem)));
	}
	public void setIconType(int type){
		EntityStore.markModified(stereotype);
		((JUStereotype)stereotype).setIconType(type);
	}

	public int getIconType(){
		return ((JUStereotype)stereotype).getIconType();
	}

	public void validate() {
		super.validate();
	}
}
