/* Stand-in for the vendor's com.vue.exam.compiler.project.BaseAssessmentProject: holds the sources and the
 * changed ("dirty") state of an assessment project. */
package com.vue.exam.compiler.project;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The sources and the dirty state shared by assessment projects. */
public abstract class BaseAssessmentProject implements AssessmentProject {

	/** True when the project has changes not yet saved. */
	protected boolean dirtyFlag;

	private File repositoryFile;

	private final List<File> secondarySources = new ArrayList<File>();

	protected BaseAssessmentProject() {
	}

	@Override
	public boolean isDirty() {
		return dirtyFlag;
	}

	@Override
	public void setDirty(boolean dirty) {
		this.dirtyFlag = dirty;
	}

	/** Sets the exam repository file; the project counts as changed. */
	@Override
	public void setRepositoryFile(File repositoryFile) {
		this.repositoryFile = repositoryFile;
		setDirty(true);
	}

	/** The primary source is the exam repository file. */
	@Override
	public File getPrimarySource() {
		return repositoryFile;
	}

	@Override
	public List<File> getSecondarySources() {
		return Collections.unmodifiableList(secondarySources);
	}
}
