A file of the simulation project "${project.description!}" has no name.
