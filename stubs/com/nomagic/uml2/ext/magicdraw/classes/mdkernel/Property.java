// Stand-in for MagicDraw's OpenAPI (the host program, not rebuilt here): an attribute of a class.
package com.nomagic.uml2.ext.magicdraw.classes.mdkernel;

public class Property extends Element {

    public Property(String name) {
        super(name);
    }
}
