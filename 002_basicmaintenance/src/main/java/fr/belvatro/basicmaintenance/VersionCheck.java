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
 * Vérifie la dernière version sur la page du plugin, dans un thread lancé par le constructeur ;
 * result() attend la fin et renvoie un code enumCheck.
 */
public final class VersionCheck
{
	String url = "http://dev.bukkit.org/server-mods/basicmaintenance/files.rss";
	String name;
	String link;
	int type;
	File file;
	BasicMaintenance plugin;
	// Dossier des mises à jour du serveur
	String updateDir;
	int result = enumCheck.ras;
	private final Thread thread;

	public VersionCheck(BasicMaintenance plugin, File file, int type)
	{
		this.plugin = plugin;
		this.file = file;
		this.type = type;
		this.updateDir = plugin.getServer().getUpdateFolder();
		thread = new Thread(new VerCheckRun(this));
		thread.start();
	}

	public int result()
	{
		try
		{
			thread.join();
		}
		catch (InterruptedException e) {}
		return result;
	}

	/**
	 * Titre du dernier fichier, ex: "BasicMaintenance 1.2"
	 */
	public String lastName()
	{
		return name;
	}

	/**
	 * Lit le titre et le lien du dernier fichier du flux ; false (code failb) si le flux est illisible.
	 */
	boolean read()
	{
		try
		{
			URLConnection co = new URL(url).openConnection();
			co.setConnectTimeout(5000);
			co.setReadTimeout(5000);
			InputStream in = co.getInputStream();
			Element item = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("item").item(0);
			in.close();
			name = item.getElementsByTagName("title").item(0).getTextContent().trim();
			link = item.getElementsByTagName("link").item(0).getTextContent().trim();
			return true;
		}
		catch (Exception e)
		{
			result = enumCheck.failb;
			return false;
		}
	}

	/**
	 * true si le titre nomme une autre version que celle du plugin.yml
	 */
	boolean versionCheck(String title)
	{
		String[] parts = title.split(" ");
		String version = parts.length > 1 ? parts[1] : title;
		return !version.equals(plugin.getDescription().getVersion());
	}

	/**
	 * Enregistre le contenu du lien dans dir/file ; code faild en cas d'erreur.
	 */
	void saveFile(File dir, String file, String link)
	{
		try
		{
			dir.mkdirs();
			InputStream in = new URL(link).openStream();
			Files.copy(in, new File(dir, file).toPath(), StandardCopyOption.REPLACE_EXISTING);
			in.close();
		}
		catch (Exception e)
		{
			result = enumCheck.faild;
		}
	}
}
