/*
 * Runs the macOS installer flow end to end and checks what it writes to the system StartupItems
 * folder, the product folder and the user's Desktop. installsFromPackage builds a fake .app
 * package whose Resources hold a product zip and points user.home at a temporary home. It then
 * installs with FlowController and waits for the product's start script to run. addsStartupItem
 * calls InstallFinalizer directly with its default product location. After each test, cleanUp
 * restores user.home and removes every startup item either test can create.
 */
package com.ixdaria.ui;

import static com.ixdaria.TestFiles.read;
import static com.ixdaria.TestFiles.zip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixdaria.oper.Delete;
import com.ixdaria.util.InstallFinalizer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Needs root and the macOS stand-ins (stubs/macos/install.sh); an error would open a dialog.
 */
public class InstallTest
{
    /**
     * A real system path, not under the temporary folder, so anything written here outlives the
     * test unless cleanUp removes it.
     */
    private static final File STARTUP = new File("/Library/StartupItems");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Read when the instance is built, before a test changes the property; JUnit builds a new
     * instance for each test, so cleanUp restores the value that test started with.
     */
    private String sHome = System.getProperty("user.home");

    @After
    public void cleanUp()
    {
        System.setProperty("user.home", this.sHome);
        // AuaObm and IxTestObm come from installsFromPackage and IxdariaOBM from addsStartupItem;
        // Delete's result is ignored, so a name the test did not create is harmless.
        String[] asItems = {"AuaObm", "IxTestObm", "IxdariaOBM"};
        for (int i = 0; i < asItems.length; i++)
            new Delete(new File(STARTUP, asItems[i]).getPath()).execute();
        // removed only when empty
        STARTUP.delete();
        STARTUP.getParentFile().delete();
    }

    /**
     * The timeout also bounds the wait loop below, which would otherwise spin for as long as
     * Scheduler.sh never writes its started file.
     */
    @Test(timeout = 60000)
    public void installsFromPackage() throws Exception
    {
        File fPkg = this.tmp.newFolder("pkg.app");
        // The arguments are name and content pairs. The script writes started in the folder above
        // bin, that is in the product folder itself, which is where the wait loop looks.
        zip(new File(fPkg, "Contents/Resources/IxTestObm.zip"),
                "IxTestObm/aua/bin/AuaObm/aua.conf", "conf",
                "IxTestObm/AutoUpdateAgent.app/", "",
                "IxTestObm/bin/Scheduler.sh", "touch \"$(dirname \"$0\")/../started\"\n");
        File fHome = this.tmp.newFolder("home");
        new File(fHome, "Desktop").mkdir();
        // Redirects the home folder so the Desktop link and the uninstall script's path point into
        // the temporary home.
        System.setProperty("user.home", fHome.getPath());
        File fIns = new File(this.tmp.getRoot(), "Applications");

        // Installs into a temporary Applications folder from the fake package, under the product
        // name that also names the zip inside it.
        new FlowController(fIns.getPath(), fPkg.getPath(), "IxTestObm").installOBM();

        File fObm = new File(fIns, "IxTestObm");
        // SystemStarter runs the product's Scheduler.sh, which is not waited for
        while (!new File(fObm, "started").exists())
            Thread.sleep(100);
        // The aua/bin/AuaObm folder is expected to leave the product and reappear as the AuaObm
        // startup item, carrying aua.conf with it.
        assertFalse(new File(fObm, "aua/bin/AuaObm").exists());
        assertEquals("conf", read(new File(STARTUP, "AuaObm/aua.conf")));
        assertTrue(read(new File(STARTUP, "AuaObm/AuaObm")).contains("OBM_HOME=\"" + fObm + "\""));
        assertTrue(new File(STARTUP, "AuaObm/AuaObm").canExecute());
        File fUninstall = new File(fObm, "bin/uninstall.sh");
        assertTrue(fUninstall.canExecute());
        assertTrue(read(fUninstall).contains(fHome + "/Desktop/IxTestObm.app"));
        // The Desktop entry must be a symbolic link whose target is the product's
        // AutoUpdateAgent.app folder.
        assertEquals(new File(fObm, "AutoUpdateAgent.app").toPath(),
                Files.readSymbolicLink(new File(fHome, "Desktop/IxTestObm.app").toPath()));
        File fItem = new File(STARTUP, "IxTestObm");
        assertTrue(new File(fItem, "IxTestObm").canExecute());
        assertTrue(read(new File(fItem, "StartupParameters.plist")).contains("Provides = (\"IxTestObm\");"));
        assertTrue(read(new File(fItem, "Resources/English.lproj/Localizable.strings")).contains("Starting IxTestObm"));
    }

    @Test(timeout = 60000)
    public void addsStartupItem() throws Exception
    {
        // Runs with no setup, so the item uses the default product path, /Applications/IxdariaOBM,
        // as the next assert shows.
        new InstallFinalizer().addStartupItem();

        File fItem = new File(STARTUP, "IxdariaOBM");
        assertTrue(read(new File(fItem, "IxdariaOBM")).contains("OBM_HOME=\"/Applications/IxdariaOBM\""));
        assertTrue(new File(fItem, "IxdariaOBM").canExecute());
        // the plist is set back to 644 after chmod -R 755
        assertFalse(new File(fItem, "StartupParameters.plist").canExecute());
        assertTrue(read(new File(fItem, "StartupParameters.plist")).contains("Provides = (\"IxdariaOBM\");"));
        assertTrue(read(new File(fItem, "Resources/English.lproj/Localizable.strings")).contains("Starting IxdariaOBM"));
    }
}
