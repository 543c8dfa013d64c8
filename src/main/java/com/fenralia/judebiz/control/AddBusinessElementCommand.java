package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleBusiness;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleEmployee;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleITSystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOrganization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleRiskControlMatrix;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleRole;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleStateMachine;

import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.EmployeeCollector;
import com.fenralia.judebiz.model.ITSystem;
import com.fenralia.judebiz.model.Organization;

import unnamed.Command;

/**
 * Makes a business element in the open project: an organization or an employee in the project, a
 * business or an IT system of an organization, a role of a business, or the risk and control
 * matrix of a business, whose flow chart then becomes the business's behavior. The argument names
 * the kind (organization, employee, business, it_system, role, matrix). A new element is named
 * after its kind and a number.
 */
public class AddBusinessElementCommand extends Command {

    private String kind = "organization";
    private Organization organization;
    private Business business;
    private UActivityGraph flowChart;
    private UModelElement created;

    @Override
    public void setArgumentString(String kind) {
        this.kind = kind;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public void setBusiness(Business business) {
        this.business = business;
    }

    public void setFlowChart(UActivityGraph flowChart) {
        this.flowChart = flowChart;
    }

    public UModelElement getCreated() {
        return created;
    }

    @Override
    public void execute() {
        EntityStore store = AppState.projectContext.getCurrentProject().doc;
        boolean own = useTransaction && !store.isInTransaction();
        try {
            if (own) {
                store.startTransaction();
            }
            created = create(store);
            if (created != null && !"matrix".equals(kind)) {
                new SimpleModelElement(store, created).setName(
                        MessageBundles.getMessage("biz.new." + kind + ".label") + count());
            }
            if (own) {
                store.commitTransaction();
            }
        } catch (RuntimeException e) {
            if (own) {
                store.rollbackTransaction();
            }
            created = null;
            MessageView.reportBug(e);
        }
        if (created == null) {
            setEndState(FAIL_END);
        }
    }

    private UModelElement create(EntityStore store) {
        if ("organization".equals(kind)) {
            return new SimpleOrganization(store).createOrganization(ModelQueries.getCurrentProjectModel());
        } else if ("employee".equals(kind)) {
            return new SimpleEmployee(store).createEmployee(ModelQueries.getCurrentProjectModel());
        } else if ("business".equals(kind) && organization != null) {
            return new SimpleBusiness(store).createBusiness(organization);
        } else if ("it_system".equals(kind) && organization != null) {
            ITSystem system = new SimpleITSystem(store).createITSystem();
            new SimpleOrganization(store, organization).addITSystems(system);
            return system;
        } else if ("role".equals(kind) && business != null) {
            return new SimpleRole(store).createRole(business);
        } else if ("matrix".equals(kind) && business != null && flowChart != null
                && business.getRiskControlMatrix() == null) {
            new SimpleStateMachine(store, flowChart).setContext(business);
            return new SimpleRiskControlMatrix(store).createRiskControlMatrix(business);
        }
        return null;
    }

    /** The number of elements of this kind where the new one stands, itself included. */
    private int count() {
        if ("organization".equals(kind)) {
            int n = 0;
            for (Object each : ModelQueries.getCurrentProjectModel().getAllOwnedElements()) {
                n += each instanceof Organization ? 1 : 0;
            }
            return n;
        } else if ("employee".equals(kind)) {
            return EmployeeCollector.getEmployees().size();
        } else if ("business".equals(kind)) {
            return organization.getBusinesses().size();
        } else if ("it_system".equals(kind)) {
            return organization.getItSystems().size();
        }
        return business.getRoles().size();
    }
}
