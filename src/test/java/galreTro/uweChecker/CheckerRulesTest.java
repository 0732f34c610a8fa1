/*
 * Runs UWEcheckerRunner on folders of JSON traces written per test. It compares the checker's
 * static results as sets of strings: rights from Permit traces, denies, rights from the model's
 * dependencies, the message log and new annotations. These are static, so each assertion relies on
 * a run starting them afresh. Comparing sets ignores order and duplicates.
 */
package galreTro.uweChecker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nomagic.magicdraw.annotation.Annotation;
import com.nomagic.magicdraw.annotation.AnnotationManager;
import com.nomagic.magicdraw.core.Application;
import com.nomagic.uml2.ext.magicdraw.auxiliaryconstructs.mdmodels.Model;
import com.nomagic.uml2.ext.magicdraw.classes.mddependencies.Dependency;
import com.nomagic.uml2.ext.magicdraw.classes.mdkernel.Class;
import com.nomagic.uml2.ext.magicdraw.classes.mdkernel.Property;
import com.nomagic.uml2.ext.magicdraw.mdprofiles.Stereotype;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import magicUWE.shared.UWEDiagramType;

import galreTro.uweChecker.elements.BRDependency;
import galreTro.uweChecker.elements.BRDependencyUML;
import galreTro.uweChecker.elements.BRdeniedDependency;

import host.OnExampleProject;

import org.junit.Test;

/** The checker's rules, each run as UWEcheckerRunner joins them, on the host stand-in's example model. */
public class CheckerRulesTest extends OnExampleProject {

	@Test
	public void tracesGiveTheRequestedRights() throws Exception {
		// Only classes-and-attributes and two-ids yield results below. Two roles, three
		// InstanceIDs, or a Deny with no classes give none here.
		check(folder(
				"classes-and-attributes.json", "{'XacmlRequest':{'Decision':'Permit','Roles':['Customer'],'Actions':['create','delete','read','update'],'Classes':['order'],'Attributes':['order.total']}}",
				"two-roles.json", "{'XacmlRequest':{'Decision':'Permit','Roles':['Customer','Admin'],'Actions':['create'],'Classes':['order']}}",
				"two-ids.json", "{'XacmlRequest':{'Decision':'Permit','Roles':['Customer'],'Actions':['create'],'Classes':['order'],'InstanceIDs':{'customer.id':'7','order.customer.id':'8'}}}",
				"three-ids.json", "{'XacmlRequest':{'Decision':'Permit','Roles':['Customer'],'Actions':['create'],'Classes':['order'],'InstanceIDs':{'customer.id':'7','order.customer.id':'7','order.id':'1'}}}",
				"deny-no-classes.json", "{'XacmlRequest':{'Decision':'Deny','Roles':['Customer'],'Actions':['read'],'Classes':[],'Attributes':['order.total']}}",
				"deny-no-attributes.json", "{'XacmlRequest':{'Decision':'Deny','Roles':['Admin'],'Actions':['delete'],'Classes':['order']}}"));

		// In classes-and-attributes.json, create and delete go to the class order, and read and
		// update to the attribute order.total. In two-ids.json, the differing IDs 7 and 8 give the
		// condition customer <> order.customer.
		assertEquals(strings(
				"Customer can access create on element order with {null} (classes-and-attributes.json)",
				"Customer can access delete on element order with {null} (classes-and-attributes.json)",
				"Customer can access read on element order.total with {null} (classes-and-attributes.json)",
				"Customer can access update on element order.total with {null} (classes-and-attributes.json)",
				"Customer can access create on element order with {customer <> order.customer} (two-ids.json)"),
				strings(BRDependency.allPermitDependencies.toArray()));
		assertEquals(strings("Roles: {Admin } CANNOT access Actions: {delete } on element [order] with {null} (deny-no-attributes.json)"),
				strings(BRdeniedDependency.allDenyDependencies.toArray()));
	}

	@Test
	public void umlDependenciesGiveTheModelledRights() throws Exception {
		// An empty folder has no traces, so only rights from the model's dependencies are
		// collected.
		check(folder());

		// The comment "pre: Customer = Order.Customer" on the customer -> Order dependency becomes
		// this condition on each of its rights.
		String pre = " with {Customer = Order.Customer}";
		// readAll except total gives read on id and status. admin's updateAll except id gives
		// update and read on total and status. The direct customer -> Order.status dependency
		// gives two rights with no condition.
		assertEquals(strings(
				"Customer can access create on element order" + pre,
				"Customer can access read on element order.id" + pre,
				"Customer can access read on element order.status" + pre,
				"Admin can access delete on element order with {null}",
				"Admin can access execute on element order with {null}",
				"Admin can access update on element order.total with {null}",
				"Admin can access read on element order.total with {null}",
				"Admin can access update on element order.status with {null}",
				"Admin can access read on element order.status with {null}",
				"Customer can access update on element order.status with {null}",
				"Customer can access read on element order.status with {null}"),
				strings(BRDependencyUML.allPermitDependencies.toArray()));

		// A dependency to an attribute from a class, not an instance, gives no right.
		Model rights = new Model("Basic Rights");
		// This is a second model, outside the open project, whose only dependency starts at a
		// Class, not an InstanceSpecification.
		Dependency fromClass = rights.add(new Dependency());
		fromClass.getSource().add(rights.add(new Class("Customer")));
		fromClass.getTarget().add(rights.add(new Class("Order")).add(new Property("status")));
		fromClass.getAppliedStereotypes().put(new Stereotype("read"), Collections.emptyMap());
		new UWEcheckerRunner(rights, folder()).run();
		// This holds only because the run replaces the rights collected from the example model
		// just before.
		assertTrue(BRDependencyUML.allPermitDependencies.isEmpty());
	}

