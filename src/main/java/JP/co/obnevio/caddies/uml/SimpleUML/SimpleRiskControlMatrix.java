/*
 * Wraps a risk control matrix that belongs to a Business and keeps the link between the two in
 * both directions. createRiskControlMatrix registers the new matrix, records it, adds it to the
 * business and sets the business on it. remove asks the business wrapper to drop its matrix before
 * the inherited removal runs.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;

import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.RiskControlMatrix;
import com.fenralia.judebiz.model.RiskControlMatrixImp;

public class SimpleRiskControlMatrix extends SimpleCommonDataObject {

    SimpleRiskControlMatrix() {
        super();
    }

    public SimpleRiskControlMatrix(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleRiskControlMatrix(EntityStore store, RiskControlMatrix inRiskControlMatrix) {
        super(store);
        setElement(inRiskControlMatrix);
    }

    public RiskControlMatrix createRiskControlMatrix(Business business) {
        RiskControlMatrix riskControlMatrix = new RiskControlMatrixImp();
        entityStore.addEntity(riskControlMatrix);
        setElement(riskControlMatrix);
        // The business is marked modified before its matrix list changes.
        EntityStore.markModified(business);
        business.addRiskControlMatrix(riskControlMatrix);
        riskControlMatrix.setBusiness(business);
        return riskControlMatrix;
    }

    @Override
    public void remove() {
        SimpleUmlUtil.setEntityStore(entityStore);

        RiskControlMatrix riskControlMatrix = (RiskControlMatrix) element;
        // A matrix with no business skips this step and goes straight to the inherited removal.
        if (riskControlMatrix.getBusiness() != null) {
            Business business = riskControlMatrix.getBusiness();
            SimpleBusiness simpleBusiness = new SimpleBusiness(entityStore,
                    business);
            simpleBusiness.removeRiskControlMatrix();
        }

        setElement(riskControlMatrix);
        super.remove();
    }
}
