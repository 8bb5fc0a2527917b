/*
 * Stand-in for the native C++ engine (a host program, not rebuilt): the calls that reached it, in
 * order, with their arguments, for a run or a test to read.
 */
package com.dalbelio.host;

import java.util.ArrayList;
import java.util.List;

public final class Engine {
	public static final class Call {
		public final String name;
		public final Object[] args;

		Call(String name, Object[] args) {
			this.name = name;
			this.args = args;
		}

		@Override
		public String toString() {
			StringBuilder text = new StringBuilder(name).append('(');
			for (int i = 0; i < args.length; i++) {
				Object arg = args[i];
				text.append(i > 0 ? ", " : "").append(arg instanceof byte[] ? ((byte[]) arg).length + " bytes" : String.valueOf(arg));
			}
			return text.append(')').toString();
		}
	}

	private static final List<Call> sCalls = new ArrayList<Call>();

	private Engine() {
	}

	static synchronized void record(String name, Object... args) {
		Object[] copy = args.clone();
		for (int i = 0; i < copy.length; i++) {
			if (copy[i] instanceof byte[]) {
				copy[i] = ((byte[]) copy[i]).clone();
			}
		}
		sCalls.add(new Call(name, copy));
	}

	public static synchronized List<Call> calls() {
		return new ArrayList<Call>(sCalls);
	}

	/**
	 * The arguments of each call of that name, oldest first.
	 */
	public static synchronized List<Object[]> calls(String name) {
		List<Object[]> found = new ArrayList<Object[]>();
		for (Call call : sCalls) {
			if (call.name.equals(name)) {
				found.add(call.args);
			}
		}
		return found;
	}

	public static Object[] last(String name) {
		List<Object[]> found = calls(name);
		return found.isEmpty() ? null : found.get(found.size() - 1);
	}

	public static synchronized void clear() {
		sCalls.clear();
	}
}
