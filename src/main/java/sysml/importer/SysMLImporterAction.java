package sysml.importer;

import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import com.fenralia.jude.api.inf.model.IModel;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;
import com.fenralia.jude.api.inf.ui.IPluginActionDelegate;
import com.fenralia.jude.api.inf.ui.IWindow;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;

import unnamed.ElementAdapter;

/**
 * The host's action of the SysML importer plug-in (jude-plugin.properties): converts the current
 * project into a SysML model (UML2 with the SysML profile applied) and writes it to a .uml file
 * that the user chooses.
 */
public class SysMLImporterAction implements IPluginActionDelegate {

    @Override
    public Object run(IWindow window) throws UnExpectedException {
        try {
            IModel project = ProjectAccessorFactory.getProjectAccessor().getProject();
            JFileChooser chooser = new JFileChooser();
            chooser.setFileFilter(new FileNameExtensionFilter("SysML model (*.uml)", "uml"));
            // The proposed name is the project's name, so "Plant" gives Plant.uml.
            chooser.setSelectedFile(new File(project.getName() + ".uml"));
            // Cancelling or closing the dialog returns null and writes nothing.
            if (chooser.showSaveDialog(window.getParent()) != JFileChooser.APPROVE_OPTION) {
                return null;
            }
            // Used as chosen: nothing appends .uml when the user leaves it off.
            File file = chooser.getSelectedFile();
            // The project from the accessor must be an ElementAdapter wrapping a UModel. Anything
            // else fails the cast and is reported as above.
            convert((UModel) ((ElementAdapter) project).getModelElement(), file);
            JOptionPane.showMessageDialog(window.getParent(), "The SysML model was written to " + file + ".",
                    "Convert to SysML model", JOptionPane.INFORMATION_MESSAGE);
            return file;
        } catch (Exception e) {
            // initCause is used because the no-argument constructor takes no cause. It can be set
            // only once.
            UnExpectedException failure = new UnExpectedException();
            failure.initCause(e);
            throw failure;
        }
    }

    /** Converts the model through the importer plug-in and writes the result to the file. */
    public static Resource convert(UModel source, File file) throws Exception {
        // A new resource set for each conversion, so its profile and metamodel resources are built
        // fresh.
        ResourceSet resources = new ResourceSetImpl();
        Resource target = new XMIResourceImpl(URI.createFileURI(file.getAbsolutePath()));
        resources.getResources().add(target);
        // Cast to the concrete class for getSysMLFacet.
        SysMLImporterPlugin plugin = (SysMLImporterPlugin) new SysMLImporterPlugin.SysMLImporterFactory().create();
        // The facet comes from the same resource set as the target. The observables map is empty.
        plugin.importModel(source, new HashMap<>(), target, plugin.getSysMLFacet(resources));
        // the profile's definition is built at run time and lives in no resource: its reference is
        // left out, the profile application keeps its pathmap
        target.save(Collections.singletonMap(XMLResource.OPTION_PROCESS_DANGLING_HREF,
                XMLResource.OPTION_PROCESS_DANGLING_HREF_DISCARD));
        // Returned after saving, still in its resource set.
        return target;
    }
}
