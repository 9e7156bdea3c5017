package fr.belvatro.basicmaintenance;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;

/**
 * Static holder for the settings in options.txt, the texts of the chosen language and the
 * allowed-player list. start must run before any accessor or end, or they return or write null.
 */
public final class params
{
	private static final Properties properties = new Properties ();
	private static final Map texts = new HashMap ();
	private static final List list = new ArrayList<String> ();
	private static String language;
	private static String motdText;
	private static mod mode;
	private static boolean showMotd;
	private static boolean checkUpdates;
	
	
	/**
	 * <b>Lecture des paramètres</b> : Lecture du fichier "plugins/BasicMaintenance/options.txt" (si inexistant, création de celui-ci), des textes du jeu 
	 * (en fonction de la langue souhaitée, paramètre "lang"), de la liste des joueurs ayant le droit de rejoindre le serveur en 
	 * maintenance (Fichier "plugins/BasicMaintenance/liste.txt").
	 */
	public static void start () throws IOException
	{
		File f= new File ("plugins/BasicMaintenance/options.txt");
		Boolean nv=false;
		if(!f.exists())
		{
			nv=true;
			if (!f.createNewFile())BasicMaintenance.log.severe("Can't create configuration file : plugins/BasicMaintenance/options.txt");
		}
		
        // Also runs for a freshly created empty file, so every getProperty default below applies
        // on a new install.
        try (FileInputStream in= new FileInputStream ("plugins/BasicMaintenance/options.txt"))
        {
        	properties.load (in);		// Chargement fichier de configuration
        }
        params.language= properties.getProperty ("lang", "fr");								// Chargement langue utilisé
        
        Properties text= new Properties();
        
        try (InputStream in= BasicMaintenance.pluginClass.getResourceAsStream (String.format("/lang-%s.txt", language)))
        {
        	// getResourceAsStream returns null for a missing resource, and Properties.load then
        	// throws NullPointerException, which triggers the English fallback. If lang-en.txt is
        	// also missing, the second load throws out of start.
        	text.load (in);	// Chargement textes en fonction de la langue
        }
        catch (NullPointerException ne)
        {
        	BasicMaintenance.log.severe("Can't find language file for '" + language + "', fallback to English");
        	language="en";
        	try (InputStream in= BasicMaintenance.pluginClass.getResourceAsStream (String.format("/lang-%s.txt", language)))
        	{
        		text.load (in);	// Fallback to english
        	}
        }
        
        for(Object k:text.keySet())
        {
            texts.put (k.toString(), text.getProperty (k.toString()));
        }
       
        final String m;
        // Matching uses contains on the lowercased value, not equality. PERMISSION is tested
        // first, so a value containing both mode strings picks PERMISSION. Anything matching
        // neither, including a typo, gives LIST.
        if ((m= properties.getProperty ("mode", "op").toLowerCase()).contains (mod.PERMISSION.str()))	// 3 modes (permission, op et list)
        		{
        			mode= mod.PERMISSION;
        		}
        
        else if(m.contains (mod.OP.str()))
        		{
        			mode= mod.OP;
        		}
        
        else    
            	{
            		mode= mod.LIST;
            	}
        
        showMotd= Boolean.valueOf(properties.getProperty ("motd", "true"));
        // The default uses txt, so the language texts must already be loaded at this point.
        params.motdText= properties.getProperty("motdText", txt("kickMsg"));
        params.checkUpdates= Boolean.valueOf(properties.getProperty ("maj", "true"));
		
		// Only on a new install, to write a complete options.txt with the defaults just chosen.
		if(nv==true)	// Nouvelle installation, création des fichiers
	    {
			end ();	// Création du fichier options.txt
	    }
		
		File fich= new File ("plugins/BasicMaintenance/liste.txt");
        if(fich.exists())
        {
            Scanner fichier= new Scanner (fich);
            while (fichier.hasNextLine())
            {
            	final String nom= fichier.nextLine();
            	// Lines are kept exactly as read, including blanks, surrounding spaces and
            	// duplicates. The list is never cleared, so a second call to start appends to it.
            	list.add(nom);
            }
            fichier.close();
        }
        else
        {
    		// An empty file leaves the list empty, so LIST mode admits nobody.
    		fich.createNewFile();	// Création du fichier liste.txt
        }
	}
	
	
	/**
	 * <b>Fermeture de l'API</b> : Écriture des paramètres actuel du serveur dans le fichier "options.txt"
	 */
	public static void end () throws IOException
	{
		// setProperty rejects null, so language, mode and motdText must be set by start first.
		properties.setProperty ("lang", language);
        properties.setProperty ("mode", mode.str());
        properties.setProperty ("motd", String.valueOf (showMotd));
        properties.setProperty ("motdText", motdText);
        properties.setProperty ("maj", String.valueOf (checkUpdates));
        // Rewrites the whole file. Properties.store puts a '#' before comment lines that lack one.
        try (FileOutputStream out= new FileOutputStream ("plugins/BasicMaintenance/options.txt"))
        {
        	properties.store (out, "# Fichier de configuration de BasicMaintenance \n"
																					  + "# N'utilisez pas TAB. Utilisez des espaces \n"
														  							  + "lang : (fr,en,es,de)\n"
														  							  + "mode : Choix du mode pour choisir quels joueurs ont le droit de se connecter lorsque le serveur est en maintenance (op;list;permission) \n"
														  							  + "motd : Affichage du motd 'Serveur en maintenance' (true, false) \n"
														  							  + "# [En] Link of the plugin page : http://dev.bukkit.org/server-mods/basicmaintenance/ \n"
														  							  + "# [Fr] Lien de la page du plugin : http://dev.bukkit.org/server-mods/basicmaintenance/pages/basic-maintenance-fr/ \n");
        }
	}
	
	
/* Ensemble des méthodes d'informations pour le plugin */
	
	/**
	 * <b>Affichage du motd</b> : true affiche le motd (false n'affiche pas le motd)
	 */
	public static boolean showMotd ()
    {
        return showMotd;
    }	
	
	/**
	 * <b>Texte d'information du motd<b> : Le paramètre motdText contient le texte d'information lors du ping du serveur. Si le paramètre n'a 
	 * pas été indiqué dans le fichier de configuration "options.txt", on prend le texte "kickMsg" du fichier de langue
	 */
	public static String motdText ()
    {
        return motdText;
    }
	
	/**
	 * <b>Texte d'information du motd</b> : Modifie le texte du motd
	 */
	public static void motdText (String message)
    {
        // Only changes memory. It reaches options.txt at the next end.
        motdText= message;
    }
	
	/**
	 * <b>Mode de liste blanche choisi</b> : permission, op ou list
	 */
	public static mod mode ()
    {
        return mode;
    }

	/**
	 * <b>Langue utilisé</b> : En fonction de la langue choisie, récupération des textes dans le fichier correspondant des ressources du plugin
	 */
	public static String language ()
    {
        return language;
    }
	
	/**
	 * <b>Liste des joueurs ayant le droit de joueur quand le serveur est en maintenance</b>
	 */
	public static List list ()
    {
        // Returns the field itself, so changes made by callers apply to the next login check.
        return list;
    }
	
	/**
	 * <b>Envoi des textes utiles à BasicMaintenance</b> : En fonction de la langue choisie, récupération du texte associé.
	 */
	public static String txt (String id)
    {
        // Returns null for an id absent from the language file.
        return (String) texts.get (id);
    }
}
