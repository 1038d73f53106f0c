package com.prireren.smartnode.repo;

/**
 * Names shared by the repository browsers.
 */
public class RepoBuilder
{
	/**
	 * Endings of the archives whose entries belong to a repository.
	 */
	public static final String[] REPO_ARCHIVE_EXT = new String[]{".zip", ".jar"};
}
