package JP.co.obnevio.caddies.er;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import JP.co.obnevio.caddies.er.util.ERDomainInfo;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateERDomainsCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateERModelCommand;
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
}
