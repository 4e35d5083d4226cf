/* Stand-in for the vendor's com.vue.core.project.ProjectFault: one problem found in a project, an error or a warning. */
package com.vue.core.project;

/** A problem found while opening or checking a project. */
public interface ProjectFault {

	/** @return true for an error (the project can't be used), false for a warning */
	boolean isError();

	/** @return the message that describes the problem */
	String getMessage();
}
