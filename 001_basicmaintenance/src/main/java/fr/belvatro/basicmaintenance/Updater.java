package fr.belvatro.basicmaintenance;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Checks the plugin page's files feed on a background thread started by the constructor. The
 * newest item's title reads "BasicMaintenance <version>"; another version than plugin.yml's is an
 * update.
 */
public final class Updater
{
    BasicMaintenance plugin;
    File pluginFile;
    // Dossier des mises à jour, à côté de celui des plugins
    String updateFolder;
    int phase;
    String checkUrl = "http://dev.bukkit.org/server-mods/basicmaintenance/files.rss";
    String downloadUrl;
    UpdateResult status;
    Thread checkTask;
    private String versionName;

    public Updater(BasicMaintenance plugin, File file, UpdateType type)
    {
        this.plugin = plugin;
        this.pluginFile = file;
        this.updateFolder = plugin.getServer().getUpdateFolder();
        this.phase = (type == UpdateType.NO_DOWNLOAD) ? DownloadPhase.STATE_DOWNLOAD : DownloadPhase.STATE_CHECK;
        this.checkTask = new Thread(new UpdateRunnable(this));
        this.checkTask.start();
    }

    /**
     * Waits for the check to end.
     */
    public UpdateResult checkForUpdate()
    {
        try
        {
            checkTask.join();
        }
        catch (InterruptedException ex) {}
        return status;
    }

    /**
     * Title of the newest file, e.g. "BasicMaintenance 1.4".
     */
    public String getLatestVersion()
    {
        return versionName;
    }

    public boolean isChecking()
    {
        return checkTask.isAlive();
    }

    /**
     * Reads the newest item of the feed; true when it names another version than plugin.yml's.
     */
    static boolean checkForUpdate(Updater updater, String url)
    {
        try
        {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            InputStream in = connection.getInputStream();
            Element item = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("item").item(0);
            in.close();
            updater.versionName = item.getElementsByTagName("title").item(0).getTextContent().trim();
            updater.downloadUrl = item.getElementsByTagName("link").item(0).getTextContent().trim();
        }
        catch (Exception ex)
        {
            updater.status = UpdateResult.FAIL_FEED;
            return false;
        }
        String[] split = updater.versionName.split(" ");
        String version = split.length > 1 ? split[1] : updater.versionName;
        if (version.equals(updater.plugin.getDescription().getVersion()))
        {
            updater.status = UpdateResult.NO_UPDATE;
            return false;
        }
        return true;
    }

    /**
     * Saves the content of url as folder/name.
     */
    static void downloadFile(Updater updater, File folder, String name, String url)
    {
        try
        {
            folder.mkdirs();
            InputStream in = new URL(url).openStream();
            Files.copy(in, new File(folder, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            in.close();
            updater.status = UpdateResult.SUCCESS;
        }
        catch (Exception ex)
        {
            updater.status = UpdateResult.FAIL_DOWNLOAD;
        }
    }
}
