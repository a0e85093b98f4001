/*
 * Installs a product from a zip bundled inside an application package and registers it to start at
 * boot. The constructor fixes three values (install root, zip path, product name) that every later
 * step reads, and installOBM runs the steps in a fixed order: extract and chmod the archive, move
 * the update module into /Library/StartupItems/AuaObm with its scripts and write an uninstall
 * script, symlink the app onto the Desktop, then write a second StartupItems folder named after
 * the product and launch it through SystemStarter. Failures in unzip abort with an exception; most
 * failures in the later steps are reported in dialogs and the install carries on.
 */
package com.ixdaria.ui;

import com.ixdaria.oper.Move;
import com.ixdaria.util.UnZip;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * <p> Description: Controller of install flow </p>
 */

public class FlowController
{
    /**
     * Root that the archive is extracted into; later steps expect the product under
     * insDir/obmName.
     */
    private File insDir;
    /**
     * Location of the archive inside the package, derived from the package path and obmName.
     */
    private File zipPath;
    /**
     * Product name, reused as the zip base name, the installed folder name, the Desktop link name
     * and the StartupItems folder name.
     */
    private String obmName;

    /**
     * obmName is assigned first because iniZipPath builds the zip file name from it.
     */
    public FlowController(String insDirStr, String packagePathStr, String obmName)
    {
        this.obmName = obmName;
        this.initInsDir(insDirStr);
        this.iniZipPath(packagePathStr);
    }

    /**
     * args: install directory, package directory, product name
     */
    public static void main(String[] args) throws IOException, InterruptedException
    {
        // Expects exactly install dir, package path and product name in that order; fewer than
        // three arguments throws ArrayIndexOutOfBoundsException.
        new FlowController(args[0], args[1], args[2]).installOBM();
    }

    /**
     * initialize the install directory file object
     */
    private void initInsDir(String insDirStr)
    {
        this.insDir = new File(insDirStr);
    }

    /**
     * Initialize the file object of zip package;
     */
    private void iniZipPath(String packagePathStr)
    {
        File p = new File(packagePathStr);
        // The leading slash in the child string is joined under the parent, e.g. package
        // "/Volumes/X/Setup.app" and obmName "Foo" give
        // "/Volumes/X/Setup.app/Contents/Resources/Foo.zip".
        this.zipPath = new File(p, "/Contents/Resources/" + this.obmName + ".zip");
    }

    /**
     * start installation
     */
    public void installOBM() throws IOException, InterruptedException
    {
        // Order matters: the startup, shortcut and uninstall steps all point at files that only
        // exist after unzip has extracted them.
        System.out.println("Unzipping...");
        this.unzip();
        this.moveToStartup();
        this.createShortCut();
        this.writeStartup();
        System.out.println("Finished...");
    }

    private void unzip() throws IOException, InterruptedException
    {
        //unzip zip package to install path;
        FileInputStream fis = new FileInputStream(this.zipPath);
        // The chmod target below assumes the archive extracts into a top-level folder named like
        // the zip without its extension.
        UnZip.unzip(fis, this.insDir);

        //setting user permission to the application

        Runtime rt = Runtime.getRuntime();
        // Chmod command
        Process proc = rt.exec(
                new String[]{"/bin/chmod", "-R", "755", this.insDir.getAbsolutePath() + "/" + this
                        .zipPath.getName()
                        .substring(0, this.zipPath.getName().lastIndexOf("."))});
        // Blocks until chmod exits; a non-zero exit code throws, so nothing after unzip runs.
        int retVal = proc.waitFor();
        if (retVal != 0)
            throw new IOException("Can not set permission");
    }

