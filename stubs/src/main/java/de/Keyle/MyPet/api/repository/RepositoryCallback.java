// Stand-in for the MyPet plug-in's API (not served): what a repository call runs when it is done.
package de.Keyle.MyPet.api.repository;

public abstract class RepositoryCallback<T> {

	public abstract void callback(T value);
}
