// Stand-in for MagicDraw's OpenAPI (the host program, not rebuilt here): holds the open project.
package com.nomagic.magicdraw.core;

public class Application {

    private static final Application INSTANCE = new Application();

    private Project project;

    public static Application getInstance() {
        return INSTANCE;
    }

    /** The open project, or null where none is open. */
    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
    }
}