    /**
     * move automatic update module  to /Library/StartupItems/ folder.
     */
    private void moveToStartup()
    {
        // Folder name is fixed as AuaObm, independent of obmName.
        File fStartupDir = new File("/Library/StartupItems", "AuaObm");

        if (!fStartupDir.exists())
        {
            // If the folder cannot be created the whole method returns, so the uninstall script
            // further down is not written either.
            boolean success = fStartupDir.mkdirs();
            if (!success)
            {
                JOptionPane.showMessageDialog(null, "You don't have the right to create directory in \n" + fStartupDir.getAbsolutePath());
                return;
            }
        }
        try
        {
            // Source is the AuaObm file from the extracted product, e.g.
            // /Applications/Foo/aua/bin/AuaObm for insDir "/Applications" and obmName "Foo".
            String src = this.insDir.getAbsolutePath() + "/" + this.obmName + "/aua/bin/AuaObm";
            String des = fStartupDir.toString();
            Move m = new Move(src, des);
            // The move result is not checked; retVal is reused for the chmod exit code below.
            int retVal = m.execute();
            // Writes the AuaObm boot script into the same folder, with OBM_HOME set to the
            // extracted product folder.
            this.writeAuaObmFile(fStartupDir, this.insDir.getAbsolutePath() + "/" + this.obmName);

            System.out.println("chmod -R 755 " + fStartupDir.getAbsolutePath());
            String[] asCmd = {"/bin/chmod", "-R", "755", fStartupDir.getAbsolutePath()};
            // Each command's exit code is only printed; a failing chmod or chown does not stop the
            // following commands.
            Process p = Runtime.getRuntime().exec(asCmd);
            retVal = p.waitFor();
            System.out.println("Return: " + retVal);
            // A one-second pause follows every command here.
            Thread.sleep(1000);
            System.out.println("chown -R root:wheel " + fStartupDir.getAbsolutePath());
            String[] oCmd = {"chown", "-R", "root:wheel", fStartupDir.getAbsolutePath()};
            p = Runtime.getRuntime().exec(oCmd);
            retVal = p.waitFor();
            System.out.println("Return: " + retVal);
            Thread.sleep(1000);

            // The parent is /Library/StartupItems itself, which gets non-recursive root:wheel
            // ownership.
            System.out.println("chown root:wheel " + fStartupDir.getParentFile().getAbsolutePath());
            String[] o2Cmd = {"chown", "root:wheel", fStartupDir.getParentFile().getAbsolutePath()};
            p = Runtime.getRuntime().exec(o2Cmd);
            retVal = p.waitFor();
            System.out.println("Return: " + retVal);
            Thread.sleep(1000);
        } catch (Exception e)
        {
            JOptionPane.showMessageDialog(null, "Cannot add startup files to " +
                    "/Library/StartupItems");
            JOptionPane.showMessageDialog(null, e.getMessage());
        }

        // Writing Uninstallation.sh File
        File fBinDir = new File(this.insDir.getAbsolutePath() + "/" + this.obmName, "/bin");
        try
        {
            this.writeUninstallFile(fBinDir);

            System.out.println("chmod -R 755 " + fBinDir.getAbsolutePath());
            String[] asCmd = {"/bin/chmod", "-R", "755", fBinDir.getAbsolutePath()};
            Process p = Runtime.getRuntime().exec(asCmd);
            int retVal = p.waitFor();
            System.out.println("Return: " + retVal);
            Thread.sleep(1000);
            System.out.println("chown -R root:wheel " + fBinDir.getAbsolutePath());
            String[] oCmd = {"chown", "-R", "root:wheel", fBinDir.getAbsolutePath()};
            p = Runtime.getRuntime().exec(oCmd);
            retVal = p.waitFor();
            System.out.println("Return: " + retVal);
            Thread.sleep(1000);

            // Here the parent is the product folder, e.g. /Applications/Foo, owned by root:wheel
            // non-recursively.
            System.out.println("chown root:wheel " + fBinDir.getParentFile().getAbsolutePath());
            String[] o2Cmd = {"chown", "root:wheel", fBinDir.getParentFile().getAbsolutePath()};
            p = Runtime.getRuntime().exec(o2Cmd);
            retVal = p.waitFor();
            System.out.println("Return: " + retVal);
            Thread.sleep(1000);
        } catch (Exception e)
        {
            JOptionPane.showMessageDialog(
                    null, "Cannot add Uninstall.sh file to " + fBinDir.getAbsolutePath());
            JOptionPane.showMessageDialog(null, e.getMessage());
        }
    }

