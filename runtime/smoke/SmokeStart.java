// The smoke start's check (start-ide.sh --smoke), not part of the product: once the workbench is up,
// starts every project bundle on the UI thread, as a user's first use of a plug-in does, and prints
// each bundle's state to the console log.
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

public class SmokeStart implements IStartup {

    public void earlyStartup() {
        for (Bundle bundle : FrameworkUtil.getBundle(getClass()).getBundleContext().getBundles()) {
            if (!bundle.getSymbolicName().startsWith("com.prireren.")
                    || bundle.getHeaders().get("Fragment-Host") != null) {
                continue;
            }
            String[] error = new String[1];
            Display.getDefault().syncExec(() -> {
                try {
                    bundle.start();
                } catch (Throwable e) {
                    error[0] = String.valueOf(e);
                }
            });
            String state = bundle.getState() == Bundle.ACTIVE ? "ACTIVE" : "not active (" + bundle.getState() + ")";
            System.out.println("smoke: " + bundle.getSymbolicName() + " " + state + (error[0] == null ? "" : " " + error[0]));
        }
        System.out.println("smoke: all started");
    }
}
