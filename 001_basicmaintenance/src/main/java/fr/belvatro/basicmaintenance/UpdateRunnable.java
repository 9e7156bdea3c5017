/*
 * Runs one update pass for an Updater. It needs a check task, an updater that is checking, and a
 * successful check against checkUrl. If a download URL is known and no download is under way, it
 * downloads the file; otherwise it only marks the update as available.
 */
package fr.belvatro.basicmaintenance;

import java.io.File;

final class UpdateRunnable implements Runnable {
  private Updater updater;
  
  public final void run() {
    if ((this.updater.checkTask != null) && (this.updater.isChecking()) && (Updater.checkForUpdate(this.updater, this.updater.checkUrl))) {
      if ((this.updater.downloadUrl != null) && (this.updater.phase != DownloadPhase.STATE_DOWNLOAD)) {
    	  // By default the downloaded file takes the running plugin's jar name, so it replaces
    	  // that jar.
    	  String localPath = this.updater.pluginFile.getName();
          // archives keep the file name given by the download URL
          if (this.updater.downloadUrl.endsWith(".zip")) {
            String[] str = this.updater.downloadUrl.split("/");
            // The last path segment is used, e.g. a/b/plugin.zip gives plugin.zip.
            localPath = str[str.length - 1];
          }
          // The target folder is updateFolder, inside the parent directory of the plugin's data
          // folder.
          Updater.downloadFile(this.updater, new File(this.updater.plugin.getDataFolder().getParent(), this.updater.updateFolder), localPath, this.updater.downloadUrl);
      } else {
        // This covers both a missing download URL and a phase already at STATE_DOWNLOAD.
        this.updater.status = UpdateResult.UPDATE_AVAILABLE;
      }
    }
  }
  
  UpdateRunnable(Updater updater) {
	this.updater = updater;
  }
  
}
