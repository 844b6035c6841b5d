// Stand-in of the maker's GUI/utility library (not served): the library's plug-in, holding the GUI manager and the title updater.
package net.Quarilor.CMILib;

import org.bukkit.plugin.java.JavaPlugin;

import net.Quarilor.CMILib.GUI.GUIManager;

public class CMILib extends JavaPlugin {

	private static CMILib instance;

	private final ReflectionManager reflectionManager = new ReflectionManager();
	private final GUIManager guiManager = new GUIManager();

	public CMILib() {
		instance = this;
	}

	public static CMILib getInstance() {
		return instance;
	}

	public ReflectionManager getReflectionManager() {
		return reflectionManager;
	}

	public GUIManager getGUIManager() {
		return guiManager;
	}

	@Override
	public void onEnable() {
		getServer().getPluginManager().registerEvents(guiManager, this);
	}
}
