/*
 * Chain step that lets an operation proceed only while the owner's current selection is the same
 * object captured at construction, compared by identity. A match returns null; any other selection
 * returns the shared failed-condition result.
 */
package unnamed;

public final class SelectionFilter extends LinkedTarget{
	public final ContinuationHost owner;
	public final Selection selected;

	public SelectionFilter(ChainTarget chainTarget, ContinuationHost continuationHost, Selection selection) {
		super(chainTarget);
		this.owner = continuationHost;
		this.selected = selection;
	}

		@Override
		public final OperationResult prepare(Object obj) {
			LinkedNode linkedNode = (LinkedNode) obj;
			if (this.owner.getSelection() == this.selected) {
				return null;
			}
			return SharedUtils.FAILED_CONDITION;
		}
}
