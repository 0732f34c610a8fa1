package galreTro.uweChecker;

import com.nomagic.magicdraw.core.Application;
import com.nomagic.magicdraw.core.Project;
import com.nomagic.uml2.ext.magicdraw.auxiliaryconstructs.mdmodels.Model;
import com.nomagic.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Scanner;
import java.util.Set;

import magicUWE.shared.MessageWriter;
import magicUWE.shared.UWEDiagramType;

import galreTro.JSONUtils;
import galreTro.uweChecker.elements.BRDependency;
import galreTro.uweChecker.elements.BRDependencyUML;
import galreTro.uweChecker.elements.BRdeniedDependency;

import brilaNia.RequestHandler;

import org.apache.log4j.Logger;
import org.json.JSONException;

/**
 * Thread Runner class.
 * Prepares BLRs from UML, creates structure to compare to traces, and launches comparator.
 */
public class UWEcheckerRunner implements Runnable {

        private File folderSelected;
        private Model brModel;
        private RequestHandler requestHandler;
        /**
         * This is shared across runs and rebuilt at the start of each run(). writeCheckerMsg
         * appends to it, so that method must only be called once run() has begun.
         */
        public static StringBuilder checkerMessages;

        private static final Logger logger = Logger.getLogger(
                        UWEcheckerRunner.class);


    /**
     * Start the check on a specific folder.
     */
    public UWEcheckerRunner(Model brModel, File exportFolder) {
                this.brModel = brModel;
                this.folderSelected = exportFolder;

                // Null arguments are only reported on standard output; the runner is still
                // created.
                if (brModel == null || exportFolder == null) {
                        System.out.println("model and path cannot be null.");
                }
        }


        /**
         * Start the check on a specific folder, notifying the request handler when done.
         */
        public UWEcheckerRunner(Model brModel, File exportFolder, RequestHandler requestHandler) {
                this(brModel, exportFolder);
                this.requestHandler = requestHandler;
        }


    /**
     * Start the check on the Basic Rights module.
     * If there are more than one such modules, use the first.
     * @param requestHandler the request handler.
     * @param exportFolder the folder where the trace files are located.
     */
    public static void startOnFirstBasicRightsModule(RequestHandler requestHandler, File exportFolder) {
        Project project = Application.getInstance().getProject();
        com.nomagic.uml2.ext.magicdraw.classes.mdkernel.Package brPack = UWEDiagramType.BASIC_RIGHTS.getModel(project);
        // The Basic Rights package must be a Model. Any other kind of package, or none, is
        // reported as an error and no check starts.
        if (brPack instanceof Model) {
            // The check runs on its own thread so the caller returns at once. Completion is
            // signalled through the request handler.
            new Thread(new UWEcheckerRunner((Model) brPack, exportFolder, requestHandler)).start();
        } else {
            MessageWriter.showError("Cannot find a basic rights model.", logger);
        }
    }


        /**
         * Start the check on a specific Basic Rights module.
         * @param brModel the Basic Rights module.
         * @param selectedFolder the folder where the trace files are located.
         */
        public static void startOnBasicRightsModule(Model brModel, File selectedFolder) {
                new Thread(new UWEcheckerRunner(brModel, selectedFolder)).start();
        }


        public static void writeCheckerMsg(String msg, Logger logger) {
                MessageWriter.log(msg, logger);
                checkerMessages.append(msg + "\n");
        }

        /**
         * Main thread - parses folder of traces and UML model,
         * and align the two. Notify the request handler on its termination.
         */
        public void run() {
                // These element lists are static and would otherwise still hold entries from the
                // previous run.
                BRdeniedDependency.allDenyDependencies.clear();
                BRDependency.allPermitDependencies.clear();
                BRDependencyUML.allPermitDependencies.clear();
                checkerMessages = new StringBuilder();


                // Traces are parsed before the UML tree, and both come before the comparisons,
                // which read the lists these steps fill. If trace parsing fails, nothing else
                // runs.
                if (parseJSONfiles(folderSelected)) {
                      writeCheckerMsg("Parsing dependencies from UML tree..", logger);
                        UMLdependencyParser.parseUMLTree(brModel, brModel.getOwnedComment());

                        // starts comparison
                        // between traces log and UML AC dependencies for permits
                        writeCheckerMsg("Comparing permit requests with UML model..", logger);
                        ComparatorOfPermitsVsTree.comparePermitsToUML();

                        // checks denials
                        writeCheckerMsg("Comparing denied requests with UML model..", logger);
                        ComparatorOfDeniesVsTree.compareDeniesToUML();

                      writeCheckerMsg("UWE XACML checker: Done for folder '" + folderSelected.getName() + "'.", logger);
                }
                // The handler is notified even when trace parsing failed, and it receives whatever
                // messages were written up to that point.
                if (requestHandler != null) {
                        requestHandler.notifyCheckDone(checkerMessages.toString());
                }
        }


