/*
 * Records journal entries in insertion order and answers counting and filtering queries over them,
 * along with a start date and an end date. Most queries go through getItemEntriesFor, which keeps
 * only SHOW_ITEM entries whose context equals the given provider context or descends from it. The
 * per-request counters take the request's target and count only the items among those that are
 * marked for review. setStartDate must be called once before setEndDate. Methods that read or
 * change the entry list are synchronized on the store, while the ForRequest counters and the date
 * accessors are not and reach the list only through the synchronized getItemEntriesFor.
 */
package vue.exam.driver.control.sequencing;

import com.vue.util.Date;
import com.vue.util.StringUtil;
import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import vue.exam.core.content.NodeType;
import vue.exam.core.content.ReviewType;
import vue.exam.driver.control.providers.ProviderContext;

public final class JournalEntryStore implements EntryQuery
{

	/**
	 * Creates a new JournalEntryStore.
	 */
	public JournalEntryStore()
	{}


	@Override
	public synchronized int countBlankEntries(ProviderContext p_iProvider)
	{
		// A null provider is rejected by Validator before any entry is examined; the same guard
		// opens every per-provider counter.
		Validator.notNull(strings[1], p_iProvider);
		int l_iCount = 0;
		ItemJournalEntry[] l_aiEntries = getItemEntriesFor(p_iProvider);
		for (ItemJournalEntry l_iEntry : l_aiEntries)
		{
			// An item counts as blank when StringUtil.isEmpty reports its response empty, whatever
			// its complete status is.
			boolean l_bBlank = StringUtil.isEmpty(l_iEntry.getResponse());
			if (!l_bBlank)
				continue;
			l_iCount++;
		}
		return l_iCount;
	}


	@Override
	public synchronized int countCompleteEntries(ProviderContext p_iProvider)
	{
		Validator.notNull(strings[1], p_iProvider);
		int l_iCount = 0;
		ItemJournalEntry[] l_aiEntries = getItemEntriesFor(p_iProvider);
		for (ItemJournalEntry l_iEntry : l_aiEntries)
		{
			// Equality is called on the status, so every item entry must report a non-null
			// complete status.
			boolean l_bComplete = l_iEntry.getCompleteStatus().equals(ItemJournalEntry.CompleteStatus.COMPLETE);
			if (!l_bComplete)
				continue;
			l_iCount++;
		}
		return l_iCount;
	}


	@Override
	public int countCompletedForRequest(ReviewRequest p_iRequest)
	{
		Validator.notNull(strings[2], p_iRequest);
		int l_iCount = 0;
		// The target cannot be null here, because the ReviewRequest constructor rejects a null
		// target.
		ItemJournalEntry[] l_aiEntries = getItemEntriesFor(p_iRequest.getTarget());
		for (ItemJournalEntry l_jeItem : l_aiEntries)
		{
			// Only flagged items are counted: with 5 items under the target, 3 of them flagged and
			// 2 of those COMPLETE, the result is 2.
			boolean l_bTargetItem = l_jeItem.isMarkedForReview();
			if (!l_bTargetItem)
				continue;
			boolean l_bComplete = l_jeItem.getCompleteStatus().equals(ItemJournalEntry.CompleteStatus.COMPLETE);
			if (l_bComplete)
				l_iCount++;
		}
		return l_iCount;
	}


	@Override
	public synchronized int countVerifiedEntries(ProviderContext p_iProvider)
	{
		Validator.notNull(strings[1], p_iProvider);
		int l_iCount = 0;
		ItemJournalEntry[] l_aiEntries = getItemEntriesFor(p_iProvider);
		for (ItemJournalEntry l_iEntry : l_aiEntries)
		{
			// Here "verified" means the entry reports isSubmitted.
			boolean l_bVerified = l_iEntry.isSubmitted();
			if (!l_bVerified)
				continue;
			l_iCount++;
		}
		return l_iCount;
	}


	@Override
	public int countVerifiedForRequest(ReviewRequest p_iRequest)
	{
		Validator.notNull(strings[2], p_iRequest);
		int l_iCount = 0;
		ItemJournalEntry[] l_aiEntries = getItemEntriesFor(p_iRequest.getTarget());
		for (ItemJournalEntry l_jeItem : l_aiEntries)
		{
			boolean l_bTargetItem = l_jeItem.isMarkedForReview();
			if (!l_bTargetItem)
				continue;
			boolean l_bVerified = l_jeItem.isSubmitted();
			if (l_bVerified)
				l_iCount++;
		}
		return l_iCount;
	}


