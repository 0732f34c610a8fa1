// Stand-in for MagicDraw's OpenAPI (the host program, not rebuilt here): a package.
package com.nomagic.uml2.ext.magicdraw.classes.mdkernel;

public class Package extends Element {

    public Package(String name) {
        super(name);
    }
}
