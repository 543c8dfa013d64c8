package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.assertFalse;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.simpleER.SimpleEREntity;
import JP.co.obnevio.caddies.er.util.ERDomainInfo;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.util.Collections;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.Command;

/**
 * The ER model that an ER diagram needs (CreateERModelCommand): its data-type model with the built-in
 * types read from the ERDataTypeProp bundle, and its domain model, where domains are added.
 */
class ERModelTest {

    private ProjectAccessor accessor;

    /** An entity in the default schema, as a double-click on the ER diagram makes it. */
    static EREntity entity(String name) {
        EREntity[] made = new EREntity[1];
        CreateAttributeFromPropViewCommand.run(store -> made[0] = new SimpleEREntity(store).createEntity(
                ERModelUtils.getERSchema(ModelQueries.getERModel(store.getRootEntity())), name));
        return made[0];
    }

    @BeforeEach
    void createProject() throws Exception {
        accessor = ProjectAccessorFactory.getProjectAccessor();
        accessor.create();
        new CreateERModelCommand().execute();
    }

    @AfterEach
    void closeProject() {
        accessor.close();
    }

    @Test
    void builtInTypesAndDomains() {
        UClassifier integer = ModelQueries.findDefaultERDataType();
        assertEquals("INTEGER", integer.getNameString());
        UClassifier varchar = ModelQueries.findERClassifierByName("VARCHAR");
        assertEquals("Required", ERModelUtils.getTaggedValue(varchar, "jude.datatype.length").getValue().getBody());

        CreateERDomainsCommand command = new CreateERDomainsCommand();
        command.setDomainInfos(Collections.singletonList(
                new ERDomainInfo(true, "Code", "code", null, varchar, "10", "", true)));
        command.execute();
        assertEquals(Command.NORMAL_END, command.getEndState());
        assertNull(command.getErrorMessages()[0]);
        UClassifier code = ModelQueries.findERClassifierByName2("Code");
        assertNotNull(code);
        assertEquals("10", ERModelUtils.getERDomainLengthAndPrecision(code));
    }

    @Test
    void entityButtonsMakePrimaryKeyAndTypedAttributes() {
        EREntity customer = entity("Customer");
        CreateERAttributeCommand pk = new CreateERAttributeCommand();
        pk.setArgumentString("pk");
        pk.setEntities(Collections.singletonList(customer));
        pk.execute();
        CreateERAttributeCommand plain = new CreateERAttributeCommand();
        plain.setEntities(Collections.singletonList(customer));
        plain.execute();

        ERAttribute key = (ERAttribute) pk.getCreatedAttributes().get(0);
        ERAttribute other = (ERAttribute) plain.getCreatedAttributes().get(0);
        assertTrue(key.isPrimaryKey());
        assertTrue(key.isNotNull());
        assertFalse(other.isPrimaryKey());
        assertEquals("INTEGER", other.getType().getNameString());
        assertEquals(1, customer.getPrimaryKeys().size());
        assertEquals(1, customer.getNonPrimaryKeys().size());
    }
}
