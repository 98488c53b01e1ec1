package de.cylazo.isp.rvtool.rvlib.syntax.smt;

import com.google.common.collect.ImmutableList;

import java.util.List;

/** Stands in for the host's library: the conjunction of its expressions. */
public class SMTAnd<S> extends SMTBoolExpr<S> {
	public SMTAnd(List<? extends SMTBoolExpr<S>> expressions) {
		super(expressions);
	}

	public ImmutableList<SMTBoolExpr<S>> getExpressions() {
		return operands();
	}
}
