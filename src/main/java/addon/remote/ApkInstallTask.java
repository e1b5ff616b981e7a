package addon.remote;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;

/** This class defines an AsyncTask for an APK installation.
 * It will launch the `pm install -r apkPath` command in background */
public final class ApkInstallTask extends AsyncTask<Integer, Integer, Void> {
	public String apkPath = null;
	public Context context = null;

    /** Constructor */
    public ApkInstallTask(Context _context, String _apkPath) {
    	this.apkPath = _apkPath;
    	this.context = _context;
    }

	@Override
	public final void onPreExecute() {
        //nothing to do for the moment
	}

	@Override
	public final Void doInBackground(Integer... progress) {
		if (apkPath != null && context != null) {
    		//Wait 10 seconds before install
    		try {
    			// The install starts only after this 10-second pause. If the pause is interrupted,
    			// the install still runs.
    			Thread.sleep(10000);
    		} catch (InterruptedException e1) {
    			e1.printStackTrace();
    		}

			// The path is single-quoted so the shell takes it as one argument
			String command = "pm install -r '" + apkPath.replace("'", "'\\''") + "'";
    		// sh -c parses the quoted line. Each single quote in the path becomes '\'' so it
    		// cannot end the quoting early.
    		String[] cmd = {"sh", "-c", command};
            int rc;
			try {
				Runtime runtime = Runtime.getRuntime();
	    		Process proc = runtime.exec(cmd);
				rc = proc.waitFor();
				
				// Only exit code 0 is logged as OK; any other code is logged as an error.
				if (rc == 0) {
                    AddonLogger.logDebug("Addon.java", "installApplication", " doInBackground apkPath=" + apkPath + "  OK");
				} else {
					AddonLogger.logError("installApplication", " doInBackground apkPath=" + apkPath + " rc=" + rc);
				}
			} catch (IOException e) {
				e.printStackTrace();
	            AddonLogger.logError("installApplication", " doInBackground apkPath=" + apkPath + " IOException");
			} catch (InterruptedException e) {
				e.printStackTrace();
				AddonLogger.logError("installApplication", " doInBackground apkPath=" + apkPath + " InterruptedException");
	        }    				
		}
		
		return null;
	}

	@Override
	public final void onPostExecute(Void param) {
	}}
