/*
 * Forwards every call to the wrapped field a: both a(j) and b(j) pass the result to a.b, a() and
 * toString return a's values, and b() exposes a itself.
 */
package lib.sticky.spelling;

import junit.framework.f;
import junit.framework.j;

public class a_2 extends junit.framework.a_2 implements f {
	protected f a;

	public void a(j result) {
		a.b(result);
	}

	@Override
	public int a() {
		return a.a();
	}

	@Override
	public void b(j result) {
		a(result);
	}

	@Override
	public String toString() {
		return a.toString();
	}

	public f b() {
		return a;
	}
}
