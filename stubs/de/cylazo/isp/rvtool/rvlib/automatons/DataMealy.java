package de.cylazo.isp.rvtool.rvlib.automatons;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

/** Stands in for the host's library: only the solver types that a solver plug-in implements. */
public class DataMealy {

	/** Lists and resolves the symbols of formulas F and creates contexts over constraints C. */
	public interface Solver<F, S, C, V> {
		ImmutableSet<S> getSymbols(F formula);

		C resolveSymbols(F formula, ImmutableMap<S, V> symbols2values);

		SolverContext<C> create();
	}

	/** An immutable conjunction of constraints. */
	public interface SolverContext<C> {
		SolverContext<C> and(C constraint);

		SolverContext<C> andNot(C constraint);

		boolean sat();
	}
}
