/*
 * Checks each denied XACML request against the UML permit dependencies and reports it as an error
 * when the UML model permits every class, role and action the request names. compareDeniesToUML
 * drives the check. foundReasonForDeniedRequestInUML searches
 * BRDependencyUML.allPermitDependencies through isEqual, and when it finds an error it stores the
 * matching UML dependencies in a shared static list. After all requests are checked,
 * highlightLastList turns that list into error annotations, and the results go to the checker log
 * through UWEcheckerRunner.writeCheckerMsg.
 */
package galreTro.uweChecker;

import com.nomagic.magicdraw.annotation.Annotation;
import com.nomagic.magicdraw.annotation.AnnotationManager;
import com.nomagic.magicdraw.core.Project;
import com.nomagic.magicdraw.uml.BaseElement;

import java.util.LinkedList;
import java.util.List;

import galreTro.uweChecker.elements.BRAction;
import galreTro.uweChecker.elements.BRDependencyUML;
import galreTro.uweChecker.elements.BRdeniedDependency;
import galreTro.uweChecker.elements.Constraint;

import org.apache.log4j.Logger;

public class ComparatorOfDeniesVsTree {
	private static Logger logger = Logger.getLogger(ComparatorOfDeniesVsTree.class);
	
	/**
	 * Replaced rather than appended to each time a request turns out fully permitted, so after the
	 * loop it holds only the UML dependencies of the last erroneous request; nothing in this class
	 * clears it between runs.
	 */
	private static List<BRDependencyUML> allDependenciesOfPrevRequestLeadingToDeny = new LinkedList<BRDependencyUML>();
	
	public static void compareDeniesToUML() {
		UWEcheckerRunner.writeCheckerMsg("Number of denied actions for the XACML requests: " + BRdeniedDependency.allDenyDependencies.size(), logger);
		
		int errors = 0;
		for (int i = 0; i < BRdeniedDependency.allDenyDependencies.size(); i++) {
			// A false result means the model offers no reason for the deny, which is counted as an
			// error.
			if (!foundReasonForDeniedRequestInUML(BRdeniedDependency.allDenyDependencies.get(i))) {
				UWEcheckerRunner.writeCheckerMsg("DENY ERROR, found denied request in UML model: " + BRdeniedDependency.allDenyDependencies.get(i), logger);
				errors++;
			}
		}


		if (errors == 0) {
			UWEcheckerRunner.writeCheckerMsg("Done. No errors found for DENY.", logger);
		} else {
			// Runs only when at least one error was found, so the shared list was filled during
			// this run.
			highlightLastList();
			UWEcheckerRunner.writeCheckerMsg("Done. " + errors + " errors found for DENY.", logger);
		}
	}
	
	private static void highlightLastList() {
        AnnotationManager manager = AnnotationManager.getInstance();

		for (BRDependencyUML dep: allDependenciesOfPrevRequestLeadingToDeny) {
			// highlight
            BaseElement element = dep.refToDependency;
            Project project = Project.getProject(element);
            Annotation annotation = new Annotation(Annotation.getSeverityLevel(project, "error"), "DenyError",
            		"The last denied request should be permitted. See last error message in the logfile.", element);

            manager.add(annotation);
		}
		// The annotations added in the loop are shown by this single update call.
		manager.update();
	}
	
	
	private static boolean foundReasonForDeniedRequestInUML(final BRdeniedDependency jd) {
		LinkedList<BRDependencyUML> allDependenciesOfPrevRequestLeadingToDenyNew = new LinkedList<BRDependencyUML>();
		
		// A request with several classes that includes create or delete is treated as explained
		// without any lookup, so it never counts as an error.
		if (jd.classes.size() > 1 && (jd.actionSet.contains(BRAction.create) || jd.actionSet.contains(BRAction.delete))) 
			return true;
		
		
		for (String jdcl : jd.classes) {
			for (String jdro : jd.roles) {
				for (BRAction jac : jd.actionSet) {
					boolean found = false;
					for (int j = 0; j < BRDependencyUML.allPermitDependencies.size(); j++) {
						BRDependencyUML ud = BRDependencyUML.allPermitDependencies.get(j);
						if (isEqual(jdcl, jdro, jac, jd.constraint, ud)) {
							found = true;
							allDependenciesOfPrevRequestLeadingToDenyNew.add(ud);
							break;
						}
					}
					if (!found) {
						// One class, role and action combination without a permitting UML
						// dependency is enough to explain the deny; the partly built list is
						// dropped and the shared list keeps its old content.
						return true;
					}
				}
			}
		}
		// Reached only when every combination matched, e.g. classes {Order}, roles {Clerk},
		// actions {read, update} with two matching UML dependencies, so those two are kept for
		// highlighting.
		allDependenciesOfPrevRequestLeadingToDeny = allDependenciesOfPrevRequestLeadingToDenyNew;
		return false;
	}
	
	
	private static Boolean isEqual(String jClassElement, String jRole, BRAction jAction, Constraint jConstraint, BRDependencyUML ud) {
		Boolean classMatches = jClassElement.equals(ud.cls);
		Boolean actionMatches = jAction == ud.action;
		Boolean roleMatches = jRole.equals(ud.role);
		// A UML dependency without a constraint matches any request constraint; one with a
		// constraint matches only a request constraint whose toString equals it after trimming,
		// ignoring case.
		Boolean constraintMatches = ud.constraint == null
		|| ((jConstraint == null && ud.constraint == null) || (jConstraint != null //both to compare are not empty
		&& ud.constraint.trim().equalsIgnoreCase(jConstraint.toString()))); //constraint is equal
		
		return classMatches && actionMatches && roleMatches && constraintMatches;
	}
	
	
	

}
