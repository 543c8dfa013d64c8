package com.fenralia.jude.api.inf.editor;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IAssociationClass;
import com.fenralia.jude.api.inf.model.IClassDiagram;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.presentation.ILinkPresentation;
import com.fenralia.jude.api.inf.presentation.INodePresentation;
import com.fenralia.jude.api.inf.presentation.IPresentation;

import java.awt.geom.Point2D;

/**
 * This class provides the method to create ClassDiagram elements and its
 * elements.
 * 
 */
public interface ClassDiagramEditor extends StructureDiagramEditor {

	/**
	 * Creates a ClassDiagram.
	 * 
	 * @param parent
	 *            parent of ClassDiagram
	 * @param name
	 *            name of ClassDiagram
	 * @return the created ClassDiagram
	 * @throws InvalidEditingException
	 *             if operation can't be done.
	 */
	IClassDiagram createClassDiagram(INamedElement parent, String name)
			throws InvalidEditingException;

    /**
     * Creates an InstanceSpecification.
     * @param name  the InstanceSpecification name
     * @param point location of object (Don't set Point2D(0,0))
     * @return INodePresentation  InstanceSpecification
     * @throws InvalidEditingException if you don't have permission
     */
    public INodePresentation createInstanceSpecification(String name, Point2D point)
        throws InvalidEditingException;

	/**
	 * Creates an InstanceSpecification.
	 * 
	 * @param name           InstanceSpecification名称
	 * @param location       生成位置
	 * @param definitionName Definition名称
	 * @return 生成されたInstanceSpecification
	 * @throws InvalidEditingException 編集に失敗した場合に投げ出される
	 */
	INodePresentation createInstanceSpecification(String name, String definitionName, Point2D location)
													throws InvalidEditingException;

	/**
	 * InstanceSpecificationLinkを生成する。
	 * @param source リンク元
	 * @param target リンク先
	 * @return 生成されたInstanceSpecificationLink
	 * @throws InvalidEditingException 編集に失敗した場合に投げ出される
	 */
	ILinkPresentation createInstanceSpecificationLink(INodePresentation source, INodePresentation target)
														throws InvalidEditingException;

	/**
     * create Association presentation and AssociationClass presentation.
	 * @param modelElement AssociationClass model
	 * @param figure1 connect to AssociationEnd1 of AssociationClass
	 * @param figure2 connect to AssociationEnd2 of AssociationClass
	 * @return PresentationArray contains Association presentation and 
	 * AssociationClass presentation
     * @throws InvalidEditingException 
     * when 3 parameter is not contains in diagram
	 */
	IPresentation[] createAssociationClassPresentation(
			IAssociationClass modelElement, INodePresentation figure1,
			INodePresentation figure2) 
		throws InvalidEditingException ;
}