		/**
		 * Prepare trace analysis and structure for allowed dependencies of all dp.
		 * 
		 * @param folderSelected directory of JSON response files
		 * @return if completed traces could be parsed
		 */
    private boolean parseJSONfiles(File folderSelected) {
		// identify subfolders with deny and permit
        File denyFolder = new File(folderSelected.getAbsolutePath() + "/Deny/");
        File permitFolder = new File(folderSelected.getAbsolutePath() + "/Permit/");
		
		// if no subfolder exists, new scheme with all AC files in one folder
        File rootFolder = new File(folderSelected.getAbsolutePath());

        if (!rootFolder.isDirectory()) {
            MessageWriter.showError("No folder with traces found.", logger);
            return false;
        }

        File[] listOfFiles;

        try {
            // partition deny and permit
            if (!denyFolder.isDirectory()) {
                // Partitioning happens only when no Deny subfolder exists. Files are copied into
                // new Deny and Permit subfolders, and the originals stay in the root.
                partitionPermitDenyIntoFolders(denyFolder, permitFolder, rootFolder);
            }
            
            // j = 0: traces of denied requests
            // j = 1: traces of permitted requests
            writeCheckerMsg("Parsing denied requests..", logger);
            // Deny traces are always parsed before permit traces.
            for (int j = 0; j < 2; j++) {	// this outer loop runs twice
                File folder = denyFolder;
                if (j == 1) {
                    folder = permitFolder;
                    writeCheckerMsg("Parsing permitted requests..", logger);
                }

                // This is reached when Permit is missing while Deny exists, or when the subfolders
                // could not be created.
                if (!folder.isDirectory()) {
                    String msg = "The folders 'Deny' and 'Permit' are not found in the selected folder.";
                    writeCheckerMsg(msg, logger);
                    MessageWriter.showError(msg, logger);
                    return false;
                }

                listOfFiles = folder.listFiles();

                for (int i = 0; i < listOfFiles.length; i++) {
                    // Subfolders are skipped, including Deny and Permit inside the root; only
                    // plain files are parsed.
                    if (listOfFiles[i].isFile()) {
						// parses each JSON trace file
						TracesParser.parse(JSONUtils.loadJSONFromFile(listOfFiles[i]), listOfFiles[i].getName());
                    }
                }
            }
            // remove duplicates
            Set<BRDependency> setItems = new LinkedHashSet<BRDependency>(BRDependency.allPermitDependencies);
            // The LinkedHashSet drops permits that are equal under BRDependency's equality while
            // keeping the order in which they were first seen.
            BRDependency.allPermitDependencies.clear();
            BRDependency.allPermitDependencies.addAll(setItems);
            return true;

        } catch (IOException ee) {
			// An IOException or JSONException from any single file aborts the whole parse and
			// makes it return false.
			MessageWriter.showError(ee.getLocalizedMessage(), logger);
			ee.printStackTrace();
            return false;
        } catch (JSONException ee) {
            MessageWriter.showError(ee.getLocalizedMessage(), logger);
            ee.printStackTrace();
            return false;
        }
    }


    /**
     * Creates subfolders deny and permit
     * and partitions all AC trace files according to decision.
     * @param denyFolder
     * @param permitFolder
     * @param rootFolder
     * @throws IOException
     */
    private void partitionPermitDenyIntoFolders(File denyFolder, File permitFolder, File rootFolder) throws IOException {
        writeCheckerMsg("partitioning requests..", logger);
        denyFolder.mkdir();
        permitFolder.mkdir();
        File[] listOfFiles = rootFolder.listFiles();

        for (int i = 0; i < listOfFiles.length; i++) {
            if (listOfFiles[i].isFile()) {
                Scanner scanner = new Scanner(listOfFiles[i]);
                // A horizon of 0 searches the whole file. Only the exact text "Decision":"Permit"
                // with no whitespace counts as a permit; every other file is filed under Deny.
                boolean isPermit = scanner.findWithinHorizon("\"Decision\":\"Permit\"", 0) != null;
                // closed before copying, so a failed copy leaves no file open
                scanner.close();
                if (isPermit) {
                    FileUtils.copyFile(listOfFiles[i], new File(permitFolder.getAbsolutePath() + "/" + listOfFiles[i].getName()));
                } else {
                    FileUtils.copyFile(listOfFiles[i], new File(denyFolder.getAbsolutePath() + "/" + listOfFiles[i].getName()));
                }
            }
        }
    }


}
