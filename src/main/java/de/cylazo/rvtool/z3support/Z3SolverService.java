/*
 * Registers the Z3 translation under the name z3 and hands out a new Z3Solver, with its own Z3
 * context, on each getSolver call.
 */
package de.cylazo.rvtool.z3support;

import com.google.common.collect.ImmutableSet;

import de.cylazo.isp.rvtool.rvlib.automatons.DataMealy;
import de.cylazo.isp.rvtool.rvlib.automatons.SolverService;
import de.cylazo.isp.rvtool.rvlib.syntax.smt.SMTBoolExpr;
import de.cylazo.isp.rvtool.rvlib.syntax.smt.SMTExpr;

public class Z3SolverService implements SolverService {

	@Override
	public <S> DataMealy.Solver<SMTBoolExpr<S>,S,?,SMTExpr<Void>> getSolver() {
		return new Z3Solver<S>();
	}

	@Override
	public String getName() {
		return "z3";
	}

	@Override
	public ImmutableSet<String> getTheories() {
		// Theory names this service reports as supported.
		return ImmutableSet.of("int", "real", "linear_int", "linear_real", "eq_int");
	}

}
