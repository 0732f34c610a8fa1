package galreTro.uweChecker.elements;

import com.nomagic.uml2.ext.magicdraw.classes.mddependencies.Dependency;

import java.util.LinkedList;
import java.util.List;

public class BRDependencyUML {

    public final String role; //name of the role 
    public final String cls; //name of the target class
    public final BRAction action; //action that the role can perform (execute,create,update,read,delete)
    /**
     * Unlike BRDependency, the condition is kept as raw text, not parsed into a Constraint.
     */
    public final String constraint; //optional condition under which the role may access the class
    public final Dependency refToDependency;//UML dependency this permission belongs to

    public BRDependencyUML(String role, BRAction action, String cls, String constraint, Dependency refToDependency) {
        this.role = role;
        this.cls = cls;
        this.action = action;
        this.constraint = constraint;
        this.refToDependency = refToDependency;
        // Registration makes every instance visible in the shared static list.
        allPermitDependencies.add(this);
    }

    public static List<BRDependencyUML> allPermitDependencies = new LinkedList<BRDependencyUML>();

    @Override
    public String toString() {
        // A null constraint prints as "{null}".
        return role + " can access " + action + " on element " + cls + " with {" + constraint + "}";
    }
}