	@Override
	public Date getEndDate()
	{
		return this.endDate;
	}


	@Override
	public synchronized JournalEntry[] getEntries()
	{
		// The returned array is a new snapshot, so later addEntry calls do not show up in it, but
		// the entries in it are the stored objects.
		return this.entries.toArray(new JournalEntry[this.entries.size()]);
	}


	@Override
	public synchronized JournalEntry[] getEntriesFor(ProviderContext p_iProvider)
	{
		// Unlike getItemEntriesFor, this keeps entries of every action type, not only SHOW_ITEM,
		// and it does not validate the provider.
		List l_iEntries = new ArrayList();
		for (JournalEntry l_iEntry : this.entries)
		{
			ProviderContext l_iOwner = l_iEntry.getContext();
			// Each stored entry must have a non-null context, since equals is called on it.
			if (!(l_iOwner.equals(p_iProvider) || l_iOwner.isDescendantOf(p_iProvider)))
				continue;
			l_iEntries.add(l_iEntry);
		}
		return (JournalEntry[]) l_iEntries.toArray(new JournalEntry[l_iEntries.size()]);
	}


	@Override
	public synchronized JournalEntry getEntry(int p_iIndex)
	{
		// Indexes follow insertion order; an index outside 0 to size-1 throws
		// IndexOutOfBoundsException from the list.
		return this.entries.get(p_iIndex);
	}


	@Override
	public synchronized int indexOfEntry(JournalEntry p_iEntry)
	{
		// The lookup uses the entry's equals and returns -1 when the entry was never added.
		return this.entries.indexOf(p_iEntry);
	}


	@Override
	public synchronized int countFlaggedEntries(ProviderContext p_iProvider)
	{
		Validator.notNull(strings[1], p_iProvider);
		int l_iCount = 0;
		ItemJournalEntry[] l_aiEntries = getItemEntriesFor(p_iProvider);
		for (ItemJournalEntry l_iEntry : l_aiEntries)
		{
			boolean l_bFlagged = l_iEntry.isMarkedForReview();
			if (!l_bFlagged)
				continue;
			l_iCount++;
		}
		return l_iCount;
	}


	@Override
	public synchronized int countIncompleteEntries(ProviderContext p_iProvider)
	{
		Validator.notNull(strings[1], p_iProvider);
		int l_iCount = 0;
		ItemJournalEntry[] l_aiEntries = getItemEntriesFor(p_iProvider);
		for (ItemJournalEntry l_iEntry : l_aiEntries)
		{
			boolean l_bIncomplete = l_iEntry.getCompleteStatus().equals(ItemJournalEntry.CompleteStatus.INCOMPLETE);
			if (!l_bIncomplete)
				continue;
			l_iCount++;
		}
		return l_iCount;
	}


	@Override
	public int countIncompleteForRequest(ReviewRequest p_iRequest)
	{
		Validator.notNull(strings[2], p_iRequest);
		int l_iCount = 0;
		ItemJournalEntry[] l_aiEntries = getItemEntriesFor(p_iRequest.getTarget());
		for (ItemJournalEntry l_jeItem : l_aiEntries)
		{
			boolean l_bTargetItem = l_jeItem.isMarkedForReview();
			if (!l_bTargetItem)
				continue;
			boolean l_bIncomplete = l_jeItem.getCompleteStatus().equals(ItemJournalEntry.CompleteStatus.INCOMPLETE);
			if (l_bIncomplete)
				l_iCount++;
		}
		return l_iCount;
	}


	@Override
	public synchronized int countPendingVerification(ProviderContext p_iProvider)
	{
		Validator.notNull(strings[1], p_iProvider);
		int l_iCount = 0;
		ItemJournalEntry[] l_aiEntries = getItemEntriesFor(p_iProvider);
		for (ItemJournalEntry l_jeItem : l_aiEntries)
		{
			// An item is pending when it is required but not yet submitted: 4 required items, 1 of
			// them submitted, gives 3.
			boolean l_bRequiresVerification = l_jeItem.isRequired();
			if (!l_bRequiresVerification)
				continue;
			boolean l_bVerified = l_jeItem.isSubmitted();
			if (!l_bVerified)
				l_iCount++;
		}
		return l_iCount;
	}


