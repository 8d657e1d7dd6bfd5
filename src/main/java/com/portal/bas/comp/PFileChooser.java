/*
 * Keeps one shared file chooser, created on the first getInstance call, and asks it for a file to
 * save to. getFileToSave shows the save dialog; if the chosen file already exists, it reports an
 * error and asks again. It returns null when the dialog is not approved.
 */
package com.portal.bas.comp;

import com.portal.bas.PClientContext;
import com.portal.bas.PClientServices;

import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JFileChooser;

/**
 * The PFileChooser is used to choose files
 */
public class PFileChooser extends JFileChooser{

	private static PFileChooser mChooser;

	public static PFileChooser getInstance() {
		if (mChooser == null) {
			mChooser = new PFileChooser();
		}
		return mChooser;
	}

	public File getFileToSave(JComponent c) {
		File file = null;
		int status = showSaveDialog(c);
		if (status == JFileChooser.APPROVE_OPTION) {
			file = getSelectedFile();

			if (file != null && file.exists()) {
				PClientServices srv = PClientContext.getServices();
				ResourceBundle bdl = PClientContext.getServices().getResources();
				String msg = bdl.getString("export.ss.error.existsfile");
				srv.errorMsg(srv.getMainPane(), msg, false);

				return getFileToSave(c);
				
			}

		}
		return file;
	}
}
