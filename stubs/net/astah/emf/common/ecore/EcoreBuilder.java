// Stand-in for the host program's outside EMF helper library (net.astah.emf.common.ecore), which
// no registry serves: builds the small model packages of the other stand-ins at run time with
// EcoreFactory, in place of generated EMF packages, and registers them.
package net.astah.emf.common.ecore;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.eclipse.emf.common.util.Enumerator;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.impl.EClassImpl;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

public final class EcoreBuilder {

    private static final EcoreFactory ECORE = EcoreFactory.eINSTANCE;

    private final EPackage ePackage = ECORE.createEPackage();
    /** Implementations by class, shared by all builders; subclasses without one use their supertype's. */
    private static final Map<EClass, Supplier<? extends EObject>> IMPLEMENTATIONS = new HashMap<>();

    public EcoreBuilder(String name, String nsURI) {
        ePackage.setName(name);
        ePackage.setNsPrefix(name);
        ePackage.setNsURI(nsURI);
        ePackage.setEFactoryInstance(new EFactoryImpl() {
            @Override
            public EObject create(EClass eClass) {
                Supplier<? extends EObject> supplier = IMPLEMENTATIONS.get(eClass);
                for (int i = eClass.getEAllSuperTypes().size() - 1; supplier == null && i >= 0; i--) {
                    supplier = IMPLEMENTATIONS.get(eClass.getEAllSuperTypes().get(i));
                }
                if (supplier == null) {
                    return super.create(eClass);
                }
                EObject object = supplier.get();
                ((MinimalEObjectImpl) object).eSetClass(eClass);
                return object;
            }
        });
        EPackage.Registry.INSTANCE.put(nsURI, ePackage);
    }

    public EPackage getPackage() {
        return ePackage;
    }

    /** A class; a classifier id of -1 keeps the position in the package as id. */
    public EClass eClass(String name, int classifierID, Class<?> instanceClass, EClass... superTypes) {
        EClass eClass = ECORE.createEClass();
        eClass.setName(name);
        if (instanceClass != null) {
            eClass.setInstanceClass(instanceClass);
        }
        for (EClass superType : superTypes) {
            eClass.getESuperTypes().add(superType);
        }
        ePackage.getEClassifiers().add(eClass);
        if (classifierID >= 0) {
            ((EClassImpl) eClass).setClassifierID(classifierID);
        }
        return eClass;
    }

    /** Objects of the class are made by the supplier (a MinimalEObjectImpl that takes the class). */
    public void implement(EClass eClass, Supplier<? extends EObject> supplier) {
        IMPLEMENTATIONS.put(eClass, supplier);
    }

    public EAttribute attribute(EClass owner, String name, EClassifier type, int upperBound) {
        EAttribute attribute = ECORE.createEAttribute();
        attribute.setName(name);
        attribute.setEType(type);
        attribute.setUpperBound(upperBound);
        owner.getEStructuralFeatures().add(attribute);
        return attribute;
    }

    public EReference reference(EClass owner, String name, EClassifier type, boolean containment, int upperBound) {
        EReference reference = ECORE.createEReference();
        reference.setName(name);
        reference.setEType(type);
        reference.setContainment(containment);
        reference.setUpperBound(upperBound);
        owner.getEStructuralFeatures().add(reference);
        return reference;
    }

    /** The class of a stereotype, with its "base_" reference to the metaclass it extends. */
    public EClass stereotype(String name, EClass metaclass, EClass... superTypes) {
        EClass eClass = eClass(name, -1, null, superTypes);
        reference(eClass, "base_" + metaclass.getName(), metaclass, false, 1);
        return eClass;
    }

    public EDataType dataType(String name, Class<?> instanceClass) {
        EDataType dataType = ECORE.createEDataType();
        dataType.setName(name);
        dataType.setInstanceClass(instanceClass);
        ePackage.getEClassifiers().add(dataType);
        return dataType;
    }

    public EEnum eEnum(String name, Class<? extends Enumerator> instanceClass, Enumerator... literals) {
        EEnum eEnum = ECORE.createEEnum();
        eEnum.setName(name);
        eEnum.setInstanceClass(instanceClass);
        for (Enumerator each : literals) {
            EEnumLiteral literal = ECORE.createEEnumLiteral();
            literal.setName(each.getName());
            literal.setLiteral(each.getLiteral());
            literal.setValue(each.getValue());
            literal.setInstance(each);
            eEnum.getELiterals().add(literal);
        }
        ePackage.getEClassifiers().add(eEnum);
        return eEnum;
    }
}
