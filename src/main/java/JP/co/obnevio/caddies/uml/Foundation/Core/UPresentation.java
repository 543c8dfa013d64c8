/*
 * Holds the shared state of one diagram presentation: its model element, owning diagram, a graph
 * of server and client presentations, and per-presentation styles, extension properties,
 * hyperlinks, mini icons and hidden stereotypes. Change propagates through the observer chain: a
 * presentation observes its model and each server, and update() re-notifies its own observers,
 * which include its clients and the diagram's frame. storeState and restoreState move every field
 * through a Hashtable under fixed keys, with "_exists" flags that let a stored null be restored as
 * null. validate checks each link against an entity store and the opposite side of the link, and
 * writes findings to the static errorWriter. Style lookups fall back from the presentation to the
 * diagram, the project and system defaults.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.golf.util.UniqueIdGenerator;
import JP.co.obnevio.caddies.golf.util.JEntry;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.golf.util.ReportSink;
import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapStyles;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JFont;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.mindmap.MMUserIconManager;
import JP.co.obnevio.caddies.uml.mindmap.UserIcon;
import JP.co.obnevio.caddies.uml.util.ExObservable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.swing.ImageIcon;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.IColorValue;

public class UPresentation extends ExObservable implements IUPresentation {

	public static final String ICON_REFIX = "diagramview.popupmenu.mm_";

	public static final double ICON_WIDTH = 16;

	public static final double ICON_HEIGHT = 16;

	protected static final String POSTFIX = "#END#";

	private String uid = null;

	static final long serialVersionUID = 4069247657887637795L;
	/**
	 * Presentations that have added this one as a server; addClient keeps entries unique.
	 */
	protected List clients;

	private int version;

	/**
	 * Presentations this one depends on and observes, kept in slot order; the index-based
	 * addServer can leave null slots and allows the same presentation in several slots.
	 */
	protected List servers;

	/**
	 * Each new instance, and each clone, draws a fresh id from UniqueIdGenerator; setUid stores a
	 * separate value that the rest of this class does not read.
	 */
	private String id = UniqueIdGenerator.nextId();

	private boolean unsolvedFlag = false;
	/**
	 * The element this presentation shows; while it is set, this presentation is registered as one
	 * of its observers.
	 */
	protected UModelElement model;

	protected UDiagram diagram;

	protected boolean stereotypeVisibility = true;

	/**
	 * A null map and an empty map both mean "no local styles": removeStyleMap drops the map to
	 * null once its last key goes, but clearStyleMap leaves it empty.
	 */
	private Map styleMap = null;

	private Map extensionProperties;

	private List hyperlinks;

	/**
	 * Shared by all presentations; while it is null, every error-message method returns without
	 * doing anything, so validate() reports nothing.
	 */
	public static ReportSink errorWriter = null;

	/**
	 * Icon ids in display order; validateMiniIcons reports any entry that is not a String.
	 */
	private List miniIcons;

	/**
	 * Ids of the model's stereotypes hidden on this presentation; null means every stereotype is
	 * shown.
	 */
	protected Set invisibleStereotypeIds = null;

	private static final Logger logger = LoggerFactory.getLogger(UPresentation.class);

	/**
	 * Lists start with capacity 0, while the style map, extension properties and mini icons stay
	 * null until their first entry is added.
	 */
	public UPresentation() {
		clients = new ArrayList(0);
		servers = new ArrayList(0);
		hyperlinks = new ArrayList(0);
	}

	public void addextensionPropEntry(JEntry entry) {
		this.putExtensionProperty(entry.getKey(),entry.getValue());
	}

	/**
	 * The old model is unregistered first, then a null element or one rejected by isValidModel
	 * throws before anything else changes. On success the new model is stored and observed, so its
	 * notifications reach update().
	 */
	public void setModel(UModelElement element)
			throws IllegalModelTypeException {
		if (model != null) {
			stopObserveModel();
		}
		if (element == null || !isValidModel(element)) {
			throw new IllegalModelTypeException();
		}
		setChanged();
		model = element;
		startObserveModel();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		setChanged();
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}
	public boolean isUnsolvedFlag() {
		return unsolvedFlag;
	}

	public void setUnsolvedFlag(boolean unsolvedFlag) {
		this.unsolvedFlag = unsolvedFlag;
		setChanged();
	}

	public boolean isValidModel(UModelElement element) {
		return true;
	}

	public boolean isValid() {
		return isValidModel(model);
	}

	public void unsetModel() {
		setChanged();
		stopObserveModel();
		model = null;
	}

	public void startObserveModel() {
		if (model != null) {
			model.addObserver(this);
		}
	}

	public void stopObserveModel() {
		if (model != null) {
			model.deleteObserver(this);
		}
	}

	public UModelElement getModel() {
		return model;
	}

	public boolean isBindedByUMLNotation() {
		return false;
	}


	/**
	 * When the diagram actually changes, the frame presentation of the old diagram stops observing
	 * this one and the frame of the new diagram starts, so notifications from this presentation
	 * only reach the frame of its current diagram. setChanged runs even when the diagram is
	 * unchanged.
	 */
	public void setDiagram(UDiagram diagram) {
		setChanged();
		if (this.diagram != diagram) {
			IFramePresentation lastParentFrame = getFramePresentation(this.diagram);
			if (lastParentFrame != null) {
				deleteObserver(lastParentFrame);
			}
			this.diagram = diagram;
			IFramePresentation parentFrame = getFramePresentation(diagram);
			if (parentFrame != null) {
				addObserver(parentFrame);
			}
		}
	}
	
	/**
	 * Returns the first IFramePresentation in the diagram's presentation list, or null for a null
	 * diagram, a null list or a diagram without a frame.
	 */
	protected IFramePresentation getFramePresentation(UDiagram diagram) {
		if (diagram != null && diagram.getPresentations() != null) {
			for (Iterator ite = diagram.getPresentations().iterator(); ite
					.hasNext();) {
				Object presentation = ite.next();
				if (presentation instanceof IFramePresentation) {
					return (IFramePresentation) presentation;
				}
			}
		} else {
			return null;
		}
		return null;
	}

	public UDiagram getDiagram() {
		return diagram;
	}

	public String getName() {
		if (model != null) {
			return model.getName().getName();
		}
		return null;
	}


	public List getClients() {
		return clients;
	}

	/**
	 * A null or an already present presentation is ignored, so each client appears once.
	 */
	public void addClient(IUPresentation p) {
		if (p == null) {
			return;
		}
		if (!clients.contains(p)) {
			setChanged();
			clients.add(p);
		}
	}

	public boolean removeClient(IUPresentation p) {
		if (p == null) {
			return false;
		}
		setChanged();
		return clients.remove(p);
	}

	public boolean hasClient() {
		return !clients.isEmpty();
	}

	public List getServers() {
		return servers;
	}

	/**
	 * Links both ways: the server lists this as a client and also registers this as its observer,
	 * so changes to the server reach this presentation through update().
	 */
	public void addServer(IUPresentation p) {
		if (p == null) {
			return;
		}
		setChanged();
		servers.add(p);
		p.addClient(this);
		p.addObserver(this);
	}

	/**
	 * Places p in a fixed slot. If the slot exists, its old occupant is first set to null; only
	 * when it holds no other slot is this removed from its clients, and only when that leaves it
	 * without this as a client is the observer link dropped. Past the end, the list is padded with
	 * nulls: for size 1 and index 3, two nulls are appended (size 3) and p goes at index 3. A null
	 * p just clears or pads the slot.
	 */
	public void addServer(IUPresentation p, int index) {
		setChanged();
		if (servers.size() > index) {
			IUPresentation serv = getServer(index);
			if (serv != null) {
				servers.set(index, null);
				if (!servers.contains(serv)) {
					serv.removeClient(this);
					if (!serv.getClients().contains(this)) {
						serv.deleteObserver(this);
					}
				}
			}
			servers.set(index, p);
		} else {
			int addNum = index - servers.size();
			for (int i = 0; i < addNum; i++) {
				servers.add(null);
			}
			servers.add(index, p);
		}
		if (p != null) {
			p.addClient(this);
			p.addObserver(this);
		}
	}

	/**
	 * An index past the end yields null rather than an exception, matching the null slots that the
	 * index-based addServer can leave.
	 */
	public IUPresentation getServer(int index) {
		if (servers.size() > index) {
			return (IUPresentation) servers.get(index);

		} else {
			return null;
		}
	}

	/**
	 * Undoes both sides of addServer; the boolean reports only whether p was found in this
	 * presentation's own server list.
	 */
	public boolean removeServer(IUPresentation p) {
		if (p == null) {
			return false;
		}
		setChanged();
		boolean b = servers.remove(p);
		p.removeClient(this);
		p.deleteObserver(this);
		return b;
	}

	public boolean hasServer() {
		return !servers.isEmpty();
	}

	public int getServerNum() {
		return servers.size();
	}

	public boolean isValidPReference() {
		return true;
	}

	/**
	 * Each client's removeServer(this) calls back into this object's removeClient, and
	 * removeServer edits servers, so both loops walk snapshots to avoid changing a list while it
	 * is being walked. Afterwards the model observer, every observer of this presentation and the
	 * model's back reference to it are dropped.
	 */
	public void isolate() {
		if (this.hasClient()) {
			List presentations = new ArrayList(clients);
			for (int i = 0; i < presentations.size(); i++) {
				IUPresentation p = (IUPresentation) presentations.get(i);
				p.removeServer(this);
			}
		}
		if (this.hasServer()) {
			List presentations = new ArrayList(servers);
			for (int i = 0; i < presentations.size(); i++) {
				IUPresentation p = (IUPresentation) presentations.get(i);
				this.removeServer(p);
			}
		}
		stopObserveModel();
		deleteObservers();
		if (this.getModel() != null) {
			this.getModel().removePresentation(this);
		}
	}
	/**
	 * Relays any notification from the model or a server to this presentation's own observers with
	 * the same argument; setChanged is needed because Observable only notifies when the changed
	 * flag is set.
	 */
	@Override
	public void update(Observable o, Object arg) {
		setChanged();
		notifyObservers(arg);
	}
	/**
	 * Cuts every link from isolate() first, then takes the presentation out of its diagram through
	 * the SimpleUML wrapper and clears the diagram field, which also detaches the frame observer.
	 */
	public void remove() {
		isolate();
		if (miniIcons != null) {
			miniIcons = null;
		}
		if (getDiagram() != null) {
			if (getDiagram().getPresentations().contains(this)) {
				((SimpleDiagram) SimpleUmlUtil.getSimpleUml(getDiagram()))
						.removePresentation(this);
			}
			setDiagram(null);
		}
		removeAllClients();
		removeAllServers();
	}

	/**
	 * Writes each field under a fixed key. For fields whose null matters, a Boolean "_exists" or
	 * "m16" flag records whether the value was null, since a Hashtable cannot hold null values.
	 * The list and map values go through CollectionUtil.copy.
	 */
	public void storeState(Hashtable hashtable) {
		if (model != null) {
			hashtable.put("m2", model);
			hashtable.put("m16", Boolean.TRUE);
		} else {
			hashtable.put("m16", Boolean.FALSE);
		}
		if (diagram != null) {
			hashtable.put("d3", diagram);
		}
		if (id != null) {
			hashtable.put("u2", id);
		}
		hashtable.put("stereotypeVisibility", this.stereotypeVisibility);
		if (invisibleStereotypeIds != null) {
			hashtable.put("invisibleStereotypeIds", CollectionUtil
					.copy(invisibleStereotypeIds));
			hashtable.put("is_invisibleStereotypeIds_exists", Boolean.TRUE);
		} else {
			hashtable.put("is_invisibleStereotypeIds_exists", Boolean.FALSE);
		}

		if (unsolvedFlag) {
			hashtable.put("u3", Boolean.TRUE);
		} else {
			hashtable.put("u3", Boolean.FALSE);
		}
		if (clients != null) {
			hashtable.put("clients", CollectionUtil.copy(clients));
		}
		if (servers != null) {
			hashtable.put("servers", CollectionUtil.copy(servers));
		}
		if (hyperlinks != null) {
			hashtable.put("hyperlinks", CollectionUtil.copy(hyperlinks));
		}
		if (extensionProperties != null) {
			hashtable.put("extensionProperties", CollectionUtil
					.copy(extensionProperties));
			hashtable.put("is_extensionProperties_exists", Boolean.TRUE);
		} else {
			hashtable.put("is_extensionProperties_exists", Boolean.FALSE);
		}
		if (getStyleMap() != null) {
			hashtable.put("styleMap", CollectionUtil.copy(getStyleMap()));
			hashtable.put("is_styleMap_exist", Boolean.TRUE);
		} else {
			hashtable.put("is_styleMap_exist", Boolean.FALSE);
		}
		if (miniIcons != null) {
			hashtable.put("mini_icons", CollectionUtil.copy(miniIcons));
			hashtable.put("is_mini_icons_exists", Boolean.TRUE);
		} else {
			hashtable.put("is_mini_icons_exists", Boolean.FALSE);
		}
		// Only observers that are presentations are stored; other kinds of observer are removed
		// from the stored list.
		if (ex_obs != null) {
			List obs = CollectionUtil.copy(ex_obs);
			for (int i = 0; i < ex_obs.size(); i++) {
				Observer ob = (Observer) ex_obs.get(i);
				if (!(ob instanceof IUPresentation)) {
					obs.remove(ob);
				}
			}
			hashtable.put("ex_obs", obs);
		}
	}

	/**
	 * Reads back what storeState wrote. A present value replaces the field; then a FALSE existence
	 * flag forces the field to null, so a value that was null at store time is restored as null
	 * even if the field is set now. A missing key leaves the field as it is.
	 */
	public void restoreState(Hashtable hashtable) {
		Object obj = null;
		obj = hashtable.get("m2");
		if (obj != null) {
			model = (UModelElement) obj;
		}
		if (hashtable.get("m16") != null
				&& !((Boolean) hashtable.get("m16")).booleanValue()) {
			model = null;
		}
		obj = hashtable.get("d3");
		if (obj != null) {
			diagram = (UDiagram) obj;
		}
		obj = hashtable.get("u2");
		if (obj != null) {
			id = (String) obj;
		}
		obj = hashtable.get("stereotypeVisibility");
		if (obj != null) {
			stereotypeVisibility = ((Boolean) obj).booleanValue();
		}

		obj = hashtable.get("invisibleStereotypeIds");
		if (obj != null) {
			invisibleStereotypeIds = CollectionUtil
					.copy((Set) obj);
		}
		if (hashtable.get("is_invisibleStereotypeIds_exists") != null
				&& !((Boolean) hashtable.get("is_invisibleStereotypeIds_exists"))
						.booleanValue()) {
			invisibleStereotypeIds = null;
		}

		if (hashtable.get("u3") != null) {
			unsolvedFlag = ((Boolean) hashtable.get("u3")).booleanValue();
		}
		obj = hashtable.get("clients");
		if (obj != null) {
			clients = CollectionUtil.copy((List) obj);
		}
		obj = hashtable.get("servers");
		if (obj != null) {
			servers = CollectionUtil.copy((List) obj);
		}
		obj = hashtable.get("extensionProperties");
		if (obj != null) {
			extensionProperties = CollectionUtil.copy((Map) obj);
		}
		obj = hashtable.get("hyperlinks");
		if (obj != null) {
			hyperlinks = CollectionUtil.copy((List) obj);
		}
		if (hashtable.get("is_extensionProperties_exists") != null
				&& !((Boolean) hashtable.get("is_extensionProperties_exists"))
						.booleanValue()) {
			extensionProperties = null;
		}

		if ((Map) hashtable.get("styleMap") != null) {
			setStyleMap(CollectionUtil.copy((Map) hashtable
					.get("styleMap")));
		}
		if (hashtable.get("is_styleMap_exist") != null
				&& !((Boolean) hashtable.get("is_styleMap_exist"))
						.booleanValue()) {
			setStyleMap(null);
		}
		if (hashtable.get("mini_icons") != null) {
			miniIcons = CollectionUtil.copy((List) hashtable.get("mini_icons"));
		}
		if (hashtable.get("is_mini_icons_exists") != null
				&& !((Boolean) hashtable.get("is_mini_icons_exists"))
						.booleanValue()) {
			miniIcons = null;
		}
		// The stored presentation observers become the new list, and any non-presentation
		// observers registered on this object are appended, so they survive the restore.
		obj = hashtable.get("ex_obs");
		if (obj != null) {
			List obs = CollectionUtil.copy((List) obj);
			for (int i = 0; i < ex_obs.size(); i++) {
				Observer ob = (Observer) ex_obs.get(i);
				if (!(ob instanceof IUPresentation) && !obs.contains(ob)) {
					obs.add(ob);
				}
			}
			ex_obs = obs;
		}
	}

	/**
	 * Swaps every identity match of oldp for newp in the servers, clients and observer lists
	 * without touching oldp or newp themselves. Putting newp into clients when it is already there
	 * would create a duplicate client, so that case throws instead.
	 */
	public void resetPReference(IUPresentation oldp, IUPresentation newp) {
		if (oldp == null || newp == null)
			return;
		setChanged();
		for (int i = 0; i < servers.size(); i++) {
			if (servers.get(i) == oldp) {
				servers.set(i, newp);
			}
		}
		for (int i = 0; i < clients.size(); i++) {
			if (clients.get(i) == oldp) {
				if (clients.contains(newp)) {
					throw new RuntimeException();
				}
				clients.set(i, newp);
			}
		}
		if (ex_obs != null) {
			for (int i = 0; i < ex_obs.size(); i++) {
				if (ex_obs.get(i) == oldp) {
					ex_obs.set(i, newp);
				}
			}
		}
	}

	/**
	 * Removes each server from this object's own client list and then empties the server list; the
	 * server objects keep their client entries and observer links.
	 */
	public void removeAllServers() {
		Object[] v = servers.toArray();
		for (int i = 0; i < v.length; i++) {
			this.removeClient((IUPresentation) v[i]);
		}
		servers.clear();
	}

	/**
	 * Works on an array snapshot because removeClient edits the list it would otherwise be
	 * walking.
	 */
	public void removeAllClients() {
		Object[] o = clients.toArray();
		for (int i = 0; i < o.length; i++) {
			removeClient((IUPresentation) o[i]);
		}
		clients.clear();
	}

	public Object clone(boolean deepClone) {
		return clone();
	}

	/**
	 * The copy gets its own lists and, for the style map, a new HashMap, so later adds and removes
	 * on one presentation do not change the other. It also gets a new id, a cleared unsolved flag
	 * and version 0. Only presentation observers are carried over to the clone.
	 */
	public Object clone() {

		UPresentation p = (UPresentation) super.clone();
		p.clients = CollectionUtil.copy(clients);
		p.servers = CollectionUtil.copy(servers);
		p.hyperlinks = CollectionUtil.copy(hyperlinks);
		if (invisibleStereotypeIds != null) {
			p.invisibleStereotypeIds = CollectionUtil
					.copy(invisibleStereotypeIds);
		}
		if (ex_obs != null) {
			List obs = new ArrayList(ex_obs.size());
			for (int i = 0; i < ex_obs.size(); i++) {
				Observer ob = (Observer) ex_obs.get(i);
				if (ob instanceof IUPresentation) {
					obs.add(ob);
				}
			}
			p.ex_obs = obs;
		}
		if (extensionProperties != null) {
			p.extensionProperties = CollectionUtil.copy(extensionProperties);
		}
		if (miniIcons != null) {
			p.setMiniIcons(CollectionUtil.copy(miniIcons));
		}
		p.id = UniqueIdGenerator.nextId();
		p.unsolvedFlag = false;
		p.version = 0;

		if (getStyleMap() != null) {
			p.setStyleMap(new HashMap(getStyleMap()));
		}
		return p;
	}


	public void setVersion(int value) {
		version = value;
	}

	/**
	 * Integer.parseInt throws NumberFormatException for text that is not a decimal int.
	 */
	public void setVersion(String value) {
		setVersion(Integer.parseInt(value));
	}

	public int getVersion() {
		return version;
	}

	public boolean isSearchable() {
		return false;
	}

	public String getParentName() {
		return null;
	}

	public String getSearchableNameString() {
		return this.toString();
	}

	public String getSearchableTypeString() {
		return "";
	}

	/**
	 * Streams that carry no id get a fresh one after the default fields are read, so each
	 * deserialized presentation has a non-null id.
	 */
	private void readObject(ObjectInputStream s) throws IOException,
			ClassNotFoundException {
		stereotypeVisibility = true;
		if (hyperlinks == null) {
			hyperlinks = new ArrayList(0);
		}
		s.defaultReadObject();
		if (id == null) {
			id = UniqueIdGenerator.nextId();
		}
	}

	public boolean getStereotypeVisibility() {
		return stereotypeVisibility;
	}

	public void setStereotypeVisibility(boolean b) {
		setChanged();
		this.stereotypeVisibility = b;
	}

	public String getExtensionProperty(String key) {
		if (extensionProperties == null) {
			return null;
		}
		return (String) extensionProperties.get(key);
	}

	/**
	 * The map is created on first use, so getAllExtensionProperties returns null until the first
	 * property is stored.
	 */
	public void putExtensionProperty(String name, String value) {
		setChanged();
		if (extensionProperties == null) {
			extensionProperties = new HashMap();
		}
		extensionProperties.put(name, value);
	}

	public Map getAllExtensionProperties() {
		return extensionProperties;
	}

	/**
	 * The expression's language name becomes the key and its body the value. The name is
	 * normalized before its null check, while a null body is turned into "" before it is
	 * normalized. Properties from two expressions with the same language overwrite each other.
	 */
	public void addExtensionProperty(UExpression e) {
		String languageName = e.getLanguage().getName();
		languageName = CollectionUtil.normalizeText(languageName);
		if (languageName == null) {
			languageName = "";
		}
		String body = e.getBody().getBody();
		if (body == null) {
			body = "";
		}
		body = CollectionUtil.normalizeText(body);
		this.putExtensionProperty(languageName, body);
	}


	/**
	 * Runs the link checks in a fixed order (model, diagram, servers, clients, mini icons); each
	 * check only reports through the error-message methods and changes no state.
	 */
	public void validate(JomtEntityStore entityStore) {
		validateModel(entityStore);
		validateDiagram(entityStore);
		validateServers(entityStore);
		validateClients(entityStore);
		validateMiniIcons();
	}

	private void validateModel(JomtEntityStore entityStore) {
		UModelElement umlElement = this.getModel();
		if (umlElement != null) {
			if (!entityStore.contains(umlElement)) {
				entityErrorMsg(this, "model");
			}
			if (!umlElement.getPresentations().contains(this)) {
				inverseErrorMsg(this, "model");
			}
		}
	}

	private void validateDiagram(JomtEntityStore entityStore) {
		UDiagram pElement = this.getDiagram();
		if (pElement != null) {
			if (!entityStore.contains(pElement)) {
				entityErrorMsg(this, "diagram");
			}
			if (!pElement.getPresentations().contains(this)) {
				inverseErrorMsg(this, "diagram");
			}
		}
	}

	/**
	 * Each server is checked for validity, entity-store membership and a client link back to this
	 * presentation. A null entry is passed over only at position 2, where the index-based
	 * addServer can leave a null slot.
	 */
	protected void validateServers(JomtEntityStore entityStore) {
		List p = this.getServers();
		int i = 0;
		for (Iterator ite = p.iterator(); ite.hasNext();) {
			UPresentation sv = (UPresentation) ite.next();
			if (i != 2 || sv != null) {
				if (!sv.isValid()) {
					isValidErrorMsg(this, "server");
				}
				if (!entityStore.contains(sv)) {
					entityErrorMsg(this, "server");
				}
				if (!sv.getClients().contains(this)) {
					inverseErrorMsg(this, "server");
				}
			}
			i++;
		}
	}

	/**
	 * Mirrors validateServers for clients: each client must be valid, be in the entity store and
	 * list this presentation among its servers.
	 */
	private void validateClients(JomtEntityStore entityStore) {
		List cList = this.getClients();
		for (Iterator ite = cList.iterator(); ite.hasNext();) {
			UPresentation p = (UPresentation) ite.next();
			if (!p.isValid()) {
				isValidErrorMsg(this, "client");
			}
			if (!entityStore.contains(p)) {
				entityErrorMsg(this, "client");
			}
			List clientPresentations = p.getServers();
			logger.debug("presentations = {} : {}", clientPresentations, this);
			if (!clientPresentations.contains(this)) {
				inverseErrorMsg(this, "client");
			}
		}
		if (this.getParentContainmentModels().size() > 1) {
			sizeErrorMsg(cList, " Cannot have multi parent Nest");
		}
	}

	private void validateMiniIcons() {
		int i = 0;
		if (miniIcons != null) {
			for (Iterator ite = miniIcons.iterator(); ite.hasNext();) {
				Object o = ite.next();
				if (!(o instanceof String)) {
					isValidErrorMsg(this, "mini icons is not String");
				}
				i++;
			}
		}
	}

	private List getParentContainmentModels() {
		List result = new ArrayList();
		List clientPresentations = this.getClients();
		for (Iterator i = clientPresentations.iterator(); i.hasNext();) {
			Object p = i.next();
			if ((p instanceof IContainmentPresentation)
					&& ((IContainmentPresentation) p).getChildPresentation() == this) {
				if (!result.contains(model)) {
					result.add(model);
				}
			}
		}
		return result;
	}

	/**
	 * Message layout: the class, this id, the role name, the offending presentation's id, then an
	 * error text.
	 */
	protected void entityErrorMsg(UPresentation invalidP, String invalidValue) {
		if (errorWriter == null) {
			return;
		}
		errorWriter.write(getClass() + " : " + getId() + "  :  " + invalidValue
				+ " : " + invalidP.getId() + " : " + "ERROR : " + invalidValue
				+ " doesn't contain in EntityStore.");
	}

	public void inverseErrorMsg(UPresentation invalidP, String invalidValue) {
		if (errorWriter == null) {
			return;
		}
		errorWriter.write(getClass() + " : " + getId() + "  :  " + invalidValue
				+ " : " + invalidP.getId() + " : " + "ERROR : " + invalidValue
				+ " doesn't invert " + getId());
	}

	/**
	 * Lists the id of every presentation in invalidList, each tagged with invalidValue, before the
	 * final error text.
	 */
	protected void sizeErrorMsg(List invalidList, String invalidValue) {
		if (errorWriter == null) {
			return;
		}
		StringBuilder messages = new StringBuilder();
		messages.append(getClass() + " : " + getId() + "  :  ");
		for (Iterator ite = invalidList.iterator(); ite.hasNext();) {
			UPresentation presentation = (UPresentation) ite.next();
			messages.append(invalidValue + " : " + presentation.getId() + " : ");
		}
		messages.append("ERROR : " + invalidValue + ".size is small.");
		errorWriter.write(messages.toString());
	}

	protected void isValidErrorMsg(UPresentation invalidP, String invalidValue) {
		if (errorWriter == null) {
			return;
		}
		errorWriter.write("ERROR : " + invalidP.getId() + " : " + invalidValue
				+ " is isValid error.");
	}

	protected void nullErrorMsg(UPresentation invalidP, String invalidValue) {
		if (errorWriter == null) {
			return;
		}
		errorWriter.write("ERROR : " + invalidP.getId() + " :  is null.");
	}

	protected void errorMsg(UPresentation invalidP, String invalidValue) {
		if (errorWriter == null) {
			return;
		}
		errorWriter.write("ERROR : " + invalidP.getId() + " : " + invalidValue);
	}

	/**
	 * Compares the stored display attributes, not links or ids. A null map or list counts as equal
	 * to an empty one: if this presentation has no extension properties and the other has an empty
	 * map, neither branch returns false. Maps are compared key by key from this side after a size
	 * check; hyperlinks are compared position by position.
	 */
	public boolean attributesEqual(UPresentation presentation) {
		if (this.stereotypeVisibility != presentation.stereotypeVisibility) {
			return false;
		}

		Map pProperties = presentation.getAllExtensionProperties();
		if (extensionProperties != null && pProperties == null
				&& !extensionProperties.isEmpty() || extensionProperties == null
				&& pProperties != null && !pProperties.isEmpty()) {
			return false;
		}

		if (extensionProperties != null && pProperties != null) {
			if (extensionProperties.size() != pProperties.size()) {
				return false;
			}
			Set keySet = extensionProperties.keySet();
			for (Iterator i = keySet.iterator(); i.hasNext();) {
				String key = (String) i.next();
				String value = this.getExtensionProperty(key);
				String pValue = presentation.getExtensionProperty(key);
				// Null on one side and a value on the other counts as different; two nulls count
				// as equal.
				if (value == null && pValue != null || value != null
						&& !value.equals(pValue)) {
					return false;
				}
			}
		}

		Map pStyleMap = presentation.getStyleMap();
		if (styleMap != null && pStyleMap == null && !styleMap.isEmpty() || styleMap == null
				&& pStyleMap != null && !pStyleMap.isEmpty()) {
			return false;
		}
		if (styleMap != null && pStyleMap != null) {
			if (styleMap.size() != pStyleMap.size()) {
				return false;
			}
			Set keySet = styleMap.keySet();
			for (Iterator i = keySet.iterator(); i.hasNext();) {
				String key = (String) i.next();
				String value = this.getStyleMapFromKey(key);
				String pValue = presentation.getStyleMapFromKey(key);
				if (value == null && pValue != null || value != null
						&& !value.equals(pValue)) {
					return false;
				}
			}
		}

		List pHyperlinks = presentation.getHyperlinks();
		if (hyperlinks != null && pHyperlinks == null && !hyperlinks.isEmpty()
				|| hyperlinks == null && pHyperlinks != null
				&& !pHyperlinks.isEmpty()) {
			return false;
		}
		if (hyperlinks != null && pHyperlinks != null) {
			if (hyperlinks.size() != pHyperlinks.size()) {
				return false;
			}
			for (int i = 0; i < hyperlinks.size(); i++) {
				Hyperlink link = (Hyperlink) hyperlinks.get(i);
				Hyperlink pLink = (Hyperlink) pHyperlinks.get(i);
				if (link == null && pLink != null || link != null
						&& !link.equals(pLink)) {
					return false;
				}
			}
		}

		// Unlike the maps and hyperlinks, a null icon list and an empty one count as different.
		if (miniIcons == null && presentation.miniIcons != null || miniIcons != null
				&& !miniIcons.equals(presentation.miniIcons)) {
			return false;
		}

		// Where doCompareModel allows it, both models must be null, or have the same id, the same
		// name string and equal attributes.
		if (doCompareModel()) {
			UModelElement clonedModel = presentation.getModel();
			if (model == null) {
				return clonedModel == null;
			}

			if (presentation == null || clonedModel == null
					|| !model.getId().equals(clonedModel.getId())
					|| !model.getNameString().equals(clonedModel.getNameString())
					|| !model.attributesEqual(clonedModel)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Returns false when the model is itself a diagram, or when the owning diagram's type string
	 * is one of the six listed types. For example, a presentation in a "Class Diagram" skips the
	 * model comparison, while one with no diagram (type "") compares it.
	 */
	private boolean doCompareModel() {
		if (model instanceof UDiagram) {
			return false;
		} else {
			String diagramType = "";
			if (diagram != null) {
				diagramType = diagram.getDiagramType();
			}
			if ("Class Diagram"
					.equals(diagramType)
					|| "UseCase Diagram"
							.equals(diagramType)
					|| "Component Diagram"
							.equals(diagramType)
					|| "Deployment Diagram"
							.equals(diagramType)
					|| "CompositeStructure Diagram"
							.equals(diagramType)
					|| "ER Diagram"
							.equals(diagramType)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Copies display attributes from another presentation without touching links, model or id.
	 */
	public void attributesCopy(UPresentation presentation) {
		this.stereotypeVisibility = presentation.stereotypeVisibility;

		// Extension properties are merged: keys from the source overwrite, but keys that only this
		// presentation has are kept.
		if (presentation.getAllExtensionProperties() != null) {
			Set keySet = presentation.getAllExtensionProperties().keySet();
			for (Iterator i = keySet.iterator(); i.hasNext();) {
				String key = (String) i.next();
				this.putExtensionProperty(key, presentation
						.getExtensionProperty(key));
			}
		}


		// The style map is cleared first and then filled, so after the copy it holds exactly the
		// source's styles.
		clearStyleMap();
		if (presentation.getStyleMap() != null) {
			Set keySet = presentation.getStyleMap().keySet();
			for (Iterator i = keySet.iterator(); i.hasNext();) {
				String key = (String) i.next();
				this.addStyleMap(key, presentation.getStyleMapFromKey(key));
			}
		}

		// Mini icons are replaced in source order; every source entry is cast to String.
		removeAllMiniIcons();
		if (presentation.getMiniIcons() != null) {
			for (Iterator i = presentation.getMiniIcons().iterator(); i
					.hasNext();) {
				String iconID = (String) i.next();
				addMiniIcon(iconID);
			}
		}
	}

	public void addHyperlink(Hyperlink link) {
		setChanged();
		hyperlinks.add(link);
	}

	public void modifyHyperlink(int index, Hyperlink link) {
		setChanged();
		hyperlinks.set(index, link);
	}

	public List getHyperlinks() {
		return hyperlinks;
	}

	public void removeHyperlink(Hyperlink link) {
		setChanged();
		hyperlinks.remove(link);
	}

	public void removeAllHyperlinks() {
		setChanged();
		hyperlinks.clear();
	}

	public Map getStyleMap() {
		return styleMap;
	}

	public String getStyleMapFromKey(String key) {
		if (styleMap == null) {
			return null;
		}
		return (String) styleMap.get(key);
	}

	public void addStyleMap(String key, String value) {
		setChanged();
		if (styleMap == null) {
			styleMap = new HashMap();
		}
		styleMap.put(key, value);
	}

	/**
	 * Removing a key that is absent still marks the presentation changed, and the map goes back to
	 * null once its last key is removed.
	 */
	public void removeStyleMap(String key) {
		if (styleMap == null) {
			return;
		}
		setChanged();
		styleMap.remove(key);
		if (styleMap.keySet().isEmpty()) {
			styleMap = null;
		}
	}

	/**
	 * Leaves an empty map, unlike removeStyleMap, which drops it to null.
	 */
	public void clearStyleMap() {
		if (styleMap == null) {
			return;
		}
		setChanged();
		styleMap.clear();
	}

	protected void setStyleMap(Map styleMap) {
		this.styleMap = styleMap;
	}

	/**
	 * Unlike addStyleMap, this does not call setChanged, so observers are not flagged by this
	 * method.
	 */
	public void addStyleEntry(JEntry entry) {
		String key = entry.getKey();
		String value = entry.getValue();
		if (this.getStyleMap() == null)
			this.setStyleMap(new HashMap());
		this.getStyleMap().put(key, value);
	}

	/**
	 * In this class a key counts as supported only when it has a non-null local value, so
	 * setStyles and getAllStyleKeys only work with keys the presentation already holds.
	 */
	public boolean isSupportedStyleKey(String key) {
		if (getStyleMapFromKey(key) == null) {
			return false;
		}
		return true;
	}

	public String getValueStringWithAuto(String key) {
		return StyleSupportAccessor.getValueStringWithAuto(this, key);
	}

	/**
	 * These three hooks map a style key to the key used at diagram, project and system level; here
	 * each returns the key unchanged.
	 */
	public String getStyleKeyForDiagram(String key) {
		return key;
	}

	public String getStyleKeyForProject(String key) {
		return key;
	}

	public String getStyleKeyForSystem(String key) {
		return key;
	}

	/**
	 * Null when the presentation has no diagram or the diagram has no value for the mapped key.
	 */
	public String getDefaultStyleFromDiagram(String key) {
		if (diagram != null) {
			return diagram.getStyleMapFromKey(getStyleKeyForDiagram(key));
		}
		return null;
	}

	public String getDefaultStyleFromProject(UModel project, String key) {
		if (project != null) {
			return project.getStyleMapFromKey(getStyleKeyForProject(key));
		}
		return null;
	}

	/**
	 * The three font keys come from TextMetrics' default font; any other key is looked up in the
	 * system ConfigReader, and a missing reader or an exception from it yields null.
	 */
	public String getDefaultStyleFromSystem(String key) {
		if (key.equals("font.name")) {
			return getDefaultStyleFontFromSystem(key);
		} else if (key.equals("font.style")) {
			return getDefaultStyleFontFromSystem(key);
		} else if (key.equals("font.size")) {
			return getDefaultStyleFontFromSystem(key);
		}
		ConfigReader reader = StyleSupportAccessor.getSystemResource();
		if (reader == null) {
			return null;
		}
		try {
			return reader.getValue(getStyleKeyForSystem(key));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * font.size is returned as the decimal text of the default font's size; any other key yields
	 * null.
	 */
	private String getDefaultStyleFontFromSystem(String key) {
		JFont jFont = TextMetrics.getDefaultJFont();
		String defaultStyle = null;

		if (key.equals("font.name")) {
			defaultStyle = jFont.getFontName();
		} else if (key.equals("font.style")) {
			defaultStyle = jFont.getFontStyle();
		} else if (key.equals("font.size")) {
			defaultStyle = String.valueOf(jFont.getFontSize());
		}
		return defaultStyle;
	}

	/**
	 * Resolves every supported key through getStyleForCopy and leaves out keys that resolve to
	 * null, so the result holds only keys with a value.
	 */
	public Map getAllStylesWithAuto() {
		Map styleMap = new HashMap();
		List l = getAllStyleKeys();
		for (Iterator ite = l.iterator(); ite.hasNext();) {
			String key = (String) ite.next();
			String value = getStyleForCopy(key);
			if (value == null) {
				continue;
			}
			styleMap.put(key, value);
		}
		return styleMap;
	}

	protected String getStyleForCopy(String key) {
		return getValueStringWithAuto(key);
	}

	/**
	 * Keeps the order of PresentationShapeChecks.styleKeys and only the keys that
	 * isSupportedStyleKey accepts.
	 */
	protected List getAllStyleKeys() {
		List result = new ArrayList();
		for (int i = 0; i < PresentationShapeChecks.styleKeys.length; i++) {
			String key = PresentationShapeChecks.styleKeys[i];
			if (isSupportedStyleKey(key)) {
				result.add(key);
			}
		}
		return result;
	}

	/**
	 * Entries whose key is not already set locally are skipped: with local style {font.color} and
	 * input {font.color, font.size}, only font.color is written. A null map is ignored.
	 */
	public void setStyles(Map map) {
		if (map == null) {
			return;
		}
		for (Iterator ite = map.keySet().iterator(); ite.hasNext();) {
			String key = (String) ite.next();
			String value = (String) map.get(key);
			if (isSupportedStyle(key, value)) {
				addStyleMap(key, value);
			}
		}
	}

	protected boolean isSupportedStyle(String key, String value) {
		return isSupportedStyleKey(key);
	}

	public boolean isShowStereotype() {
		return getStereotypeVisibility();
	}

	public UModel getProject() {
		return StyleSupportAccessor.getProject(getDiagram());
	}

	public boolean shouldBeTail() {
		return false;
	}

	/**
	 * Returns the model's own stereotype list when a model is set, and a new empty list otherwise.
	 */
	public List getVisibleStereotypes() {
		if (model != null) {
			return model.getStereotypes();
		}
		return new ArrayList(0);
	}

	/**
	 * Returns the body of the first tagged value named "jude.type_modifier" that has a value; a
	 * matching tag with a null value is passed over, and "" is returned when there is no match or
	 * no model.
	 */
	public String getTypeModifier() {
		if (model != null) {
			List tValues = model.getTaggedValue();
			for (int i = 0; i < tValues.size(); i++) {
				UTaggedValue tValue = (UTaggedValue) tValues.get(i);
				if (tValue.getTag() != null
						&& tValue.getTag().getName().equals(
								"jude.type_modifier")) {
					if (tValue.getValue() != null) {
						return tValue.getValue().getBody();
					}
				}
			}
		}
		return "";
	}

	public void setNameFontColor(IColorValue fontColor) {
		if (isSupportedStyleKey("font.color")) {
			PresentationShapeChecks.setFontColor(this, fontColor);
		}
	}

	/**
	 * Applies the colour to every sub-item from getFontColorSubItems, but only when the
	 * "font.color.subitem" key already has a local value; this class returns an empty sub-item
	 * list.
	 */
	public void setSubItemFontColor(IColorValue fontColor) {
		List subitems = getFontColorSubItems();
		if (subitems != null
				&& isSupportedStyleKey("font.color.subitem")) {
			for (Iterator ite = subitems.iterator(); ite.hasNext();) {
				UElement subitem = (UElement) ite.next();
				PresentationShapeChecks.setSubItemFontColor(this, subitem, fontColor);
			}
		}
	}

	public List getFontColorSubItems() {
		return new ArrayList();
	}

	public void setSubItemFontColor(UElement subitem, IColorValue fontColor) {
		if (isSupportedStyleKey("font.color.subitem")) {
			PresentationShapeChecks.setSubItemFontColor(this, subitem, fontColor);
		}
	}

	public void removeSubItemFontColorId(UElement oldSubItem) {
		removeStyleMap(PresentationShapeChecks.getFontColorKey(oldSubItem));
	}

	/**
	 * Moves a sub-item's font colour to a new sub-item: the old key is removed and the colour is
	 * written under the new sub-item. When the old sub-item has no colour, nothing changes.
	 */
	public void replaceSubItemFontColorId(UElement oldSubItem, UElement newSubItem) {
		String oldSubItemId = PresentationShapeChecks.getFontColorKey(oldSubItem);
		IColorValue fontColor = PresentationShapeChecks.getSubItemFontColor(
				this, oldSubItem);
		if (fontColor == null) {
			return;
		}
		removeStyleMap(oldSubItemId);
		PresentationShapeChecks.setSubItemFontColor(this, newSubItem, fontColor);
	}

	/**
	 * Creates the list on first use; the same id may be added more than once.
	 */
	public void addMiniIcon(String iconID) {
		setChanged();
		if (miniIcons == null) {
			miniIcons = new ArrayList();
		}
		if (miniIcons.isEmpty()){
			double pad = MindMapStyles.getIconPadding(this); 
		}
		miniIcons.add(iconID);
	}

	/**
	 * Requires an icon list holding an entry at index; the entry is cast to String.
	 */
	public String getMiniIconIDFromIndex(int index) {
		return (String) miniIcons.get(index);
	}

	public List getMiniIcons() {
		return miniIcons;
	}

	/**
	 * Marks a change only when there was at least one icon to clear.
	 */
	public void removeAllMiniIcons() {
		if (miniIcons == null || miniIcons.isEmpty()) {
			return;
		}
		setChanged();
		miniIcons.clear();
	}

	public void removeMiniIcon(String iconID) {
		setChanged();
		if (miniIcons.size() == 1) {
			double pad = MindMapStyles.getIconPadding(this); 
		}
		getImageIcon(iconID);
		miniIcons.remove(iconID);
	}

	public void removeMiniIconFromIndex(int index) {
		setChanged();
		if (miniIcons.size() == 1) {
			double pad = MindMapStyles.getIconPadding(this); 
		}
		getImageIcon((String) miniIcons.get(index));
		miniIcons.remove(index);
	}

	/**
	 * Unlike addMiniIcon, this appends without calling setChanged.
	 */
	public void setMiniIcon(String iconID) {
		if (miniIcons == null) {
			miniIcons = new ArrayList();
		}

		miniIcons.add(iconID);
	}

	/**
	 * Stores the given list itself, so later changes to that list show up in this presentation.
	 */
	public void setMiniIcons(List value) {
		setChanged();
		miniIcons = value;
	}

	/**
	 * Resolves the image name in three steps: the diagram-editor bundle under ICON_REFIX + iconID
	 * + ".image" (for iconID "x" the key is "diagramview.popupmenu.mm_x.image"), then the
	 * thumbnail of a matching project user icon, and finally a fixed fallback image name.
	 */
	public static ImageIcon getImageIcon(String iconID) {
		String imgName = null;
		imgName = MessageBundles.getDiagramEditorProps().getString(
				ICON_REFIX + iconID + ".image");
		if (imgName == null) {
			UserIcon icon = MMUserIconManager.instance()
					.getProjectUserIconInfo().getUserIcon(iconID);
			if (icon != null) {
				return icon.getThumbnail();
			} else {
				imgName = "mm_image_astah.png";
			}
		}
		ImageIcon imageIcon = JomtUtilities2.getIcon(imgName);
		return imageIcon;
	}

	/**
	 * Follows the same three-step lookup as getImageIcon, with the ".label" suffix, the user
	 * icon's label and a fixed fallback label.
	 */
	public static String getImageIconLabel(String iconID) {
		String iconLabel = null;
		iconLabel = MessageBundles.getDiagramEditorProps().getString(
				ICON_REFIX + iconID + ".label");
		if (iconLabel == null) {
			UserIcon icon = MMUserIconManager.instance()
					.getProjectUserIconInfo().getUserIcon(iconID);
			if (icon != null) {
				iconLabel = icon.getIconLabel();
			} else {
				iconLabel = "astah*";
			}
		}
		return iconLabel;
	}

	/**
	 * A stereotype is hidden only when its id is in invisibleStereotypeIds; with no set, every
	 * stereotype is visible.
	 */
	public boolean isStereotypeVisible(UStereotype stereotype) {
		if (invisibleStereotypeIds == null) {
			return true;
		} else {
			if (invisibleStereotypeIds.contains(stereotype.getId())) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Returns early when the visibility already matches, so setChanged runs only on a real change.
	 * The set is created only when a change is needed, and showing a stereotype removes its id
	 * from the set.
	 */
	public void setStereotypeVisibility(UStereotype stereotype, boolean visibility) {
		if (visibility == isStereotypeVisible(stereotype)) {
			return;
		}
		setChanged();
		if (invisibleStereotypeIds == null) {
			invisibleStereotypeIds = new HashSet();
		}
		if (visibility) {
			invisibleStereotypeIds.remove(stereotype.getId());
		} else {
			invisibleStereotypeIds.add(stereotype.getId());
		}
	}

	/**
	 * Keeps the order of getVisibleStereotypes and drops those whose ids are hidden on this
	 * presentation.
	 */
	public List getShownStereotypes() {
		List l = new ArrayList();
		for (Iterator i = getVisibleStereotypes().iterator(); i.hasNext();) {
			UStereotype stereotype = (UStereotype) i.next();
			if (isStereotypeVisible(stereotype)) {
				l.add(stereotype);
			}
		}
		return l;
	}


}
