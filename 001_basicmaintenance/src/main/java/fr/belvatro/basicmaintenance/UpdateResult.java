package fr.belvatro.basicmaintenance;

/**
 * Outcome of the update check, read through Updater.checkForUpdate().
 */
public enum UpdateResult
{
    // Le fichier de la nouvelle version a été téléchargé
    SUCCESS,
    NO_UPDATE,
    // Le flux des fichiers n'a pas pu être lu
    FAIL_FEED,
    FAIL_DOWNLOAD,
    UPDATE_AVAILABLE
}
