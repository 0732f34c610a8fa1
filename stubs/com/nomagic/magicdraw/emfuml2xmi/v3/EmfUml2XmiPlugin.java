// Stand-in for MagicDraw's OpenAPI (the host program, not rebuilt here): exports a project's model to an
// XML file "<project name, spaces as underscores>.uml", one XML element per model element.
package com.nomagic.magicdraw.emfuml2xmi.v3;

import com.nomagic.magicdraw.core.Project;
import com.nomagic.uml2.ext.magicdraw.classes.mdkernel.Element;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class EmfUml2XmiPlugin {

    private static final EmfUml2XmiPlugin INSTANCE = new EmfUml2XmiPlugin();

    public static EmfUml2XmiPlugin getInstance() {
        return INSTANCE;
    }

    public void exportXMI(Project project, String folder) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        write(project.getModel(), "", xml);
        Files.write(Paths.get(folder, project.getName().replace(" ", "_") + ".uml"), xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * MagicDraw's exporter writes EMF UML2 XMI. This stub writes each element only as a tag named
     * after its class, holding its toString().
     */
    private void write(Element element, String indent, StringBuilder xml) {
        String tag = element.getClass().getSimpleName();
        xml.append(indent).append('<').append(tag).append(" text=\"")
                .append(element.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")).append('"');
        if (element.getOwnedElement().isEmpty()) {
            xml.append("/>\n");
            return;
        }
        xml.append(">\n");
        for (Element owned : element.getOwnedElement()) {
            write(owned, indent + "  ", xml);
        }
        xml.append(indent).append("</").append(tag).append(">\n");
    }
}
