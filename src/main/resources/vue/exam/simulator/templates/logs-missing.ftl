The logs folder ${file} of the simulation project "${project.description!}" does not exist.
