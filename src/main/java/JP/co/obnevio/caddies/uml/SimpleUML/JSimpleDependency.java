/*
 * Java-specific dependency wrapper that creates a JUDependency, registers it in the entity store
 * and links it to a namespace, a client and a supplier. It also reads and writes an integer
 * dependency type on the wrapped element, which validate checks before running the inherited
 * checks.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.java.JUDependency;
import JP.co.obnevio.caddies.uml.java.JUDependencyImp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JSimpleDependency extends SimpleDependency {
	private static final Logger logger = LoggerFactory.getLogger(JSimpleDependency.class);

	public JSimpleDependency(EntityStore store) {
		super(store);
	}
	
	public JSimpleDependency(EntityStore store,JUDependency dependency) {
		super(store, dependency);
	}
	
	/**
	 * Creates a Java dependency in the store and the given namespace, then sets its client and supplier.
	 */
	public UDependency createDependency(
		UPackage index,
		UModelElement client,
		UModelElement supplier) {
		
		// The new dependency is stored and made the wrapped element before the namespace, client
		// and supplier are set, because setClient and setSupplier take no dependency argument and
		// act on the wrapped one.
		UDependency dependency = new JUDependencyImp();
		entityStore.addEntity(dependency);
		setElement(dependency);
		setNamespace(index,dependency);
		setClient(client);
		setSupplier(supplier);
		return dependency;
	}
	
	public void setDependencyType(int type){
		EntityStore.markModified(dep);
		((JUDependency)dep).setType(type);
	}	
	public int getDependencyType(){
		return ((JUDependency)dep).getType();
	}
	
	public void validate(){
		   int type= getDependencyType();
			// Only types 0 and 1 pass; any other value is just logged at debug level, and the
			// inherited checks run either way.
			if(type!= 0){
				if(type!= 1){
					logger.debug("ERROR: The type of JUDependency is invalid.");
				}
			}
		super.validate();
	}

}