	@Override
	public synchronized int countPendingForRequest(ReviewRequest p_iRequest)
	{
		Validator.notNull(strings[2], p_iRequest);
		int l_iCount = 0;
		ItemJournalEntry[] l_aiEntries = getItemEntriesFor(p_iRequest.getTarget());
		for (ItemJournalEntry l_jeItem : l_aiEntries)
		{
			boolean l_bTargetItem = l_jeItem.isMarkedForReview();
			if (!l_bTargetItem)
				continue;
			// Three filters apply in order: flagged for review, then required, then not submitted.
			boolean l_bRequiresVerification = l_jeItem.isRequired();
			if (!l_bRequiresVerification)
				continue;
			boolean l_bVerified = l_jeItem.isSubmitted();
			if (!l_bVerified)
				l_iCount++;
		}
		return l_iCount;
	}


	@Override
	public synchronized int countEntries(ProviderContext p_iProvider)
	{
		Validator.notNull(strings[1], p_iProvider);
		// Only SHOW_ITEM entries under the provider are counted, not every entry.
		return getItemEntriesFor(p_iProvider).length;
	}


	@Override
	public synchronized ItemJournalEntry[] getItemEntries()
	{
		List l_iItemEntries = new ArrayList(this.entries.size());
		for (JournalEntry l_iEntry : this.entries)
		{
			// The cast relies on every SHOW_ITEM entry being an ItemJournalEntry; any other object
			// with that action would throw ClassCastException.
			if (l_iEntry.getAction() == SequencerAction.SHOW_ITEM)
				l_iItemEntries.add((ItemJournalEntry) l_iEntry);
		}
		return (ItemJournalEntry[]) l_iItemEntries.toArray(new ItemJournalEntry[l_iItemEntries.size()]);
	}


	@Override
	public synchronized ItemJournalEntry[] getItemEntriesFor(ProviderContext p_iProvider)
	{
		Validator.notNull(strings[1], p_iProvider);
		List l_iItemEntries = new ArrayList(this.entries.size());
		for (JournalEntry l_iEntry : this.entries)
		{
			ProviderContext l_iOwner = l_iEntry.getContext();
			if (!(l_iEntry.getAction() == SequencerAction.SHOW_ITEM && (l_iOwner.equals(p_iProvider) || l_iOwner.isDescendantOf(p_iProvider))))
				continue;
			l_iItemEntries.add((ItemJournalEntry) l_iEntry);
		}
		return (ItemJournalEntry[]) l_iItemEntries.toArray(new ItemJournalEntry[l_iItemEntries.size()]);
	}


	@Override
	public synchronized ItemJournalEntry findItem(String p_sItemId)
	{
		for (JournalEntry l_iEntry : this.entries)
		{
			// The first SHOW_ITEM entry whose id matches ignoring case wins; with no match, or a
			// null id to search for, the method returns null.
			if (l_iEntry.getAction() == SequencerAction.SHOW_ITEM && (((ItemJournalEntry) l_iEntry).getItemId()).equalsIgnoreCase(p_sItemId))
				return (ItemJournalEntry) l_iEntry;
		}
		return null;
	}


	@Override
	public synchronized ItemJournalEntry[] getReviewEntries(ReviewRequest p_iRequest)
	{
		Validator.notNull(strings[0], p_iRequest);
		// The review type decides the filter below, while the target decides which owner an entry
		// must climb to.
		ProviderContext l_iProvider = p_iRequest.getTarget();
		List l_iReviewItems = new ArrayList(this.entries.size());
		for (JournalEntry l_iEntry : this.entries)
		{
			ProviderContext l_iOwner = l_iEntry.getContext();
			// the items of a part (section) below the target are that part's, as the review screen lists them
			while (!l_iOwner.equals(l_iProvider) && l_iOwner.getParent() != null && !NodeType.SECTION.equals(l_iOwner.getContentNode().getType()))
				l_iOwner = l_iOwner.getParent();
			if (!(l_iEntry.getAction() == SequencerAction.SHOW_ITEM && l_iOwner.equals(l_iProvider)))
				continue;
			ItemJournalEntry l_iItem = (ItemJournalEntry) l_iEntry;
			// COMMENT reviews list only items that have a comment, whether or not they are
			// reviewable; every other review type lists only reviewable items.
			if (p_iRequest.getReviewType().equals(ReviewType.COMMENT))
			{
				if (!l_iItem.hasComment())
					continue;
				l_iReviewItems.add(l_iItem);
				continue;
			}
			if (l_iItem.isReviewable())
				l_iReviewItems.add(l_iItem);
		}
		return (ItemJournalEntry[]) l_iReviewItems.toArray(new ItemJournalEntry[l_iReviewItems.size()]);
	}


