/*
 * Finds one model element by ID during a ModelFinder search. An element matches when its own ID
 * equals searchId; for a diagram, one of its presentations can match instead. The first match is
 * kept in matchedEntity, and after that every element is rejected, so one instance reports at most
 * one hit. setSearchId does not clear matchedEntity.
 */
package unnamed;

import com.fenralia.jude.api.inf.exception.InvalidUsingException;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.model.IEntity;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.presentation.IPresentation;
import com.fenralia.jude.api.inf.project.ModelFinder;

class FindByIdModelFinder implements ModelFinder {

	/**
	 * 検索を行うIDです。
	 */
	private String searchId;

	/**
	 * 検索条件にマッチしたエンティティです。
	 */
	private IEntity matchedEntity = null;

	/**
	 * コンストラクタです。
	 * @param id 検索を行うID。
	 */
	public FindByIdModelFinder(String id) {
		setSearchId(id);
	}

	/**
	 * 検索条件にマッチしたエンティティを返します。
	 * @return 検索条件にマッチしたエンティティ。
	 */
	public IEntity getMatchedEntity() {
		return matchedEntity;
	}

	/**
	 * 検索を行うIDを返します。
	 * @return 検索を行うID。
	 */
	public String getSearchId() {
		return searchId;
	}

	/**
	 * 検索を行うIDを設定します。
	 * @param searchId 検索を行うID。
	 */
	public void setSearchId(String searchId) {
		this.searchId = searchId;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isTarget(INamedElement element) {
		// Once a match is kept, every later element is rejected, so the first hit is the one
		// returned.
		if (getMatchedEntity() != null) {
			return false;
		}

		if (element.getId().equals(getSearchId())) {
			matchedEntity = element;
			return true;
		}

		//プレゼンテーションも検索対象とする。
		if (element instanceof IDiagram) {
			try {
				IPresentation[] presentations = ((IDiagram) element).getPresentations();
				for (IPresentation presentation : presentations) {
					if (presentation.getID().equals(getSearchId())) {
						// The diagram is reported as the target, but the entity kept is the
						// presentation whose ID matched.
						matchedEntity = presentation;
						return true;
					}
				}
			} catch (InvalidUsingException e) {
				// If a diagram's presentations cannot be read, that diagram is treated as not
				// matching and the search goes on.
				ProjectAccessorImpl.logger.error("error has occurred.", e);
				return false;
			}
		}
		return false;
	}

}
