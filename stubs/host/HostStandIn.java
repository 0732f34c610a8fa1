// Stand-in for the host program, MagicDraw with MagicUWE (not rebuilt here): it does the host's part
// only. It opens an example project, loads the plug-in (creates it and calls init()), then reads
// typed commands in place of MagicUWE's menu items.
package host;

import com.nomagic.magicdraw.core.Application;
import com.nomagic.magicdraw.core.Project;
import com.nomagic.magicdraw.plugins.Plugin;
import com.nomagic.uml2.ext.magicdraw.auxiliaryconstructs.mdmodels.Model;
import com.nomagic.uml2.ext.magicdraw.classes.mddependencies.Dependency;
import com.nomagic.uml2.ext.magicdraw.classes.mdkernel.Class;
import com.nomagic.uml2.ext.magicdraw.classes.mdkernel.Comment;
import com.nomagic.uml2.ext.magicdraw.classes.mdkernel.Element;
import com.nomagic.uml2.ext.magicdraw.classes.mdkernel.InstanceSpecification;
import com.nomagic.uml2.ext.magicdraw.classes.mdkernel.Property;
import com.nomagic.uml2.ext.magicdraw.mdprofiles.Stereotype;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import magicUWE.shared.UWEDiagramType;

import galreTro.GalreTroPlugin;
import galreTro.SDEClient;
import galreTro.uweChecker.UWEcheckerRunner;

public class HostStandIn {

    public static void main(String[] args) throws IOException {
        Application.getInstance().setProject(exampleProject());
        Plugin plugin = new GalreTroPlugin();
        if (plugin.isSupported()) {
            plugin.init();
        }
        System.out.println("Project '" + Application.getInstance().getProject().getName()
                + "' is open. Commands: check <folder>, send-project, send-log, exit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("exit")) {
            line = line.trim();
            if (line.startsWith("check ")) {
                Model brModel = (Model) UWEDiagramType.BASIC_RIGHTS.getModel(Application.getInstance().getProject());
                UWEcheckerRunner.startOnBasicRightsModule(brModel, new File(line.substring("check ".length()).trim()));
            } else if (line.equals("send-project")) {
                new SDEClient().sendProjectFilePath();
            } else if (line.equals("send-log")) {
                new SDEClient().sendUWECheckerLog();
            } else if (!line.isEmpty()) {
                System.out.println("Unknown command: " + line);
            }
        }
        plugin.close();
        // The plug-in's listener thread would keep the program alive.
        System.exit(0);
    }

    /**
     * Project "Example Shop": classes Customer and Admin (the roles) and Order (id, total, status),
     * and a Model "Basic Rights" stereotyped basicRightsModel with the roles' instances and these
     * dependencies:
     * customer -> Order: create, readAll except total, with the comment "pre: Customer = Order.Customer";
     * admin -> Order: delete, execute, updateAll except id;
     * customer -> Order.status: update, read.
     */
    public static Project exampleProject() {
        Model root = new Model("Model");
        Class customer = root.add(new Class("Customer"));
        Class admin = root.add(new Class("Admin"));
        Class order = root.add(new Class("Order"));
        Property id = order.add(new Property("id"));
        Property total = order.add(new Property("total"));
        Property status = order.add(new Property("status"));

        Model rights = root.add(new Model("Basic Rights"));
        apply(rights, new Stereotype("basicRightsModel"));
        InstanceSpecification customerRole = rights.add(new InstanceSpecification("customer"));
        customerRole.getClassifier().add(customer);
        InstanceSpecification adminRole = rights.add(new InstanceSpecification("admin"));
        adminRole.getClassifier().add(admin);

        Dependency customerOrder = dependency(rights, customerRole, order);
        apply(customerOrder, new Stereotype("create"));
        apply(customerOrder, new Stereotype("readAll"), total);
        rights.add(new Comment("pre: Customer = Order.Customer")).getAnnotatedElement().add(customerOrder);

        Dependency adminOrder = dependency(rights, adminRole, order);
        apply(adminOrder, new Stereotype("delete"));
        apply(adminOrder, new Stereotype("execute"));
        apply(adminOrder, new Stereotype("updateAll"), id);

        Dependency customerStatus = dependency(rights, customerRole, status);
        apply(customerStatus, new Stereotype("update"));
        apply(customerStatus, new Stereotype("read"));
        return new Project("Example Shop", root);
    }

    private static Dependency dependency(Element owner, Element source, Element target) {
        Dependency dependency = owner.add(new Dependency());
        dependency.getSource().add(source);
        dependency.getTarget().add(target);
        return dependency;
    }

    /** Applies the stereotype, with the given attributes as its "except" tag value. */
    private static void apply(Element element, Stereotype stereotype, Property... except) {
        List<Object> values = Arrays.asList((Object[]) except);
        element.getAppliedStereotypes().put(stereotype, Collections.singletonMap("except", values));
    }
}