	@Override
	public Date getStartDate()
	{
		return this.startDate;
	}


	@Override
	public synchronized int countSeenEntries(ProviderContext p_iProvider)
	{
		Validator.notNull(strings[1], p_iProvider);
		int l_iCount = 0;
		ItemJournalEntry[] l_aiEntries = getItemEntriesFor(p_iProvider);
		for (ItemJournalEntry l_iEntry : l_aiEntries)
		{
			boolean l_bSeen = l_iEntry.getCompleteStatus().equals(ItemJournalEntry.CompleteStatus.SEEN);
			if (!l_bSeen)
				continue;
			l_iCount++;
		}
		return l_iCount;
	}


	@Override
	public synchronized int countUnseenEntries(ProviderContext p_iProvider)
	{
		Validator.notNull(strings[1], p_iProvider);
		int l_iCount = 0;
		ItemJournalEntry[] l_aiEntries = getItemEntriesFor(p_iProvider);
		for (ItemJournalEntry l_iEntry : l_aiEntries)
		{
			boolean l_bUnseen = l_iEntry.getCompleteStatus().equals(ItemJournalEntry.CompleteStatus.UNSEEN);
			if (!l_bUnseen)
				continue;
			l_iCount++;
		}
		return l_iCount;
	}


	@Override
	public int countUnseenForRequest(ReviewRequest p_iRequest)
	{
		Validator.notNull(strings[2], p_iRequest);
		int l_iCount = 0;
		ItemJournalEntry[] l_aiEntries = getItemEntriesFor(p_iRequest.getTarget());
		for (ItemJournalEntry l_jeItem : l_aiEntries)
		{
			boolean l_bTargetItem = l_jeItem.isMarkedForReview();
			if (!l_bTargetItem)
				continue;
			boolean l_bUnseen = l_jeItem.getCompleteStatus().equals(ItemJournalEntry.CompleteStatus.UNSEEN);
			if (l_bUnseen)
				l_iCount++;
		}
		return l_iCount;
	}


	@Override
	public void setEndDate(Date p_iEndDate)
	{
		Validator.notNull(strings[3], p_iEndDate);
		// An end date is accepted only after a start date exists; it may be replaced any number of
		// times and is not compared with the start date.
		if (this.startDate == null)
		{
			throw new IllegalStateException(strings[6]);
		}
		else
		{
			this.endDate = p_iEndDate;
		}
	}


	@Override
	public synchronized void addEntry(JournalEntry p_iEntry)
	{
		// Null entries are rejected, but duplicates are stored again and then count twice in every
		// query.
		Validator.notNull(strings[5], p_iEntry);
		this.entries.add(p_iEntry);
	}


	@Override
	public void setStartDate(Date p_iStartDate)
	{
		// The start date can be set only once, and a second call fails even with the same value;
		// this check runs before the null check, so a null passed after a start date is set raises
		// IllegalStateException.
		if (this.startDate != null)
		{
			throw new IllegalStateException(strings[4]);
		}
		else
		{
			Validator.notNull(strings[3], p_iStartDate);
			this.startDate = p_iStartDate;
			return;
		}
	}

	/**
	 * The insertion order of this list is the index order used by getEntry and indexOfEntry.
	 */
	private final List<JournalEntry> entries = new LinkedList<>();
	
	/**
	 * Stays null until setStartDate runs, and setEndDate depends on that.
	 */
	private Date startDate;
	
	private Date endDate;

	private static final String[] strings;

	// Decodes the obfuscated message strings of this class.
	static
	{
		String[] l_asEncoded = { "", "", "", "", "", "", "" };
		String[] l_asDecoded = new String[l_asEncoded.length];
		for (int l_iIndex = 0; l_iIndex < l_asEncoded.length; l_iIndex++)
		{
			char[] l_acChars = l_asEncoded[l_iIndex].toCharArray();
			int l_iPos = 0;
			while (l_iPos < l_acChars.length)
			{
				int l_iKey;
				switch (l_iPos % 5)
				{
				case 0:
					l_iKey = 71;
					break;
				case 1:
					l_iKey = 112;
					break;
				case 2:
					l_iKey = 42;
					break;
				case 3:
					l_iKey = 68;
					break;
				default:
					l_iKey = 26;
					break;
				}
				l_acChars[l_iPos] = (char) (l_acChars[l_iPos] ^ l_iKey);
				l_iPos++;
			}
			l_asDecoded[l_iIndex] = new String(l_acChars).intern();
		}
		strings = l_asDecoded;
	}
}
