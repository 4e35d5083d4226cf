/* Stand-in for the vendor's com.vue.util.Pair: an immutable pair of values. */
package com.vue.util;

public class Pair<L, R> {

	private final L left;
	private final R right;

	public Pair(L left, R right) {
		this.left = left;
		this.right = right;
	}

	public L getLeft() {
		return left;
	}

	public R getRight() {
		return right;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Pair)) {
			return false;
		}
		Pair<?, ?> p = (Pair<?, ?>) o;
		return (left == null ? p.left == null : left.equals(p.left)) && (right == null ? p.right == null : right.equals(p.right));
	}

	@Override
	public int hashCode() {
		return (left == null ? 0 : left.hashCode()) * 31 + (right == null ? 0 : right.hashCode());
	}

	@Override
	public String toString() {
		return "(" + left + ", " + right + ")";
	}
}
