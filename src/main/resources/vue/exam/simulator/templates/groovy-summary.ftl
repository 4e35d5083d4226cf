The definition "${definition.name}" of the simulation project "${project.description!}" is not a Groovy script: the project's Groovy summary needs scripts only.
