/* Stand-in for the vendor's com.vue.exam.compiler.project.AssessmentProject: a project built on an exam
 * repository (its primary source) and object banks (its secondary sources), with an ordered list of entries. */
package com.vue.exam.compiler.project;

import java.io.File;
import java.util.List;

/** A project on an exam repository. */
public interface AssessmentProject {

	/** @return the exam repository file, or null when none was set */
	File getPrimarySource();

	/** @return the object bank files, in order */
	List<File> getSecondarySources();

	/** @param repositoryFile the exam repository file */
	void setRepositoryFile(File repositoryFile);

	/** @return true when the project has changes not yet saved */
	boolean isDirty();

	/** @param dirty whether the project has changes not yet saved */
	void setDirty(boolean dirty);

	/**
	 * Moves the entry at the given index one place down.
	 *
	 * @param index the index of the entry
	 */
	void moveDefinitionDown(int index);
}