    /**
     * create shortcut to desktop
     */
    private void createShortCut() throws IOException, InterruptedException
    {
        // These are the home and account name of the JVM's user, so the link lands on that user's
        // Desktop.
        String sUserhome = System.getProperty("user.home");
        String sUsername = System.getProperty("user.name");
        Runtime rt = Runtime.getRuntime();
        File fDesDir = new File(sUserhome + "/Desktop", this.obmName + ".app");
        File fSrcDir = new File(
                this.insDir.getAbsolutePath() + "/" + this.obmName + "/AutoUpdateAgent.app");

        // Only the chown exit code is tested below; the ln and chmod results are overwritten in
        // retVal before the check.
        try
        {
            // Create Symbolic Link
            Process proc = rt.exec(
                    new String[]{"ln", "-s", fSrcDir.getAbsolutePath(), fDesDir.getAbsolutePath()});
            int retVal = proc.waitFor();

            // Chmod command
            String[] asCmd = {"/bin/chmod", "-R", "755", fDesDir.getAbsolutePath()};
            Process p = Runtime.getRuntime().exec(asCmd);
            retVal = p.waitFor();

            // Chown command
            String[] oCmd = {"chown", "-R", sUsername, fDesDir.getAbsolutePath()};
            p = Runtime.getRuntime().exec(oCmd);
            retVal = p.waitFor();

            // Throwing here lands in the catch below, so a failed chown is reported as a dialog
            // rather than stopping the install.
            if (retVal != 0)
                throw new IOException("Can not set permission");
        } catch (Exception e)
        {
            JOptionPane.showMessageDialog(null, "Cannot create symbolic link to Desktop");
            JOptionPane.showMessageDialog(null, e.getMessage());
        }
    }

    /**
     * Write startup script to StartupItems directory
     */
    private void writeAuaObmFile(File fStartupDir, String sInstallDir) throws IOException
    {
        // Write the file
        File fStartupFile = new File(fStartupDir, "AuaObm");
        // FileWriter truncates an existing file, so rerunning the install replaces the script
        // rather than appending.
        BufferedWriter wri = new BufferedWriter(new FileWriter(fStartupFile));
        try
        {
            // The script sources /etc/rc.common and defines StartService, StopService and
            // RestartService; the final RunService "$1" line dispatches to them.
            wri.write("#!/bin/sh");
            wri.newLine();
            wri.newLine();
            wri.write("##");
            wri.newLine();
            wri.write("# AutoUpdateAgent Server for OBM");
            wri.newLine();
            wri.write("##");
            wri.newLine();
            wri.newLine();
            wri.write(". /etc/rc.common");
            wri.newLine();
            wri.newLine();
            wri.write("OBM_HOME=\"");
            // sInstallDir is written inside double quotes, so paths with spaces stay one shell
            // word.
            wri.write(sInstallDir + "\"");
            wri.newLine();
            wri.newLine();
            wri.write("StartService ()");
            wri.newLine();
            wri.write("{");
            wri.newLine();
            // Every service function changes into aua/bin before running its script, since
            // startup.sh and shutdown.sh are called by relative path.
            wri.write("    cd \"$OBM_HOME/aua/bin\"");
            wri.newLine();
            wri.write("    ./startup.sh");
            wri.newLine();
            wri.write("}");
            wri.newLine();
            wri.newLine();
            wri.write("StopService ()");
            wri.newLine();
            wri.write("{");
            wri.newLine();
            wri.write("    cd \"$OBM_HOME/aua/bin\"");
            wri.newLine();
            wri.write("    ./shutdown.sh");
            wri.newLine();
            wri.write("}");
            wri.newLine();
            wri.newLine();
            wri.write("RestartService ()");
            wri.newLine();
            wri.write("{");
            wri.newLine();
            wri.write("    cd \"$OBM_HOME/aua/bin\"");
            wri.newLine();
            wri.write("    ./shutdown.sh");
            wri.newLine();
            wri.write("    ./startup.sh");
            wri.newLine();
            wri.write("}");
            wri.newLine();
            wri.newLine();
            wri.write("RunService \"$1\"");
            wri.newLine();
        } finally
        {
            wri.close();
        }
    }

