package vue.exam.driver.control.providers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.eligibility.Eligibility;
import vue.exam.driver.control.providers.eligibility.filter.ContentFilter;
import vue.exam.driver.control.providers.eligibility.filter.RankedCandidate;

public final class RandomContentSelector implements ContentSelector {
    @Override
    public List<ContentNode> selectRandomNodes(ProviderContext prev, ContentNode in, int count, ContentFilter filter, Random random) {
        // determine the eligible children of the context node
        List<ContentNode> out = new ArrayList<>(filter.selectEligible(in, Eligibility.NONE));

        // shuffle the deck
        Collections.shuffle(out, random);

        // repeatedly pick the lowest ranked candidate and remove it from the list
        for (int n = 0; n < count; ++n) {
            // rank the remaining nodes
            List<RankedCandidate> children = filter.wrapCandidates(out);
            Collections.sort(children);

            // use the element on the bottom to select the node, and remove the child
            ContentNode child = children.get(0).getNode();
            filter.bindScope(child, prev);
            out.remove(child);
        }

        return out;
    }
}
