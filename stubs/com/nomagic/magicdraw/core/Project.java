// Stand-in for MagicDraw's OpenAPI (the host program, not rebuilt here): a project, named, with its root
// model.
package com.nomagic.magicdraw.core;

import com.nomagic.magicdraw.uml.BaseElement;
import com.nomagic.uml2.ext.magicdraw.auxiliaryconstructs.mdmodels.Model;

public class Project {

    private final String name;
    private final Model model;

    public Project(String name, Model model) {
        this.name = name;
        this.model = model;
    }

    public String getName() {
        return name;
    }

    public Model getModel() {
        return model;
    }

    /** The open project where the element lies under its root model, else null. */
    public static Project getProject(BaseElement element) {
        while (element.getObjectParent() != null) {
            element = element.getObjectParent();
        }
        Project open = Application.getInstance().getProject();
        return open != null && open.model == element ? open : null;
    }
}