    /**
     * Write the uninstallation script
     */
    private void writeUninstallFile(File fBinDir) throws IOException
    {
        // Write the file
        String sUserhome = System.getProperty("user.home");
        // Creating the file requires fBinDir to exist already; otherwise FileWriter throws and
        // moveToStartup reports it.
        File fUninstallFile = new File(fBinDir, "uninstall.sh");
        BufferedWriter wri = new BufferedWriter(new FileWriter(fUninstallFile));
        try
        {
            wri.write("#!/bin/sh");
            wri.newLine();
            wri.newLine();
            wri.write("# The root privilege is required to uninstall the package");
            wri.newLine();
            wri.newLine();

            /* Remove desktop icon */
            wri.write("if [ -e \"" + sUserhome + "/Desktop/" + this.obmName + ".app\" ]; then");
            wri.newLine();
            wri.write("  rm -rf \"" + sUserhome + "/Desktop/" + this.obmName + ".app\"");
            wri.newLine();
            wri.write("fi");
            wri.newLine();
            wri.newLine();

            // The shutdown and removal steps use the fixed path /Applications/obmName, not insDir.
            wri.write("if [ -e \"/Applications/" + this.obmName + "/aua/bin\" ]; then");
            wri.newLine();
            wri.write("  cd \"/Applications/" + this.obmName + "/aua/bin\";");
            wri.newLine();
            wri.write(
                    "  \"/Applications/" + this.obmName + "/aua/bin/shutdown.sh\";");
            wri.newLine();
            wri.write("fi");
            wri.newLine();
            wri.newLine();
            // Leaves the product directory before the rm -rf below deletes it.
            wri.write("cd /");
            wri.newLine();
            wri.newLine();
            wri.write("Sleep 10");
            wri.newLine();
            wri.newLine();
            /* Remove client agent */
            wri.write("if [ -e \"/Applications/" + this.obmName + "\"/ ]; then");
            wri.newLine();
            wri.write("  rm -rf \"/Applications/" + this.obmName + "/\"");
            wri.newLine();
            wri.write("fi");
            wri.newLine();
            wri.newLine();
            /* Remove startup items */
            wri.write("if [ -e \"/Library/StartupItems/" + this.obmName + "/\" ]; then");
            wri.newLine();
            wri.write("  rm -rf \"/Library/StartupItems/" + this.obmName + "/\"");
            wri.newLine();
            wri.write("fi");
            wri.newLine();
            wri.newLine();

            /* Remove auaobm startup items */

            wri.write("if [ -e /Library/StartupItems/AuaObm/ ]; then");
            wri.newLine();
            wri.write("  rm -rf /Library/StartupItems/AuaObm/");
            wri.newLine();
            wri.write("fi");
            wri.newLine();
            wri.newLine();
        } finally
        {
            wri.close();
        }
    }

    /**
     * Write startup script to StartupItems directory and
     * start the OBM process
     */
    private void writeStartup()
    {
        // Delegates entirely; all startup work, including launching the service, happens in
        // addStartupItem.
        this.addStartupItem();
    }

