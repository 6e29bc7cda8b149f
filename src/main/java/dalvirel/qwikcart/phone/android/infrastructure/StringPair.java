/*
 * Holds two immutable references to possibly null CharSequence values, with no checks and no
 * copying.
 */
package dalvirel.qwikcart.phone.android.infrastructure;

/**
 * A key and a value that Navigation passes on as an Intent extra. Either side may be null.
 */
public final class StringPair {
	private final CharSequence first;
	private final CharSequence second;

	public StringPair(CharSequence first, CharSequence second) {
		this.first = first;
		this.second = second;
	}

	public CharSequence getFirst() {
		return this.first;
	}

	public CharSequence getSecond() {
		return this.second;
	}
}
