/*
 * Keeps three values of independent types, set once in the constructor and read back through one
 * getter each, with no null checks.
 */
package cl.zenmetec.util;

/**
 * Three values held together.
 */
public class Trio<F, S, T> {
	private final F first;
	private final S second;
	private final T third;

	public Trio(F first, S second, T third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}

	public F getFirst() {
		return first;
	}

	public S getSecond() {
		return second;
	}

	public T getThird() {
		return third;
	}
}