    /**
     * add the OBM startup item to /Library/StartupItems and start it
     */
    private void addStartupItem()
    {
        String sDirName = this.obmName;
        // For obmName "Foo" this is /Library/StartupItems/Foo, distinct from the AuaObm folder.
        File fStartupDir = new File("/Library/StartupItems", sDirName);

        if (!fStartupDir.exists())
        {
            boolean success = fStartupDir.mkdirs();
            if (!success)
            {
                JOptionPane.showMessageDialog(null, "You don't have the right to create directory in \n" + fStartupDir.getAbsolutePath());
                // Returning here skips writing the startup files and launching the service.
                return;
            }
        }
        try
        {
            // Writes the three pieces a StartupItems folder holds here: the parameters plist, a
            // script named after the folder, and a Resources localization file.
            this.writeMacParamFile(fStartupDir);
            this.writeMacSchedulerFile(
                    fStartupDir, this.insDir.getAbsolutePath() + "/" + this.obmName);
            this.writeMacResources(fStartupDir);

            System.out.println("chmod -R 755 " + fStartupDir.getAbsolutePath());
            String[] asCmd = {"/bin/chmod", "-R", "755", fStartupDir.getAbsolutePath()};
            Process p = Runtime.getRuntime().exec(asCmd);
            int retVal = p.waitFor();
            System.out.println("Return: " + retVal);
            Thread.sleep(1000);
            System.out.println("chown -R root:wheel " + fStartupDir.getAbsolutePath());
            String[] oCmd = {"chown", "-R", "root:wheel", fStartupDir.getAbsolutePath()};
            p = Runtime.getRuntime().exec(oCmd);
            retVal = p.waitFor();
            System.out.println("Return: " + retVal);
            Thread.sleep(1000);

            System.out.println("chown root:wheel " + fStartupDir.getParentFile().getAbsolutePath());
            String[] o2Cmd = {"chown", "root:wheel", fStartupDir.getParentFile().getAbsolutePath()};
            p = Runtime.getRuntime().exec(o2Cmd);
            retVal = p.waitFor();
            System.out.println("Return: " + retVal);
            Thread.sleep(1000);

            /******************************************************
             * Run the OBM	
             * ---------------------------------------------------
             */
            File install_dir = new File(
                    this.insDir.getAbsolutePath() + "/" + this.obmName);
            String programName = install_dir.getName();

            String[] runCmd = {"/sbin/SystemStarter", "start", programName};
            // The process is started without waitFor, so the installer does not wait for the
            // service or check its exit code.
            Runtime.getRuntime().exec(runCmd);
        } catch (Exception e)
        {
            JOptionPane.showMessageDialog(null, "Cannot add startup files to " + "/Library/StarupItems");
            JOptionPane.showMessageDialog(null, e.getMessage());
        }
        // Printed even when the catch above reported an error.
        System.out.println("Finished adding startup items");
    }

    /**
     * write the scheduler startup script to the startup directory
     */
    private void writeMacSchedulerFile(File fStartupDir, String sInstallDir) throws IOException
    {
        // Write the file
        String sProductName = fStartupDir.getName();
        // The script file shares the folder's name, e.g. /Library/StartupItems/Foo/Foo.
        File fStartupFile = new File(fStartupDir, sProductName);
        BufferedWriter wri = new BufferedWriter(new FileWriter(fStartupFile));
        try
        {
            wri.write("#!/bin/sh");
            wri.newLine();
            wri.newLine();
            wri.write(". /etc/rc.common");
            wri.newLine();
            wri.newLine();
            wri.write("OBM_HOME=\"");
            wri.write(sInstallDir + "\"");
            wri.newLine();
            wri.newLine();
            wri.write("StartService ()");
            wri.newLine();
            wri.write("{");
            wri.newLine();
            wri.write("    ConsoleMessage \"Starting " + sProductName + "\"");
            wri.newLine();
            // Starts the scheduler through sh, so Scheduler.sh does not need its own execute bit.
            wri.write("    sh \"$OBM_HOME/bin/Scheduler.sh\"");
            wri.newLine();
            wri.write("}");
            wri.newLine();
            wri.newLine();
            wri.write("StopService ()");
            wri.newLine();
            wri.write("{");
            wri.newLine();
            wri.write("    ConsoleMessage \"Stopping " + sProductName + "\"");
            wri.newLine();
            // Stopping works by creating a stop file under ipc/Scheduler, then waiting two
            // seconds, instead of signalling a process.
            wri.write("    touch \"$OBM_HOME/ipc/Scheduler/stop\"");
            wri.newLine();
            wri.write("    sleep 2;");
            wri.newLine();
            wri.write("}");
            wri.newLine();
            wri.newLine();
            wri.write("RestartService ()");
            wri.newLine();
            wri.write("{");
            wri.newLine();
            // Restart calls the two functions defined above in sequence, stop first.
            wri.write("    StopService;");
            wri.newLine();
            wri.write("    StartService;");
            wri.newLine();
            wri.write("}");
            wri.newLine();
            wri.newLine();
            wri.write("RunService \"$1\"");
            wri.newLine();
        } finally
        {
            wri.close();
        }
    }

