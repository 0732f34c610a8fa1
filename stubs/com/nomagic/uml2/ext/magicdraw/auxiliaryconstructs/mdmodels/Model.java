// Stand-in for MagicDraw's OpenAPI (the host program, not rebuilt here): a model.
package com.nomagic.uml2.ext.magicdraw.auxiliaryconstructs.mdmodels;

import com.nomagic.uml2.ext.magicdraw.classes.mdkernel.Package;

public class Model extends Package {

    public Model(String name) {
        super(name);
    }
}
