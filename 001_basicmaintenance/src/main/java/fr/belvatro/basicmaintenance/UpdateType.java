package fr.belvatro.basicmaintenance;

/**
 * How the Updater acts on a new version: NO_DOWNLOAD only flags it.
 */
public enum UpdateType
{
    NO_DOWNLOAD
}