	@Test
	public void permitsMissingFromTheModelAndDeniesThatItPermitsAreReported() throws Exception {
		// Annotations left by earlier tests are counted, so only the one added here is checked.
		int annotations = AnnotationManager.getInstance().getAnnotations().size();
		// own-order.json has equal IDs 7 and 7, matching the model's condition, while
		// any-order.json has none. status.json matches customer -> Order.status, and
		// admin-delete.json denies a right that admin -> Order gives.
		check(folder(
				"own-order.json", "{'XacmlRequest':{'Decision':'Permit','Roles':['Customer'],'Actions':['create'],'Classes':['order'],'InstanceIDs':{'customer.id':'7','order.customer.id':'7'}}}",
				"any-order.json", "{'XacmlRequest':{'Decision':'Permit','Roles':['Customer'],'Actions':['create'],'Classes':['order']}}",
				"status.json", "{'XacmlRequest':{'Decision':'Permit','Roles':['Customer'],'Actions':['update'],'Attributes':['order.status'],'InstanceIDs':{'customer.id':'7','order.customer.id':'7'}}}",
				"admin-delete.json", "{'XacmlRequest':{'Decision':'Deny','Roles':['Admin'],'Actions':['delete'],'Classes':['order'],'Attributes':[]}}",
				// Every class is permitted, but a create over several classes counts as justified.
				"create-two.json", "{'XacmlRequest':{'Decision':'Deny','Roles':['Customer'],'Actions':['create'],'Classes':['order','order'],'Attributes':[],'InstanceIDs':{'customer.id':'7','order.customer.id':'7'}}}"));

		// Just two log lines contain " ERROR, ": one for the Permit trace missing from the model
		// and one for the Deny trace the model permits.
		assertArrayEquals(new String[] {
				"PERMIT ERROR, did not find in UML model: Customer can access create on element order with {null} (any-order.json)",
				"DENY ERROR, found denied request in UML model: Roles: {Admin } CANNOT access Actions: {delete } on element [order] with {null} (admin-delete.json)"},
				Arrays.stream(UWEcheckerRunner.checkerMessages.toString().split("\n")).filter(m -> m.contains(" ERROR, ")).toArray());
		List<Annotation> all = AnnotationManager.getInstance().getAnnotations();
		assertEquals(annotations + 1, all.size());
		// The new annotation is on admin -> Order. The text is the stub Dependency.toString(),
		// with stereotypes in the order they were applied.
		assertEquals("Dependency [admin] -> [Order] <<delete>> <<execute>> <<updateAll>>", all.get(annotations).getTarget().toString());
	}

	@Test
	public void flatFolderIsPartitionedOnTheExactDecisionAndANonJsonFileStopsTheParse() throws Exception {
		File flat = folder(
				"permit.json", "{'XacmlRequest':{'Decision':'Permit','Roles':['Customer'],'Actions':['create'],'Classes':['order']}}",
				"spaced.json", "{'XacmlRequest':{'Decision': 'Permit','Roles':['Customer'],'Actions':['create'],'Classes':['order']}}");
		check(flat);
		assertArrayEquals(new String[] {"permit.json"}, new File(flat, "Permit").list());
		// spaced.json says Permit but has a space after the colon, and it lands in Deny. So the
		// split follows the exact text, not the parsed decision.
		assertArrayEquals(new String[] {"spaced.json"}, new File(flat, "Deny").list());

		// With a file that is not JSON, the log lacks the UML step's message, so the run stops
		// before reading the model.
		check(folder("broken.json", "Decision: Permit"));
		assertFalse(UWEcheckerRunner.checkerMessages.toString().contains("Parsing dependencies from UML tree"));
	}

	private static void check(File folder) {
		// run() is called directly, and the assertions after check() read its results at once.
		new UWEcheckerRunner((Model) UWEDiagramType.BASIC_RIGHTS.getModel(Application.getInstance().getProject()), folder).run();
	}

	/** A new folder holding the files given as name and content pairs, with ' for " in the content. */
	private File folder(String... namesAndContents) throws Exception {
		// Names and contents come in pairs, so an odd count throws ArrayIndexOutOfBoundsException.
		File folder = temp.newFolder();
		for (int i = 0; i < namesAndContents.length; i += 2) {
			Files.write(new File(folder, namesAndContents[i]).toPath(), namesAndContents[i + 1].replace('\'', '"').getBytes());
		}
		return folder;
	}

	private static Set<String> strings(Object... items) {
		Set<String> set = new HashSet<>();
		for (Object item : items) {
			set.add(item.toString());
		}
		return set;
	}
}
