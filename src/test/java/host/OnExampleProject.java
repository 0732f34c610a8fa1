package host;

import com.nomagic.magicdraw.core.Application;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** Tests run with the host stand-in's example project open, and a temporary folder. */
public abstract class OnExampleProject {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @BeforeClass
    public static void openProject() {
        Application.getInstance().setProject(HostStandIn.exampleProject());
    }
}
