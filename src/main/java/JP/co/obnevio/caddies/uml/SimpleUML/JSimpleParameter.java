/*
 * Java-specific parameter wrapper that creates JUParameter elements attached to a behavioral
 * feature and manages their array dimensions as multiplicity ranges. createParameter stores the
 * element, places it in the feature's namespace, applies the language profile and links feature
 * and parameter both ways. createBrotherParameter then moves the new parameter right after a given
 * sibling. Type and multiplicity travel together as a TypeExpression under the "t2" key of the
 * parameter map, written by getParameters and read back by setParameters before the inherited
 * keys.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jutil.ModelRegistry;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.java.JUParameterImp;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JSimpleParameter extends SimpleParameter {
	private static final Logger logger = LoggerFactory.getLogger(JSimpleParameter.class);

	JSimpleParameter(){}
	
	public JSimpleParameter(EntityStore store) {
		super(store);
	}
	
	public JSimpleParameter(EntityStore store, JUParameter parameter) {
		super(store);
		setElement(parameter);
	}
	
		
	public UParameter createParameter(UBehavioralFeature feature ,UClassifier _type) 
	{
		
		JUParameter parameter = new JUParameterImp();
		entityStore.addEntity(parameter);
		setElement(parameter);
		// The parameter goes into the namespace that owns the feature, not into the feature
		// itself.
		setNamespace(feature.getNamespaceOwnership().getNamespace() , parameter);
		ModelRegistry.getInstance().applyLanguageProfile(parameter);
		// Both directions are set: the parameter points to the feature, and the feature's
		// parameter list gains the parameter.
		prm.setBehavioralFeature(feature);
		EntityStore.markModified(feature);
		feature.addParameter(parameter);
		if(_type != null ){
			setType(_type);	
		}else{
			setType(null);
		}
		return parameter;
	}
	
	public UParameter createBrotherParameter(UBehavioralFeature feature
											,UClassifier _type 
											,UParameter parameter) 
	{
		UParameter param = createParameter(feature, _type);
		swapIndex(parameter, param, feature);
		return param;
	}
	
	protected void swapIndex(UParameter old, UParameter elem, UBehavioralFeature feature) {
		List children = feature.getParameters();
		// The insert index is read before elem is removed, e.g. [a, b, c, n] with old b gives
		// index 2, removal leaves [a, b, c] and the result is [a, b, n, c]; if old is absent,
		// indexOf gives -1 and elem moves to the front.
		children.add(children.indexOf(old) + 1, children.remove(children.indexOf(elem)));
	}
	
	public TypeExpression getTypeExpression(){
		UClassifier type 		= prm.getType();
		UMultiplicity mult 	= ((JUParameter)prm).getMultiplicity();
		return new TypeExpression(type,mult);
	}

	/**
	 * Adds i ranges, each with both bounds -100; a count of zero or less adds none.
	 */
	public void addArrays(int i) {
		EntityStore.markModified(prm);
		
		for(int c=0;c<i;c++){
			this.addArray(-100);
		}
	}
	
	/**
	 * Each call appends one range whose lower and upper bounds are both l, e.g. addArray(3) adds
	 * the range 3..3.
	 */
	public void addArray(int l){
		EntityStore.markModified(prm);
		
		UMultiplicityRange multiplicityRange = new UMultiplicityRange(l,l);
		((JUParameter)prm).getMultiplicity().addMultiplicityRange(multiplicityRange);
	}
	
	public void addArray(int idx, int l){
		EntityStore.markModified(prm);
		
		UMultiplicityRange multiplicityRange = new UMultiplicityRange(l,l);
		((JUParameter)prm).getMultiplicity().addMultiplicityRange(idx , multiplicityRange);
	}
	public void removeArrayAt(int idx){
		EntityStore.markModified(prm);
		
		((JUParameter)prm).getMultiplicity().removeMultiplicityRange(idx);		
	}
	public void removeAllArrays(){
		EntityStore.markModified(prm);
		((JUParameter)prm).getMultiplicity().removeAllMultiplicityRanges();		
	}

	
	public void setParameters(Map parameters){
		// A missing or non-TypeExpression "t2" entry leaves the multiplicity untouched; an
		// expression without a multiplicity resets it to a new empty UMultiplicity.
		Object obj = parameters.get("t2");
		TypeExpression t = null;
		if(obj instanceof TypeExpression){
			t = (TypeExpression)obj;
			if(t != null){
			EntityStore.markModified(prm);
			 if(t.getMultiplicity() != null){
			 	((JUParameter)prm).setMultiplicity(t.getMultiplicity());
			 }else{
			 	((JUParameter)prm).setMultiplicity(new UMultiplicity());	
			 }
			}
		}
		super.setParameters( parameters);
		
	}
	
	public Map getParameters(){
		Map parameters = super.getParameters();
		
		// Stored under "t2" so setParameters can read type and multiplicity back from the same
		// map.
		parameters.put("t2",getTypeExpression());
	
		return parameters;
	}

	public void validate(){
		// The store lookup runs only when debug logging is on, and a multiplicity absent from the
		// store is only logged, not reported as an error.
		if(logger.isDebugEnabled()){
			UMultiplicity mul = ((JUParameter)prm).getMultiplicity();
		if(entityStore.containsEntity(mul)){
			logger.debug(mul + " contains in EntityStore.");
		}else{
			logger.debug(mul + " doesn't contain in EntityStore.");
		}
		}

		if(((JUParameter)prm).getMultiplicity()==null){
			nullErrorMsg(prm , "multiplicity");
		}
		super.validate();
	}
}
