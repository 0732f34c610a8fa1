// Stand-in for MagicDraw's OpenAPI (the host program, not rebuilt here): a class, whose attributes are
// the properties it owns.
package com.nomagic.uml2.ext.magicdraw.classes.mdkernel;

import java.util.ArrayList;
import java.util.List;

public class Class extends Classifier {

    public Class(String name) {
        super(name);
    }

    public List<Property> getAttribute() {
        List<Property> attributes = new ArrayList<>();
        for (Element e : getOwnedElement()) {
            if (e instanceof Property) {
                attributes.add((Property) e);
            }
        }
        return attributes;
    }
}
