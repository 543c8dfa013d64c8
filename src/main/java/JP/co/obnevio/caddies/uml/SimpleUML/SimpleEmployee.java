/*
 * Wraps an Employee model element, giving the employee a place in a namespace and removing its
 * organization and role links. createEmployee builds and registers a new EmployeeImp, wraps it and
 * sets its namespace; other constructors wrap an existing employee.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import com.fenralia.judebiz.model.Employee;
import com.fenralia.judebiz.model.EmployeeImp;
import com.fenralia.judebiz.model.Organization;
import com.fenralia.judebiz.model.Role;

/**
 * <p>
 * 業務担当者（変更版）のモデルクラスのラッパークラス
 * 
 * </p>
 */
public class SimpleEmployee extends SimpleCommonDataObject {

    /**
     * SimpleEmployee オブジェクトを作成します。
     */
    public SimpleEmployee() {
        super();
    }

    /**
     * SimpleEmployee オブジェクトを作成します。
     * 
     * @param entityStore
     *            エンティティストア
     */
    public SimpleEmployee(EntityStore entityStore) {
        super(entityStore);
    }

    /**
     * SimpleEmployee オブジェクトを作成します。
     * 
     * @param entityStore
     *            エンティティストア
     * @param employee
     *            業務担当者
     */
    public SimpleEmployee(EntityStore entityStore, Employee employee) {
        super(entityStore);
        setElement(employee);
    }

    /**
     * 業務担当者を作成します。
     * 
     * @param namespace
     *            名前空間
     * @return 業務担当者
     */
    public Employee createEmployee(UNamespace namespace) {
        // The employee is added to the store and wrapped before setNamespace runs, since
        // setNamespace receives this new element.
        Employee employee = new EmployeeImp();
        entityStore.addEntity(employee);
        setElement(employee);
        setNamespace(namespace, employee);
        return employee;
    }

    /**
     * 業務担当者を削除します。
     */
    public void remove() {
        // Delegates entirely to the superclass removal.
        super.remove();
    }

    /**
     * 業務担当者の組織を削除します。
     * 
     * @param organization
     *            組織
     */
    public void removeOrganization(Organization organization) {
        // The element is marked modified before the organization link changes; the cast assumes
        // the wrapped element is an Employee.
        EntityStore.markModified(element);
        ((Employee) element).removeOrganization(organization);
    }

    /**
     * 業務担当者の役割を削除します。
     * 
     * @param role
     *            役割
     */
    public void removeRole(Role role) {
        // Same pattern as removeOrganization, for the role link.
        EntityStore.markModified(element);
        ((Employee) element).removeRole(role);
    }
}
