The definitions of the simulation project "${project.description!}" are empty: it makes no run.
