package fr.belvatro.basicmaintenance;

import java.io.File;

final class VerCheckRun implements Runnable {
	private VersionCheck check;
	VerCheckRun(VersionCheck check){
		this.check = check;
	}
	
	public final void run()
	{
		// Unless the URL is set, read() succeeds and versionCheck accepts the name, result is left
		// unchanged.
		if ((check.url != null) && (check.read()) && (check.versionCheck(check.name)))
		{
			if ((check.link != null) && (check.type != Type.noDownload))
			{
				String name = check.file.getName();
				if (check.link.endsWith(".zip"))
				{
					// For a .zip link the saved file takes the link's last path segment, e.g.
					// ".../files/update.zip" gives "update.zip".
					String[] split = check.link.split("/");
					name = split[(split.length - 1)];
				}
				check.saveFile(new File(check.plugin.getDataFolder().getParent(), check.updateDir), name, check.link);
			}
			else
			{
				check.result = enumCheck.updateAvailable;
			}
		}
	}
}
