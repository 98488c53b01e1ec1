package de.cylazo.isp.rvtool.rvlib.automatons;

import com.google.common.collect.ImmutableSet;

import de.cylazo.isp.rvtool.rvlib.syntax.smt.SMTBoolExpr;
import de.cylazo.isp.rvtool.rvlib.syntax.smt.SMTExpr;

/** Stands in for the host's library: the plug-in type that the host finds through ServiceLoader. */
public interface SolverService {
	<S> DataMealy.Solver<SMTBoolExpr<S>, S, ?, SMTExpr<Void>> getSolver();

	String getName();

	ImmutableSet<String> getTheories();
}
