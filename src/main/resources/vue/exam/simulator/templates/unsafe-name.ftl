The name of the simulation project "${project.description!}" is empty or holds one of ${unsafe}
