package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.util.ERDomainInfo;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.Command;

/**
 * 表に入力された ER ドメインを、選ばれている行の分だけ作る。親ドメインがあればその中に、なければ
 * ER ドメインモデルに置く。getErrorMessages は行ごとに、作ったなら null、選ばれていなければ ""、
 * 作れなければその理由を返す。
 */
public class CreateERDomainsCommand extends Command {

    private List domainInfos = new ArrayList();
    private String[] errorMessages;

    public void setDomainInfos(List domainInfos) {
        // A null list becomes an empty one, so execute always has a list to size the messages by.
        this.domainInfos = domainInfos == null ? new ArrayList() : domainInfos;
    }

    public String[] getErrorMessages() {
        return errorMessages;
    }

    /**
     * Duplicates are checked only among the elements owned by the given parent. The same name may
     * appear under another parent domain.
     */
    private static boolean nameUsed(UNamespace parent, String name) {
        for (Iterator it = parent.getAllOwnedElements().iterator(); it.hasNext();) {
            if (name.equals(((UModelElement) it.next()).getNameString())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void execute() {
        UNamespace domainModel = ModelQueries.getCurrentERDomainModel();
        // One message slot per row, in the same order as domainInfos.
        errorMessages = new String[domainInfos.size()];
        if (domainModel == null) {
            setEndState(FAIL_END);
            return;
        }
        if (!CreateAttributeFromPropViewCommand.run(store -> {
            SimpleUmlUtil.setEntityStore(store);
            for (int i = 0; i < domainInfos.size(); i++) {
                ERDomainInfo info = (ERDomainInfo) domainInfos.get(i);
                // A row's parent domain takes precedence over the ER domain model.
                UNamespace parent = info.getParentDomain() != null ? info.getParentDomain() : domainModel;
                // The trimmed name is used both for the duplicate check and for the new domain.
                String name = info.getName() == null ? "" : info.getName().trim();
                // Selection is tested first, so an unselected row with an empty name gets ""
                // rather than an error message.
                if (!info.isSelected()) {
                    errorMessages[i] = "";
                } else if (name.length() == 0) {
                    errorMessages[i] = "The domain name is empty.";
                } else if (nameUsed(parent, name)) {
                    errorMessages[i] = "The domain name \"" + name + "\" is already used.";
                } else {
                    UClassifier domain = PresentationInitializer.createDomainClass(store, parent, name);
                    SimpleClassifier sc = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(domain);
                    // An empty physical name leaves the alias unset.
                    if (info.getPhysicalName() != null && info.getPhysicalName().length() > 0) {
                        sc.setAlias3(info.getPhysicalName());
                    }
                    if (info.getDataType() != null) {
                        // The data type is recorded by its name, not by reference.
                        sc.setERDomainType(info.getDataType().getNameString());
                    }
                    // Length/precision and the default value are written even when null.
                    sc.setERDomainLengthAndPrecision(info.getLengthAndPrecision());
                    sc.setERDomainDefaultValue(info.getDefaultValue());
                    if (info.isNotNull()) {
                        sc.addNotNullConstraint();
                    }
                    // Null marks the row as created.
                    errorMessages[i] = null;
                }
            }
        })) {
            setEndState(FAIL_END);
        }
    }
}
