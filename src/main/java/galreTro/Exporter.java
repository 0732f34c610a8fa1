package galreTro;

import com.nomagic.magicdraw.core.Project;
import com.nomagic.magicdraw.emfuml2xmi.v3.EmfUml2XmiPlugin;

import java.io.File;
import java.io.IOException;

public class Exporter
{

	/**
	 * Exports the project to an .uml file in a temporary folder.
	 * 
	 * @param project The project that should be exported.
	 * @return The file in which the project is stored.
	 * @throws Exception
	 */
	public static File exportEMFUML(Project project) throws Exception
	{

		File tempDir = createTempDirectory();
		EmfUml2XmiPlugin.getInstance().exportXMI(project, tempDir.getAbsolutePath());
		// The exported file name is derived, not checked to exist. Project "My Shop" gives
		// "My_Shop.uml" in the temp folder.
		return new File(tempDir, project.getName().replace(" ", "_") + ".uml");
	}

	/**
	 * Creates a temporary folder and returns it.
	 * 
	 * @return The temporary folder.
	 * @throws IOException
	 */
	private static File createTempDirectory() throws IOException
	{
		// createTempFile reserves a unique name. Deleting that file and creating a directory under
		// the same name gives a fresh, empty folder.
		File temp = File.createTempFile("uwetemp", Long.toString(System.nanoTime()));

		if (!temp.delete())
		{
			throw new IOException("Could not delete temp file: " + temp.getAbsolutePath());
		}

		if (!temp.mkdir())
		{
			throw new IOException("Could not create temp directory: " + temp.getAbsolutePath());
		}

		return temp;
	}

	/**
	 * Removes the temporary folder and its content.
	 * 
	 * @param tempDir The folder that should be removed.
	 */
	public static void removeTempDirectory(File tempDir)
	{
		// tempDir must be an existing directory. Otherwise listFiles returns null and the loop
		// throws.
		File[] files = tempDir.listFiles();
		for (File f : files)
		{
			if (f.isDirectory())
			{
				removeTempDirectory(f);
			}
			else
			{
				f.delete();
			}
		}
		// Children are removed first because a directory must be empty before it can be deleted.
		tempDir.delete();
	}

}
