/*
 * Collects into a new list every element of the current project model's getAllOwnedElements that
 * is an Employee, in iteration order; the result is empty when none match.
 */
package com.fenralia.judebiz.model;

import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;

import java.util.ArrayList;
import java.util.List;

public class EmployeeCollector {

    static public List getEmployees(){
        List nodes = new ArrayList();

        for (Object child: ModelQueries.getCurrentProjectModel().getAllOwnedElements()){
            if (child instanceof Employee){
                nodes.add(child);
            }
        }

        return nodes;
    }

}
