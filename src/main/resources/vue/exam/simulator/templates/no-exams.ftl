The settings of the simulation project "${project.description!}" name no exam.
