/*
 * A visitor that walks a tree of provider contexts looking for the one with a given name. It keeps
 * the first match and reports through its return value whether the walk should go on.
 */
package vue.exam.driver.control.providers.evaluation;

import vue.exam.core.dispatch.Visitor;
import vue.exam.driver.control.providers.ProviderContext;

final class ProviderFinder implements Visitor<ProviderContext> {
	private String providerName;
	private ProviderContext found;
	
	ProviderFinder(String providerName)
	{
		this.providerName = providerName;
	}

	@Override
	public boolean enter(ProviderContext node) {
		return true;
	}

	@Override
	public boolean leave(ProviderContext node) {
		// The name is compared on leave, after a node's children are visited, so a matching
		// descendant is recorded before its ancestors.
		if (providerName.equals(node.getName())) {
			found = node;
		}
		// Returns true until a match is held, then false; getFound stays null if no node matched.
		return found == null;
	}
	
	public ProviderContext getFound() {
		return found;
	}

}