    /**
     * Writing the OBM informations of StartupParameters.plist file to /Library/StartupItems/[DirectoryName]
     */
    private void writeMacParamFile(File fStartupDir) throws IOException
    {
        // Product name comes from the folder name, so it equals obmName as passed from
        // addStartupItem.
        String sProductName = fStartupDir.getName();
        File fParamFile = new File(fStartupDir, "StartupParameters.plist");
        BufferedWriter wri = new BufferedWriter(new FileWriter(fParamFile));
        try
        {
            wri.write("{");
            wri.newLine();
            // Written in the text plist form with braces, parentheses and semicolons; Description
            // and Provides both carry the folder name.
            wri.write("\tDescription = \"" + sProductName + "\";");
            wri.newLine();
            wri.write("\tProvides = (\"" + sProductName + "\");");
            wri.newLine();
            wri.write("\tRequires = ();");
            wri.newLine();
            // Uses lists the Disks and Network items, and Requires is left empty.
            wri.write("\tUses = (\"Disks\", \"Network\");");
            wri.newLine();
            wri.write("\tOrderPreference = \"None\";");
            wri.newLine();
            wri.write("}");
            wri.newLine();
        } finally
        {
            wri.close();
        }
    }

    /**
     * Write the Resources folder to [StartupDirectory]/Resources/English.lproj/Localizable.strings
     */
    private void writeMacResources(File fStartupDir) throws IOException
    {
        String sProductName = fStartupDir.getName();
        File fResourceDir = new File(fStartupDir, "Resources/English.lproj");
        // The mkdirs result is ignored; if the folder cannot be made, the FileWriter below throws
        // and addStartupItem reports it.
        fResourceDir.mkdirs();
        File fResourceFile = new File(fResourceDir, "Localizable.strings");
        BufferedWriter wri = new BufferedWriter(new FileWriter(fResourceFile));
        try
        {
            // The XML holds one key/string pair whose key and value are the same "Starting <name>"
            // text that the scheduler script's ConsoleMessage prints.
            wri.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            wri.newLine();
            wri.write("<!DOCTYPE plist SYSTEM \"file://localhost/System/Library/DTDs/PropertyList.dtd\">");
            wri.newLine();
            wri.write("<plist version=\"0.9\">");
            wri.newLine();
            wri.write("<dict>");
            wri.newLine();
            wri.write("\t<key>Starting " + sProductName + "</key>");
            wri.newLine();
            wri.write("\t<string>Starting " + sProductName + "</string>");
            wri.newLine();
            wri.write("</dict>");
            wri.newLine();
            wri.write("</plist>");
            wri.newLine();
        } finally
        {
            wri.close();
        }
    }

    /**
     * Reads custom.txt in the given folder and returns the text after "ProductName=", or an empty
     * string when the file or such a line is absent.
     */
    private String getProductName(String partnerPath) throws IOException
    {
        String sProductName = "";
        File fCustomTxtFile = new File(partnerPath, "custom.txt");
        BufferedReader bReader = null;
        // Assume the [ProductName] can be found from custom.txt
        if (fCustomTxtFile.exists())
        {
            bReader = new BufferedReader(new FileReader(fCustomTxtFile));
            try
            {
                String sLine;
                // Reads every line instead of stopping at the first match, so the last
                // ProductName= line wins; e.g. lines "ProductName=A" and "ProductName=B" return
                // "B".
                while ((sLine = bReader.readLine()) != null)
                {
                    // The match is case-sensitive and needs the key at the line start; leading
                    // spaces or "productname=" are not recognised.
                    if (sLine.startsWith("ProductName="))
                    {
                        sProductName = sLine.substring("ProductName=".length());
                    }
                }
            } finally
            {
                // Closed in finally so the reader is released even when readLine throws.
                bReader.close();
            }
        }
        return sProductName;
    }

}
