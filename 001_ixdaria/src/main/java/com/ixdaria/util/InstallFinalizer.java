/*
 * Sets up a Mac OS startup item for an application installed under a fixed folder, then starts it.
 * addStartupItem takes the item's name from the last element of the install path and creates a
 * folder of that name under /Library/StartupItems. It then fills the folder through the three
 * private writers (parameters plist, service script, localized strings), sets permissions with
 * chmod and launches the item with SystemStarter. The folder must exist before the writers run,
 * because only the resources writer creates directories of its own. Failures are shown in dialog
 * boxes instead of being thrown.
 */
package com.ixdaria.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * <p>
 * Registers the installed product as a Mac OS startup item and starts it.
 */
public class InstallFinalizer {
    /**
     * Only the last path element is used, as both the startup folder name and the service name;
     * the full path goes into the script as OBM_HOME.
     */
    private static final String USER_INSTALL_DIR = "/Applications/IxdariaOBM";

    /**
     * Returns normally in every case, because errors end in a dialog, so a caller cannot tell
     * success from failure.
     */
    public void addStartupItem() { 
    	
        // Get the system startup dir name eg:IxdariaOBM
        String sDirName = new File(USER_INSTALL_DIR).getName();
        // Get the system startup dir /Library/StartupItems
        File fStartupDir = new File("/Library/StartupItems", sDirName);
        // An existing folder is reused, and the writers below overwrite its files, so running this
        // again refreshes the item.
        if (!fStartupDir.exists()) {
        	boolean success = fStartupDir.mkdirs();
        	if (!success)
        	{
        		// A null parent makes the dialog stand alone; the call blocks until the user
        		// dismisses it, and then the method gives up.
        		JOptionPane.showMessageDialog(null,
          	            "You don't have the right to create directory in \n" + 
          	            fStartupDir.getAbsolutePath());
          		return;
        	}
        }
        // The files are written before chmod runs so that the recursive mode change covers all of
        // them, including the Resources subfolder.
        try {
            //create/write the startup parameters file
            writeMacParamFile(fStartupDir);
            //create/write the service script file
            writeMacSchedulerFile(fStartupDir, USER_INSTALL_DIR);
            //create/write the resources file
            writeMacResources(fStartupDir);
            //run chmod -R 755 to the direcory
            String[] asCmd = new String[] {"/bin/chmod","-R","755",fStartupDir.getAbsolutePath()};
            
            // Passing an argument array keeps a path with spaces as one argument; waitFor blocks
            // until chmod exits, and its exit code is not checked.
            Process p = Runtime.getRuntime().exec(asCmd);
            p.waitFor();
            Thread.sleep(1000);
            // run chmod 644 to the file
            String[] nCmd = new String[] {"/bin/chmod","644",fStartupDir.getAbsolutePath()+"/StartupParameters.plist"};
            // Sets the plist back to 644 after the recursive 755, so it is the one generated file
            // left without execute bits.
            p = Runtime.getRuntime().exec(nCmd);
            p.waitFor();
            Thread.sleep(1000);
            // run /sbin/SystemStarter start ProductName
            File install_dir = new File(USER_INSTALL_DIR);
            // This is the same name as the startup folder and its Provides entry, which is what
            // SystemStarter is asked to start.
            String programName = install_dir.getName();
            String[] runCmd = new String[] {"/sbin/SystemStarter","start", programName};
            Process start = Runtime.getRuntime().exec(runCmd);
            start.waitFor();
          }
        catch (Exception e) {
        	// The two dialogs appear one after the other; the second shows the exception's message
        	// text.
        	JOptionPane.showMessageDialog(null, "Can not add startup files to /Library/StarupItems");
            JOptionPane.showMessageDialog(null, e.getMessage());
        }
    }

    /**
     * Writes the rc script that SystemStarter runs with start, stop or restart as its argument.
     * The file carries the folder's name, matching the name used in the plist.
     */
    private void writeMacSchedulerFile(File fStartupDir, String sInstallDir) throws IOException {
    	
        String sProductName = fStartupDir.getName();
        //The service script is named after the startup dir
        File fStartupFile = new File(fStartupDir, sProductName);
        BufferedWriter wri = new BufferedWriter(new FileWriter(fStartupFile));
        try {
            wri.write("#!/bin/sh");
            wri.newLine();
            wri.newLine();
            wri.write(". /etc/rc.common");
            wri.newLine();
            wri.newLine();
            // Every path in the service functions is built from OBM_HOME, so the install path
            // appears only once in the script.
            wri.write("OBM_HOME=\"");
            wri.write(sInstallDir+"\"");
            wri.newLine();
            wri.newLine();
            wri.write("StartService ()");
            wri.newLine();
            wri.write("{");
            wri.newLine();
            wri.write("    ConsoleMessage \"Starting " + sProductName + "\"");
            wri.newLine();
            // Starting opens the two application bundles one after the other with the open
            // command.
            wri.write("    open \"$OBM_HOME/BackupScheduler.app\"");
            wri.newLine();
            wri.write("    open \"$OBM_HOME/BackupManager.app\"");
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
            // Stopping only creates a stop file under ipc/Scheduler and waits two seconds; nothing
            // in the script ends the applications directly.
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
            wri.write("    StopService;");
            wri.newLine();
            wri.write("    StartService;");
            wri.newLine();
            wri.write("}");
            wri.newLine();
            wri.newLine();
            // RunService from /etc/rc.common hands the first argument to the matching
            // StartService, StopService or RestartService function.
            wri.write("RunService \"$1\"");
            wri.newLine();
        }
        finally {
            wri.close();
        }
    }

    /**
     * Writes the old-style plist naming the item. Uses lists Disks and Network, so the item is
     * ordered after those services, and the empty Requires adds no hard dependency.
     */
    private void writeMacParamFile(File fStartupDir) throws IOException {
        String sProductName = fStartupDir.getName();
        File fParamFile = new File(fStartupDir, "StartupParameters.plist");
        BufferedWriter wri = new BufferedWriter(new FileWriter(fParamFile));
        try {
            wri.write("{");
            wri.newLine();
            wri.write("\tDescription = \"" + sProductName + "\";");
            wri.newLine();
            wri.write("\tProvides = (\"" + sProductName + "\");");
            wri.newLine();
            wri.write("\tRequires = ();");
            wri.newLine();
            wri.write("\tUses = (\"Disks\", \"Network\");");
            wri.newLine();
            wri.write("\tOrderPreference = \"None\";");
            wri.newLine();
            wri.write("}");
            wri.newLine();
        } finally {
            wri.close();
        }
    }

    /**
     * Writes an XML plist under English.lproj that maps the "Starting" console message to itself.
     * Its key matches the ConsoleMessage text in the script. The result of mkdirs is not checked,
     * so a failure shows up as an IOException from FileWriter.
     */
    private void writeMacResources(File fStartupDir) throws IOException {
        String sProductName = fStartupDir.getName();
        File fResourceDir = new File(fStartupDir, "Resources/English.lproj");
        fResourceDir.mkdirs();
        File fResourceFile = new File(fResourceDir, "Localizable.strings");
        BufferedWriter wri = new BufferedWriter(new FileWriter(fResourceFile));
        try {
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
        } finally {
            wri.close();
        }
    }
}
