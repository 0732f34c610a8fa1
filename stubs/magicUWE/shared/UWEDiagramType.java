// Replacement for MagicUWE (the plug-in this module belongs to, not served anywhere): the kinds of
// UWE model, each kept in a package of its own stereotype.
package magicUWE.shared;

import com.nomagic.magicdraw.core.Project;
import com.nomagic.uml2.ext.jmi.helpers.StereotypesHelper;
import com.nomagic.uml2.ext.magicdraw.classes.mdkernel.Element;
import com.nomagic.uml2.ext.magicdraw.classes.mdkernel.Package;
import com.nomagic.uml2.ext.magicdraw.mdprofiles.Stereotype;

public enum UWEDiagramType {
    BASIC_RIGHTS("basicRightsModel");

    private final String stereotypeName;

    UWEDiagramType(String stereotypeName) {
        this.stereotypeName = stereotypeName;
    }

    /** The first package of the project's model with this type's stereotype, or null. */
    public Package getModel(Project project) {
        return project == null ? null : find(project.getModel());
    }

    private Package find(Element element) {
        if (element instanceof Package) {
            for (Stereotype s : StereotypesHelper.getStereotypes(element)) {
                if (s.getName().equals(stereotypeName)) {
                    return (Package) element;
                }
            }
        }
        for (Element owned : element.getOwnedElement()) {
            Package found = find(owned);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
