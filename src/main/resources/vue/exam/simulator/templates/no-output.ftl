The simulation project "${project.description!}" names no output folder.
