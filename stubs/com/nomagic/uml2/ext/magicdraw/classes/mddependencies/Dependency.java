// Stand-in for MagicDraw's OpenAPI (the host program, not rebuilt here): a dependency from its sources to
// its targets.
package com.nomagic.uml2.ext.magicdraw.classes.mddependencies;

import com.nomagic.uml2.ext.magicdraw.classes.mdkernel.Element;
import com.nomagic.uml2.ext.magicdraw.mdprofiles.Stereotype;

import java.util.ArrayList;
import java.util.Collection;

public class Dependency extends Element {

    private final Collection<Element> sources = new ArrayList<>();
    private final Collection<Element> targets = new ArrayList<>();

    public Dependency() {
        // The name is always null in this stub, which has no setter; in MagicDraw a dependency is
        // a named element with a settable name.
        super(null);
    }

    public Collection<Element> getSource() {
        return sources;
    }

    public Collection<Element> getTarget() {
        return targets;
    }

    /** For example "Dependency [customer] -> [Order] <<create>> <<readAll>>". */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("Dependency " + names(sources) + " -> " + names(targets));
        for (Stereotype s : getAppliedStereotypes().keySet()) {
            text.append(" <<").append(s.getName()).append(">>");
        }
        return text.toString();
    }

    private static String names(Collection<Element> elements) {
        Collection<String> names = new ArrayList<>();
        for (Element e : elements) {
            names.add(e.getName());
        }
        return names.toString();
    }
}
