/*
 * Abstract base for builders that collect a model element's settings through setters: owning
 * package, name, source and target names, definition and caption. It also keeps a list of diagram
 * presentation builders, and build then creates the element from a Hashtable of looked-up
 * elements.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public abstract class PackageBase{

	/** このパッケージのUMLパッケージ */
	UPackage umlPackage;
	/** 名前 */
	String name=null;
	/** ターゲット要素の名前 */
	String targetName;
	/** ソース要素の名前 */
	String sourceName;
	/** このリレーションシップの定義 */
	String definition=null;
	/** キャプション */
	String caption=null;
	/** 図表現ビルダのリスト */
	List children = new ArrayList();


	public void setUmlPackage(UPackage pkg) {
		this.umlPackage = pkg;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	public void setCaption(String caption){
		this.caption = caption;
	}

	/**
	 * Presentations are kept in insertion order; UsageBuilder casts each one back to
	 * UsagePresentationBuilder in build.
	 */
	public void addPresentation(DiagramPresentationBase presentation) {
		this.children.add(presentation);
	}

	/**
	 * ModelElementの作成を実行します。
	 */
	public abstract void build(Hashtable table);
}
