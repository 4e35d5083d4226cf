Two definitions of the simulation project "${project.description!}" are named "${definition.name}".
