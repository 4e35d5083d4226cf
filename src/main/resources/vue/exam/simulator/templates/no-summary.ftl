The summary of the simulation project "${project.description!}" names no kind of summary.
