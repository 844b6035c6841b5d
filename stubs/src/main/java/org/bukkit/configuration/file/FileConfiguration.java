// Stand-in for the Bukkit API (Minecraft 1.12): only the members this project calls.
package org.bukkit.configuration.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.MemorySection;

/** A configuration read from and written to a text file (UTF-8). */
public abstract class FileConfiguration extends MemorySection {
	public void save(File file) throws IOException {
		if (file == null)
			throw new IllegalArgumentException("File cannot be null");
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null)
			parent.mkdirs();
		Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
	}

	public void load(File file) throws FileNotFoundException, IOException, InvalidConfigurationException {
		if (file == null)
			throw new IllegalArgumentException("File cannot be null");
		if (!file.isFile())
			throw new FileNotFoundException(file.toString());
		loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
	}

	public void load(Reader reader) throws IOException, InvalidConfigurationException {
		StringBuilder sb = new StringBuilder();
		try (BufferedReader in = reader instanceof BufferedReader ? (BufferedReader) reader : new BufferedReader(reader)) {
			String line;
			while ((line = in.readLine()) != null)
				sb.append(line).append('\n');
		}
		loadFromString(sb.toString());
	}

	public abstract String saveToString();

	/** Replaces the values with those read from the text. */
	public abstract void loadFromString(String contents) throws InvalidConfigurationException;
}
