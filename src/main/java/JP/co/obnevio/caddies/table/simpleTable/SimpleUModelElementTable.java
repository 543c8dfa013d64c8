/*
 * Builds and fills a table diagram through the entity store: createTable makes a new table entity,
 * registers it, binds it as this diagram's element and namespace child, and sets its diagram type.
 * Rows are then attached, either as given presentations or as new ones made per classifier.
 * createTableRowPresentation works on the inherited diagram field, so a table must first be bound
 * through the two-argument constructor or createTable.
 */
package JP.co.obnevio.caddies.table.simpleTable;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ITableRowPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UTableRowPresentation;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.table.UModelElementTableImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.Iterator;
import java.util.List;

/**
 * 簡易テーブルです。
 */
public class SimpleUModelElementTable extends SimpleDiagram {

	public SimpleUModelElementTable() {
		super();
	}

	public SimpleUModelElementTable(EntityStore entityStore, UModelElementTable table) {
		super(entityStore);
		setElement(table);
	}

	public SimpleUModelElementTable(EntityStore entityStore) {
		super(entityStore);
	}

	/**
	 * Creates and binds a fresh table, then attaches every entry of entities to it as a row; an
	 * empty list yields a table with no rows.
	 */
	public UModelElementTable createTable(UNamespace modeltree, List entities) {
		UModelElementTable table = createTable(modeltree);
		addTableRowPresentation(table, entities);
		return table;
	}
	
	public void addTableRowPresentation(UModelElementTable table, List entities) {
		Iterator iter = entities.iterator();
		while (iter.hasNext()) {
			// Each entry must already be an ITableRowPresentation, or the cast throws
			// ClassCastException; the table is marked modified before each row is linked, so an
			// empty list leaves it unmarked.
			ITableRowPresentation row = (ITableRowPresentation) iter.next();
			EntityStore.markModified(table);
			row.setDiagram(table);
			table.addPresentation(row);
		}
	}

	public UModelElementTable createTable(UNamespace modeltree) {
		UModelElementTable table = new UModelElementTableImp();
		entityStore.addEntity(table);
		setElement(table);
		setNamespace(modeltree, table);
		setDiagramType("Requirement Table");
		return table;
	}

	public ITableRowPresentation createTableRowPresentation(UClassifier entity) {
		ITableRowPresentation row = null;
		try {
			row = new UTableRowPresentation();
			EntityStore.markModified(entity);
			entity.addPresentation(row);
			row.setModel(entity);
			row.setDiagram((UModelElementTable) diagram);
			EntityStore.markModified(diagram);
			diagram.addPresentation(row);
			entityStore.addEntity(row);
		} catch (IllegalModelTypeException exception) {
		}
		// If IllegalModelTypeException is thrown midway, the later links are skipped and the row
		// built so far is still returned.
		return row;
	}

	protected boolean isNeedFrame() {
		return false;
	}

}
