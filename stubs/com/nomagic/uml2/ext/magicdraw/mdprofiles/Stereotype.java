// Stand-in for MagicDraw's OpenAPI (the host program, not rebuilt here): a stereotype, applied to elements
// through Element.getAppliedStereotypes().
package com.nomagic.uml2.ext.magicdraw.mdprofiles;

import com.nomagic.uml2.ext.magicdraw.classes.mdkernel.Class;

public class Stereotype extends Class {

    public Stereotype(String name) {
        super(name);
    }
}
