/*
 * Holds the plugin configuration in static fields that the other classes read. loadConfig reads
 * options.txt, copies the chosen language's messages from the bundled lang-xx.txt resource, parses
 * the access mode and motd settings, and reads the name list from liste.txt. saveConfig writes the
 * current values back to options.txt; it reads mode, so loadConfig must have run first. getMessage
 * returns whatever the language file defined for a key, or null for an unknown key.
 */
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

public final class Settings
{
    private static final Properties options = new Properties();
    private static final Map<String, String> messages = new HashMap<String, String>();
    private static final List<String> whitelist = new ArrayList<String>();
    private static String lang;
    private static String motdText;
    // Mode d'acces
    private static AccessMode mode;
    // Paramètres
    private static boolean motd;
    private static boolean maj;

    public static void loadConfig() throws IOException
    {
        // Set only when options.txt was absent, so a fresh file gets its default values written
        // once, at the end of loadConfig.
        boolean canSave = false;

        File config = new File("plugins/BasicMaintenance/options.txt");
        if (!config.exists())
        {
            if(!config.createNewFile()){
                BasicMaintenance.logger.severe("Can't create configuration file : plugins/BasicMaintenance/options.txt");
            }
            canSave = true;
        }

        // Chargement du fichier  de configuration
        try (FileInputStream in = new FileInputStream("plugins/BasicMaintenance/options.txt"))
        {
            options.load(in);
        }


        // Lecture
        // Chargement du fichier de langue (messages utilisés par défaut dans le plugin)
        lang = options.getProperty("lang", "fr");

        Properties langProperties = new Properties();
        // getResourceAsStream returns null for a missing resource, and Properties.load then throws
        // NullPointerException, which triggers the English fallback. A missing English file is not
        // caught here.
        try (InputStream in = BasicMaintenance.pluginClass.getResourceAsStream(String.format("/lang-%s.txt", lang)))
        {
            langProperties.load(in);
        }
        catch (NullPointerException e)
        {
            BasicMaintenance.logger.severe("Can't find language file for '" + lang + "', fallback to English");
            lang = "en";
            try (InputStream in = BasicMaintenance.pluginClass.getResourceAsStream(String.format("/lang-%s.txt", lang)))
            {
                langProperties.load(in);
            }
        }
        // Copie des messages de langue dans la table
        for (Object key : langProperties.keySet())
        {
            // The map is not cleared, so keys from an earlier load remain unless the new file
            // redefines them.
            messages.put(key.toString(), langProperties.getProperty(key.toString()));
        }

        // Chargement du mode (op/list/permission)
        String tmpMode = options.getProperty("mode", "op").toLowerCase();
        if (tmpMode.contains(AccessMode.PERMISSION.getKey()))
        {
            mode = AccessMode.PERMISSION;
        }
        else if (tmpMode.contains(AccessMode.OP.getKey()))
        {
            mode = AccessMode.OP;
        }
        else
        {
            // En cas d'erreur dans le fichier, mode par défaut
            mode = AccessMode.LIST;
        }

        // Chargement de l'option motd (oui/non)
        motd = Boolean.valueOf(options.getProperty("motd", "true"));

        // Chargement du message motd personnalisé
        motdText = options.getProperty("motdText", Settings.getMessage("kickMsg"));

        // Chargement de l'option maj (oui/non)
        maj = Boolean.valueOf(options.getProperty("maj", "true"));

        // Création du fichier de configuration par défaut
        if (canSave)
        {
            // Called only after every field is set, because saveConfig writes all of them,
            // including mode.getKey().
            saveConfig();
        }

        // Chargement de la whitelist
        File fichliste = new File("plugins/BasicMaintenance/liste.txt");
        if (fichliste.exists())
        {
            Scanner scanner = new Scanner(fichliste);
            while (scanner.hasNextLine())
            {
                String name = scanner.nextLine();
                // Each line is kept as read, with blank lines, spaces and duplicates included. If
                // the file is absent, an empty one is created and the list stays as it was.
                whitelist.add(name);
            }
            scanner.close();
        }
        else
        {
            fichliste.createNewFile();
        }
    }

    public static void saveConfig() throws IOException
    {
        options.setProperty("lang", lang);
        options.setProperty("mode", mode.getKey());
        options.setProperty("motd", String.valueOf(motd));
        options.setProperty("motdText", motdText);
        options.setProperty("maj", String.valueOf(maj));

        try (FileOutputStream out = new FileOutputStream("plugins/BasicMaintenance/options.txt"))
        {
            // Properties.store writes this header as comment lines, followed by a timestamp, so
            // the descriptions never load as keys.
            options.store(out,
                "# Fichier de configuration de BasicMaintenance \n"
                        + "# N'utilisez pas TAB. Utilisez des espaces \n"
                        + "lang : (fr,en,es,de)\n"
                        + "mode : Choix du mode pour choisir quels joueurs ont le droit de se connecter lorsque le serveur est en maintenance (op;list;permission) \n"
                        + "motd : Affichage du motd 'Serveur en maintenance' (true, false) \n"
                        + "# [En] Link of the plugin page : http://dev.bukkit.org/server-mods/basicmaintenance/ \n"
                        + "# [Fr] Lien de la page du plugin : http://dev.bukkit.org/server-mods/basicmaintenance/pages/basic-maintenance-fr/ \n");
        }
    }

    public static boolean isMotdEnabled()
    {
        return motd;
    }

    public static String getMotdText()
    {
        return motdText;
    }

    public static void setMotdText(String motdText)
    {
        Settings.motdText = motdText;
    }

    public static AccessMode getMode()
    {
        return mode;
    }

    public static String getLanguage()
    {
        return lang;
    }

    public static List<String> getWhitelist()
    {
        return whitelist;
    }

    public static String getMessage(String key)
    {
        return messages.get(key);
    }
}
